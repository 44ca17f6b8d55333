/*
 * Canvas that draws a histogram of an image with one column per bin and a vertical line at the
 * current threshold. setHistogram runs JAI's histogram operation with 256 bins per band over the
 * range 0 to 256 and keeps the result; it must run before the first paint. The bars are drawn once
 * into an off-screen image that later paints reuse, while the threshold line is drawn again on
 * each paint, so moving the threshold needs only a repaint. Images with fewer than three bands
 * show band 0 in black; the others overlay bands 0 to 2 as translucent red, green and blue.
 */
package zalrirex.gui.dialog;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.Histogram;
import javax.media.jai.JAI;

class BinarizePlot
    extends Canvas
{
    int WIDTH = 256;
    int HEIGHT = 64;
    /**
     * Used in paint as an x pixel; with one column per bin, x equals the bin index, so 128 falls
     * on bin 128.
     */
    double threshold= 128;

    int[] histogram;
    
    Color[] hColors;
    int hmax;
    
    BufferedImage graphic;
    Histogram theHistogram;

    public BinarizePlot() 
    {
        WIDTH = this.getWidth();
        HEIGHT = this.getHeight();
        setSize(WIDTH, HEIGHT);
    }

    void setHistogram(RenderedImage src) 
    {
        //Derive default histogram parameters based on the number of
        //bands in the image.
        int numBands = src.getSampleModel().getNumBands();
        // 256 bins over the range from 0.0 to 256.0 makes each bin one unit wide, so for 8-bit
        // data bin i counts the samples equal to i.
        int numBins = 256;	    
        int[] bins = new int[numBands];
        double[] low = new double[numBands];
        double[] high = new double[numBands];
    
        for(int i = 0; i < numBands; i++) 
        {
            bins[i] = numBins;
            low[i] = 0.0;
            high[i] = 256.0;
        }
    
        // Build a ParameterBlock containing the image, the ROI,
        // the subsampling rates, and the histogram parameters.
        ParameterBlock pb = new ParameterBlock();
        // Arguments in order: the source, a null ROI for the whole image, horizontal and vertical
        // sampling periods of 1, then bins, low and high.
        pb.addSource(src).add(null).add(new Integer(1)).add(
            new Integer(1)).add(bins).add(low).add(high);
        
        // Perform the histogram operation.
        RenderedImage histo = JAI.create("histogram", pb);
        theHistogram =
            (Histogram)histo.getProperty("histogram");

    }

    /**
     * Returns the largest count; an empty array throws at binArray[0].
     */
    private int getBinHighValue(int[] binArray)
    {
        int max=binArray[0];
        for (int j=0; j<binArray.length; j++)
        {
            if (binArray[j]>max)
            {
                max=binArray[j];
            }
        }
        return max;
    }


    /**
     * Skips the background clear that Canvas.update does, so the cached image is painted straight
     * over the previous frame.
     */
    public void update(Graphics g)
    {
        paint(g);
    }
        
    public void paint(Graphics g) 
    {
        WIDTH = this.getWidth();
        HEIGHT = this.getHeight();

        setSize(WIDTH, HEIGHT);
        
        // The bar image is built only on the first paint, at the size the canvas has at that
        // moment; later size changes do not rebuild it.
        if (graphic == null) 
        {
            graphic = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
            Graphics g2 = graphic.getGraphics();
        
            // Paint background
            g2.setColor(Color.white);
            g2.fillRect(0, 0, WIDTH, HEIGHT);
        
            if (theHistogram.getNumBands() < 3) 
            {
                int height=getBinHighValue(theHistogram.getBins(0));
                g2.setColor(Color.black);
                for (int i = 0; i < theHistogram.getNumBins(0); i++) 
                {
                    // Bars are scaled so the fullest bin reaches the top margin: with HEIGHT 66
                    // and a peak of 1000, a bin of 500 draws from y 64 up to y 32. If every bin is
                    // zero, 0/0 gives NaN, which casts to 0, so the bars are empty.
                    g2.drawLine(i, HEIGHT-2, i , HEIGHT-2 - (int) ((double)theHistogram.getBinSize(0,i)/(double)height*(HEIGHT-2)));
                }
            }
            else
            {
                // Three bands or more: bands 0 to 2 are drawn as red, green and blue.
                int binHighValueRed = getBinHighValue(theHistogram.getBins(0));
                int binHighValueGreen = getBinHighValue(theHistogram.getBins(1));
                int binHighValueBlue = getBinHighValue(theHistogram.getBins(2));
                
                int height;
                
                if (binHighValueRed>binHighValueGreen)
                    height=binHighValueRed;
                else height=	binHighValueGreen;
                if (binHighValueBlue>height)
                    height=binHighValueBlue;
                
                for (int i = 0; i < theHistogram.getNumBins(0); i++) 
                {
                
                    // Red histogram
                    int heightRed = (int) ((double)theHistogram.getBinSize(0,i)/(double)binHighValueRed*(HEIGHT-2));
                    heightRed=HEIGHT-2-heightRed;
                    
                    int heightGreen = (int) ((double)theHistogram.getBinSize(1,i)/(double)binHighValueGreen*(HEIGHT-2));
                    heightGreen=HEIGHT-2-heightGreen;

                    int heightBlue = (int) ((double)theHistogram.getBinSize(2,i)/(double)binHighValueBlue*(HEIGHT-2));
                    heightBlue=HEIGHT-2-heightBlue;
                                        
                    g2.setColor(new Color(255, 0, 0, 120).brighter().brighter());
                    g2.drawLine(i, HEIGHT-2, i, heightRed);
                
                    g2.setColor(new Color(0, 255, 0, 80));
                    g2.drawLine(i, HEIGHT-2, i, heightGreen);

                    g2.setColor(new Color(0, 0, 255, 80));
                    g2.drawLine(i, HEIGHT-2, i, heightBlue);
                    
                }
                
                
                
            }
            
            g.drawImage(graphic,0,0,this);
        }

        g.drawImage(graphic,0,0,this);
            
        g.setColor(Color.white );
        g.drawRect(0,0,WIDTH,HEIGHT);

        // The old marker is not erased here; the cached image drawn above covers it before the new
        // line is drawn.
        g.setColor(Color.black);
        
        // Threshold marker
        g.drawLine((int) threshold , 0, (int) threshold , HEIGHT);
        
    }
}
