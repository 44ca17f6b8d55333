/*
 * Feeds small hand-built images to a shell, runs one operator by its command string and reads back
 * the image on top of the stack. The checks cover exact component labels, band averages, a
 * foreground mask, colour bins and the first pixel of a diagram. Each test gets its own freshly
 * cleared shell, so stacks never mix between tests.
 */
package zalrirex.operator;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

import org.junit.Test;

import zalrirex.Shell;

/**
 * The rules the program's own operators rest on, through the shell.
 */
public class OperatorRulesTest {

    private static Shell shell() {
        Shell shell = new Shell();
        shell.clear();
        return shell;
    }

    @Test
    public void connectedComponentsNumberTheBlobsInScanOrder() {
        // a square, then a U whose arms meet only at its bottom row
        BufferedImage im = new BufferedImage(8, 5, BufferedImage.TYPE_BYTE_GRAY);
        WritableRaster w = im.getRaster();
        // Set pixels, value 9: a 2 x 2 square at 1..2 x 1..2, and a U with arms at columns 4 and 6
        // on rows 1 and 2, joined along row 3.
        int[][] on = {{1, 1}, {2, 1}, {1, 2}, {2, 2}, {4, 1}, {6, 1}, {4, 2}, {6, 2}, {4, 3}, {5, 3}, {6, 3}};
        for (int[] p : on) w.setSample(p[0], p[1], 0, 9);
        Shell shell = shell();
        shell.setImage(im);
        shell.execute("connectedcomponents");
        Raster r = shell.peek().getData();
        // The square's first pixel, 1,1, comes before the U's, 4,1, in row-by-row order, so the
        // square is 1; both arms of the U must share 2 although a row scan meets them apart, and
        // the hole at 5,2 stays 0.
        assertEquals(1, r.getSample(2, 2, 0));
        assertEquals(2, r.getSample(4, 1, 0));
        assertEquals(2, r.getSample(6, 1, 0));
        assertEquals(2, r.getSample(5, 3, 0));
        assertEquals(0, r.getSample(5, 2, 0));
    }

    @Test
    public void mean2AveragesEachBandOfTheTwoImages() {
        BufferedImage a = new BufferedImage(3, 2, BufferedImage.TYPE_3BYTE_BGR);
        BufferedImage b = new BufferedImage(3, 2, BufferedImage.TYPE_3BYTE_BGR);
        a.setRGB(1, 1, 0x102030);
        b.setRGB(1, 1, 0x305071);
        b.setRGB(2, 0, 0xfefefe);
        Shell shell = shell();
        shell.setImage(a);
        shell.setImage(b);
        assertEquals("mean2 ... OK", shell.execute("mean2"));
        // Both inputs are consumed: only the mean stays on the stack.
        assertEquals(1, shell.size());
        BufferedImage m = shell.peek().getAsBufferedImage();
        // Per band: 0x10 and 0x30 give 0x20, 0x20 and 0x50 give 0x38, 0x30 and 0x71 (48 and 113)
        // give 0x50, so halves round down; 0xfe with 0 gives 0x7f below.
        assertEquals(0x203850, m.getRGB(1, 1) & 0xffffff);
        assertEquals(0x7f7f7f, m.getRGB(2, 0) & 0xffffff);
    }

    @Test
    public void backgroundSubtractionMasksWhatTheEarlierFramesDoNotExplain() {
        Shell shell = shell();
        for (int i = 0; i < 10; i++) {
            BufferedImage f = new BufferedImage(16, 16, BufferedImage.TYPE_BYTE_GRAY);
            WritableRaster w = f.getRaster();
            // Background of 50 to 52 in a diagonal pattern that shifts by one each frame, so no
            // pixel keeps one value.
            for (int y = 0; y < 16; y++)
                for (int x = 0; x < 16; x++) w.setSample(x, y, 0, 50 + (x + y + i) % 3);
            // a bright dot of the background, one pixel to the right in the last frame
            w.setSample(i < 9 ? 2 : 3, 2, 0, 250);
            if (i == 9)
                for (int y = 8; y < 12; y++)
                    for (int x = 8; x < 12; x++) w.setSample(x, y, 0, 200);
            shell.setImage(f);
        }
        assertEquals("backgroundsubtraction ... OK", shell.execute("backgroundsubtraction 0.001 5"));
        Raster r = shell.peek().getData();
        int foreground = 0;
        for (int y = 0; y < 16; y++)
            for (int x = 0; x < 16; x++)
                if (r.getSample(x, y, 0) == 255) foreground++;
        assertEquals(255, r.getSample(8, 8, 0));
        assertEquals(255, r.getSample(11, 11, 0));
        // Exactly the 16 pixels of the 4 x 4 block at 8..11 x 8..11 are foreground: neither the
        // moved dot nor the varying background counts.
        assertEquals(16, foreground);
    }

    @Test
    public void sctSegmentPaintsEachColorBinAndLeavesBlackAlone() {
        // black, pure blue, a blue, red and green
        BufferedImage im = new BufferedImage(5, 1, BufferedImage.TYPE_3BYTE_BGR);
        int[] rgb = {0x000000, 0x0000c8, 0x320ac8, 0xc80000, 0x00c800};
        for (int x = 0; x < 5; x++) im.setRGB(x, 0, rgb[x]);
        Shell shell = shell();
        shell.setImage(im);
        assertEquals("sctsegment ... OK", shell.execute("sctsegment 2 2"));
        BufferedImage s = shell.peek().getAsBufferedImage();
        // The two blues share one expected colour, the channel-wise mean of the two, for example
        // red (0x00 + 0x32) / 2 = 0x19; black, red and green keep their values.
        int[] painted = {0x000000, 0x1905c8, 0x1905c8, 0xc80000, 0x00c800};
        for (int x = 0; x < 5; x++) assertEquals(painted[x], s.getRGB(x, 0) & 0xffffff);

        // no bins: refused, and the image stays on the stack
        assertEquals("Impossible to render sctsegment", shell.execute("sctsegment 0 4"));
        assertEquals(1, shell.size());
    }

    @Test
    public void hueSaturationDrawsItsDiagramOnAnImageWithAlpha() {
        Shell shell = shell();
        shell.setImage(new BufferedImage(4, 4, BufferedImage.TYPE_4BYTE_ABGR));
        shell.execute("huesaturation");
        Raster r = shell.peek().getData();
        // top row: the fully saturated hues, red first
        assertEquals(255, r.getSample(0, 0, 0));
        assertEquals(0, r.getSample(0, 0, 1));
    }
}
