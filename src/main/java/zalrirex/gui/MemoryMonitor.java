/*
 * A Swing timer started in the constructor repaints the panel once a second. Each paint reads the
 * runtime's allocated and free heap and draws the used share as a bar filled from the bottom, with
 * megabyte labels beside it.
 */
package zalrirex.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Small panel showing the Java heap in use against the heap allocated, as a bar and in
 * megabytes; it repaints itself every second.
 */
public class MemoryMonitor extends JPanel {

    public MemoryMonitor() {
        setBorder(new TitledBorder(new EtchedBorder(), "Memory"));
        setPreferredSize(new Dimension(90, 100));
        new Timer(1000, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                repaint();
            }
        }).start();
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Runtime rt = Runtime.getRuntime();
        long total = rt.totalMemory();
        long used = total - rt.freeMemory();

        int x = 12;
        int y = 20;
        int w = 16;
        int h = getHeight() - y - 10;
        // The product h * used is computed as a long before dividing, so it cannot overflow an
        // int. For example, h = 70 with 30 MB used of 60 MB gives a 35-pixel fill.
        int hUsed = (int)(h * used / total);
        g.setColor(Color.white);
        g.fillRect(x, y, w, h);
        g.setColor(Color.green.darker());
        g.fillRect(x, y + h - hUsed, w, hUsed);
        g.setColor(Color.black);
        g.drawRect(x, y, w, h);
        // Shifting right by 20 divides bytes by 1,048,576, rounding down to whole megabytes. The
        // used figure sits at the bar's bottom and the total at its top.
        g.drawString((used >> 20) + " MB", x + w + 6, y + h);
        g.drawString((total >> 20) + " MB", x + w + 6, y + 10);
    }
}
