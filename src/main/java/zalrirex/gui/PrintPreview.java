/*
 * The constructor renders each page of the target into a half-scale image until the target reports
 * no further page, then lays the images out in a grey scrolling panel. The Print button hands the
 * same target and page format to a new printer job, so the printout follows the layout of the
 * preview.
 */
package zalrirex.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Window showing the pages of a Printable (an image frame) as scaled thumbnails on the default
 * page, with Print and Close buttons.
 */
public class PrintPreview extends JFrame {

    /** Thumbnail size relative to the page. */
    private final static double scale = 0.5;

    public PrintPreview(final Printable target) {
        super("Print preview");
        // The thumbnails and the Print button share this one page format, so both lay the pages
        // out alike.
        final PageFormat pageFormat = PrinterJob.getPrinterJob().defaultPage();

        JPanel pages = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
        pages.setBackground(Color.gray);
        int w = (int)(pageFormat.getWidth() * scale);
        int h = (int)(pageFormat.getHeight() * scale);
        try {
            // Pages are drawn one after the other until the target has no more.
            for (int pageIndex = 0; ; pageIndex++) {
                // A new RGB image starts black, so each page gets a fresh image that is filled
                // white before the target draws on it.
                BufferedImage page = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = page.createGraphics();
                g.setColor(Color.white);
                g.fillRect(0, 0, w, h);
                // Scaling the graphics lets the target draw in page units, so a page 600 units
                // wide lands in 300 pixels.
                g.scale(scale, scale);
                int result = target.print(g, pageFormat, pageIndex);
                g.dispose();
                // The image drawn for the first index not reported as PAGE_EXISTS is dropped. A
                // target that reports no pages leaves the panel empty.
                if (result != Printable.PAGE_EXISTS)
                    break;
                JLabel label = new JLabel(new ImageIcon(page));
                label.setBorder(BorderFactory.createLineBorder(Color.black));
                pages.add(label);
            }
        } catch (PrinterException e) {
            // A printing error ends the loop, and the pages drawn before it stay in the preview.
            System.err.println("Printing error: " + e.toString());
        }

        JButton print = new JButton("Print");
        print.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    PrinterJob pj = PrinterJob.getPrinterJob();
                    pj.setPrintable(target, pageFormat);
                    // The job prints only if the user confirms the print dialog.
                    if (pj.printDialog())
                        pj.print();
                } catch (PrinterException ex) {
                    JOptionPane.showMessageDialog(PrintPreview.this, "Printing error: " + ex.getMessage(),
                                                  "ZalriRex", JOptionPane.ERROR_MESSAGE);
                }
            }
        });
        JButton close = new JButton("Close");
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(print);
        buttons.add(close);

        getContentPane().add(buttons, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(pages), BorderLayout.CENTER);
        // The window fits one thumbnail, plus room for the button row and the scroll pane's
        // margins.
        setSize(w + 60, h + 100);
        setLocationRelativeTo(null);
        setVisible(true);
    }
}
