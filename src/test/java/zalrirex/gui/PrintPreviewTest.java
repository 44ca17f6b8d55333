/*
 * Starts the program, makes one 100 x 80 image through the shell on the event thread, and builds a
 * print preview for the newest image frame. It then walks the preview's component tree for page
 * images and checks that there is exactly one page, white at its corner and largely covered by the
 * black image.
 */
package zalrirex.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import zalrirex.Launcher;
import zalrirex.ZalriRex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Print preview draws the pages of an image frame through its print method.
 */
public class PrintPreviewTest {

    /**
     * Depth first over the whole tree, JLabels included since each is a Container; every label
     * whose icon is an ImageIcon adds its image, cast to BufferedImage.
     */
    private static void pages(Container c, List<BufferedImage> found) {
        for (Component k : c.getComponents()) {
            if (k instanceof JLabel && ((JLabel) k).getIcon() instanceof ImageIcon)
                found.add((BufferedImage) ((ImageIcon) ((JLabel) k).getIcon()).getImage());
            if (k instanceof Container) pages((Container) k, found);
        }
    }

    @Test
    public void previewRendersTheFramePage() throws Exception {
        Launcher.main(new String[0]);
        ZalriRex zr = null;
        for (Frame f : Frame.getFrames())
            if (f instanceof ZalriRex) zr = (ZalriRex) f;
        final ZalriRex z = zr;
        SwingUtilities.invokeAndWait(() -> z.shell("constant 100 80 1 byte"));
        Frame[] frames = z.getAllWindows();
        final IVImageFrame frame = (IVImageFrame) frames[frames.length - 1];

        // A one-element array lets the lambda hand the preview out of the event thread.
        final PrintPreview[] preview = new PrintPreview[1];
        SwingUtilities.invokeAndWait(() -> preview[0] = new PrintPreview(frame));
        List<BufferedImage> found = new ArrayList<>();
        pages(preview[0].getContentPane(), found);
        assertEquals(1, found.size());

        // A white page with the black image in its printable area.
        BufferedImage page = found.get(0);
        int black = 0;
        for (int y = 0; y < page.getHeight(); y++)
            for (int x = 0; x < page.getWidth(); x++)
                if ((page.getRGB(x, y) & 0xffffff) == 0) black++;
        // 50 x 40 is a quarter of the image's area; at least 80 percent of that, more than 1600
        // pixels, must be black.
        assertTrue(black > 0.8 * 50 * 40);
        assertEquals(0xffffff, page.getRGB(0, 0) & 0xffffff);

        preview[0].dispose();
        frame.dispose();
        z.dispose();
    }
}
