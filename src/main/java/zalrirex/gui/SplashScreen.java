package zalrirex.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

/**
 * Window shown while the program starts: the program name, a caption, a progress bar and a
 * status line. It is centred on the screen and visible as soon as it is built.
 */
public class SplashScreen extends JWindow {

    /** Last progress set, 0 to 100. */
    public int splashprogress = 0;
    /** Last status text set. */
    public String splashtext = "";

    private JProgressBar progress;
    private JLabel status;

    /**
     * The window is on screen when the constructor returns; the caller never calls setVisible.
     */
    public SplashScreen(String caption) {
        JLabel title = new JLabel("ZalriRex", SwingConstants.CENTER);
        title.setFont(new Font("SansSerif", Font.BOLD, 36));
        JLabel label = new JLabel(caption, SwingConstants.CENTER);
        progress = new JProgressBar(0, 100);
        progress.setStringPainted(true);
        // A space rather than an empty string, so the label keeps the height of a line before any
        // status is set.
        status = new JLabel(" ");

        JPanel bottom = new JPanel(new BorderLayout());
        // Not opaque, so the white of the outer panel shows through around the bar.
        bottom.setOpaque(false);
        bottom.add(progress, BorderLayout.NORTH);
        bottom.add(status, BorderLayout.SOUTH);

        JPanel panel = new JPanel(new BorderLayout(10, 10));
        panel.setBackground(Color.white);
        panel.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(Color.darkGray),
            BorderFactory.createEmptyBorder(20, 20, 10, 20)));
        panel.add(title, BorderLayout.NORTH);
        panel.add(label, BorderLayout.CENTER);
        panel.add(bottom, BorderLayout.SOUTH);
        setContentPane(panel);

        setSize(360, 180);
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the window: on a 1920 x 1080 screen it goes to (780, 450).
        setLocation((screen.width - getWidth()) / 2, (screen.height - getHeight()) / 2);
        setVisible(true);
    }

    public void setProgress(int value) {
        splashprogress = value;
        // The field keeps the value as given, while the bar's model holds it within 0..100.
        progress.setValue(value);
    }

    public void setText(String text) {
        splashtext = text;
        status.setText(text);
    }
}
