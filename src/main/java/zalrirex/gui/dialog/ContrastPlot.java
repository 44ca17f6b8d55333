package zalrirex.gui.dialog;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Canvas that draws the brightness/contrast transfer line: output 0 up to min, rising to the top
 * at max, over the input range defaultMin..defaultMax.
 */
public class ContrastPlot extends Canvas {

    double min = 0.0d;
    double max = 255.0d;
    double defaultMin = 0.0d;
    double defaultMax = 255.0d;

    public Dimension getPreferredSize() {
        return new Dimension(256, 64);
    }

    public void paint(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        g.setColor(Color.white);
        g.fillRect(0, 0, w, h);
        g.setColor(Color.lightGray);
        // Drawn at w - 1 and h - 1, so the outline stays inside the canvas.
        g.drawRect(0, 0, w - 1, h - 1);

        double range = defaultMax - defaultMin;
        // Maps levels to pixels: with 0..255, min 51, max 204 and w 256, x0 is 51 and x1 is 204.
        int x0 = (int)((min - defaultMin) / range * (w - 1));
        int x1 = (int)((max - defaultMin) / range * (w - 1));
        g.setColor(Color.black);
        g.drawLine(0, h - 1, x0, h - 1);
        // y 0 is the top, so the line climbs from the bottom at x0 to the top at x1.
        g.drawLine(x0, h - 1, x1, 0);
        g.drawLine(x1, 0, w - 1, 0);
    }
}
