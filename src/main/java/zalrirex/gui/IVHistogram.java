/*
 * A frame that draws the JAI histogram stored in an image's "histogram" property as vertical bars
 * into an offscreen BufferedImage, which paint then copies onto the frame. updateHistogram does
 * the drawing, and paint calls it again whenever the frame size differs from the last size drawn,
 * so the bars follow the current height. A one-band histogram gives black bars; any other band
 * count is read as three bands and drawn as overlaid red, green and blue bars.
 */
package zalrirex.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.media.jai.Histogram;
import javax.media.jai.RenderedOp;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class IVHistogram extends JFrame {

	private RenderedOp im;
	
    private BufferedImage  graphic = null;
    private Histogram theHistogram = null;

	private int width  = 320;
	private int height = 300;

	/**
	 * Layouts of 256 bins over the range 0 to 256, for one grey band and for three colour bands.
	 */
	private final int []    greyBins  = {256};
    private final int []    colorBins = {256,256,256};
    private final double [] greyLow   = {0f};
    private final double [] greyHigh  = {256.0f};
    private final double [] colorLow  = {0f,0f,0f};
    private final double [] colorHigh = {256.0f,256.0f,256.0f};
    
    public IVHistogram(RenderedOp image) {
		im = image;
		setLocation(300,300);
		setTitle("Histogram");
		setSize(width, height);
    	setVisible(true);
    	updateHistogram(im);
    }
	
	public void update(Graphics g) {
		paint(g);
	}
	
	public void paint(Graphics g) {
		// width and height hold the size last drawn; the first paint after a resize redraws the
		// offscreen image at the new size.
		if ((width != getWidth()) || (height != getHeight())) {
        	width = getWidth();
            height = getHeight();
            updateHistogram(im);
        }
        Graphics2D canvas = (Graphics2D) g;
        if (graphic != null)
        	canvas.drawImage(graphic, 0, 0, this);
    }
	
	public void updateHistogram(RenderedOp image) {
        if (image == null)
        {
            // With no image the frame shows an empty picture; TYPE_INT_RGB pixels start at zero,
            // so it is black.
            graphic = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            repaint();
            return;
        }

        if (image.getProperty("histogram").equals(Image.UndefinedProperty)) {
	        JOptionPane.showMessageDialog( 
				this,
				"Histogram undefined.",
				"Error performing operation",
				JOptionPane.ERROR_MESSAGE);
			// The previous offscreen image, if any, stays on screen.
			return;
		}

            theHistogram = (Histogram) image.getProperty("histogram");
            graphic = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics g = graphic.getGraphics();
            g.setColor(Color.white);
            g.fillRect(0, 0, width, height);
            g.setColor(Color.black);
            g.setFont(new Font("TimesRoman", Font.PLAIN, 12));
            Insets insets = getInsets();

            if (theHistogram.getNumBands() == 1) { // Grey
                int maxVal = getBinHighValue(theHistogram.getBins(0));
                for (int i = 0; i < theHistogram.getNumBins(0); i++) {
                    // Bin i is a line at x = 40 + i rising from the baseline by its share of the
                    // largest bin times the usable height: with height 300, insets top 30 and
                    // bottom 5, the usable height is 263, so a bin holding half the maximum rises
                    // 131 pixels.
                    g.drawLine(40 + i,
                               height - insets.bottom - 2,
                               40 + i,
                               height - insets.bottom - 2 -  (int) ((double) theHistogram.getBinSize(0, i) /
                               maxVal * (height - insets.top  - insets.bottom - 2)));
                }
                // write out maximum to beginning


                g.drawString(String.valueOf(maxVal), 0 + insets.left, 20 + insets.top);
            } // end if-statement for Grey
            
            else { // 3 bands: Colour!
            	//Superposition de trois histogrammes
                int rMax = getBinHighValue(theHistogram.getBins(0));
                int gMax = getBinHighValue(theHistogram.getBins(1));
                int bMax = getBinHighValue(theHistogram.getBins(2));
                int max = rMax;
                if (gMax > max) {
                    max = gMax;
                }
                if (bMax > max) {
                    max = bMax;
                }
                // Each band is scaled to its own maximum, so every curve reaches full height; the
                // label shows the largest of the three maxima.
                for (int i = 0; i < theHistogram.getNumBins(0); i++) {
                    int r = height - insets.bottom - 2 - (int) ((double) theHistogram.getBinSize(0, i) /
                        rMax * (height - insets.top - insets.bottom - 2));
                    int gr =height - insets.bottom - 2 - (int) ((double) theHistogram.getBinSize(1, i) /
                        gMax * (height - insets.top - insets.bottom - 2));
            	    int b = height - insets.bottom - 2 - (int) ((double) theHistogram.getBinSize(2, i) /
                		bMax * (height - insets.top - insets.bottom - 2));
                	g.setColor(new Color(255, 0, 0, 120).brighter().brighter());
                    g.drawLine(40 + i,
                               height - insets.bottom - 2,
                               40 + i, r);
                	// Green and blue are drawn with alpha 80 on top of red, so where bars overlap
                	// the colours mix.
                	g.setColor(new Color(0, 255, 0, 80));
                    g.drawLine(40 + i,
                               height - insets.bottom - 2,
                               40 + i, gr);
                	g.setColor(new Color(0, 0, 255, 80));
                    g.drawLine(40 + i,
                               height - insets.bottom - 2,
                               40 + i, b);
                }
                // write out maximum to beginning
                g.setColor(Color.black);

                g.drawString(String.valueOf(max), 0 + insets.left, 20 + insets.top);
            } // end else statement for 3 bands
            g.dispose();
            repaint();
    }

    /**
     * Scans the counts starting from the first, so the array must hold at least one bin; for {3,
     * 9, 4} it returns 9.
     */
    private int getBinHighValue(int[] binArs) {
        
        int max = binArs[0];
        for (int i = 0; i < binArs.length; i++) {
            max = (binArs[i] > max) ? binArs[i] : max;
        }
        return max;
    }

}
