package zalrirex.gui;

import java.awt.BorderLayout;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * IVAbout is a class used to launch and draw the about menu.
 *
 * @see javax.swing.JFrame
 */
public class IVAbout extends JFrame {
    

    public IVAbout(String message, URL page) {
	
    	super("Help");
		// setBounds already sets the size; the setSize call after it repeats the same 400x400.
		setBounds(50, 50, 400, 400);
		setSize(400, 400);
    	HtmlPane html = new HtmlPane(page);
    	JLabel version = new JLabel(message);
    	JPanel panel = new JPanel();
    	panel.setLayout(new BorderLayout());
    	panel.add(html, BorderLayout.CENTER);
    	panel.add(version, BorderLayout.SOUTH);
    	setContentPane(panel);
    	// show() is deprecated; it has the same effect as setVisible(true).
    	show();
    }
}
