package zalrirex.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;

import org.junit.Test;

import zalrirex.Shell;

/**
 * The vision job: Hough line detection through the shell.
 */
public class VisionTest {

    @Test
    public void houghLinesFindsADrawnLineAndDrawsItAcross() {
        BufferedImage im = new BufferedImage(64, 48, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = im.createGraphics();
        g.setColor(new Color(100, 100, 100));
        g.drawLine(10, 10, 50, 34);
        g.dispose();

        Shell shell = new Shell();
        shell.clear();
        shell.setImage(im);
        assertEquals("houghlines ... OK", shell.execute("houghlines 5 5 255"));
        Raster r = shell.peek().getData();

        // one line, drawn from edge to edge of the image, along the stroke
        Line2D stroke = new Line2D.Double(10, 10, 50, 34);
        int drawn = 0;
        // Every drawn pixel must lie within 2 of the stroke's line.
        for (int y = 0; y < 48; y++)
            for (int x = 0; x < 64; x++)
                if (r.getSample(x, y, 0) == 255) {
                    drawn++;
                    assertTrue(x + "," + y, stroke.ptLineDist(x, y) <= 2);
                }
        // The line is y = 10 + 0.6(x - 10). It runs from y = 4 at x = 0 to about 41.8 at x = 63,
        // so it crosses all 64 columns at one pixel per column.
        assertTrue("drawn " + drawn, drawn >= 60 && drawn <= 64);
        // over a copy of the source
        assertEquals(0, r.getSample(10, 40, 0));
    }
}
