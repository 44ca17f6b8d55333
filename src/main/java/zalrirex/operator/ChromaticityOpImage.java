/*
 * Draws a chromaticity diagram: a 256 by 256 coloured background of the triangle r+g<=1, overlaid
 * with one black dot per source pixel at its normalized (r, g) position. The constructor fills the
 * background table once. computeImage copies that table into the destination's top-left 256 by 256
 * corner, then plots the points over it, so the destination must be at least that large.
 */
package zalrirex.operator;

import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;

import javax.media.jai.ImageLayout;
import javax.media.jai.ROI;
import javax.media.jai.UntiledOpImage;

public class ChromaticityOpImage extends UntiledOpImage {

    private int[]		rgb;
	private double[] 	red, green, blue; 
	private ROI 		roi;

    //
    // Constructor
    //

    /**
    * Chromaticity Diagram Operator
    */
    public ChromaticityOpImage(RenderedImage source, 
	    ImageLayout layout, ROI roi) {
		super(source, null, layout);

		this.roi = roi;

		// precompute the colored background of the diagram
		 rgb = new int[256*256];
		 red = new double[256*256];
		 green = new double[256*256];
		 blue = new double[256*256];

		 for(int r=0; r<256; r++) {
			 for(int g=0; g<256; g++) {
				double dr = (double)r/255.0;
				double dg = (double)g/255.0;

			 	double dd1 = Math.sqrt(dr*dr + dg*dg);
			 	double dd2 = Math.sqrt((1.0-dr)*(1.0-dr) + (1.0-dg)*(1.0-dg));

			 	// dd2 < dd1 holds exactly when dr+dg > 1, so only points with a non-negative blue
			 	// share are kept; entries outside the triangle stay zero.
			 	if (dd2 < dd1) continue;

				double db = 1.0-dg-dr;

				int mred = (int)(dr*255.0);
				int mgreen = (int)(dg*255.0);

				red[mgreen*256+mred] 	= dr;
				green[mgreen*256+mred] 	= dg;
				blue[mgreen*256+mred] 	= db;

				int mblue = (int)(db*255.0);

				// dot is the smallest headroom left in any channel, and adding it to all three
				// lifts the colour toward white while keeping each channel at most 255; for
				// example, r=g=0 gives blue 255 and dot 0, which is pure blue.
				int dot = 0;
				int dred = 255-mred;
				int dgreen = 255-mgreen;
				int dblue = 255-mblue;
				if (dgreen < dred) dot = dgreen; else dot = dred;
				if (dblue < dot) dot = dblue;

				// Row 255-mgreen flips the green axis so it grows upward, matching the 255-g row
				// used when plotting in computeImage.
				rgb[(255-mgreen)*256+mred] = (255<<24) | ((mred+dot)<<16) | ((mgreen+dot)<<8) | mblue+dot;
			}
		}
    }

    //
    // The functioning engine of the operator
    //
    protected void computeImage(Raster[] sources, 
		WritableRaster dest, 
		Rectangle destRect) {
		Raster source = sources[0];
		RGBRaster r2 = new RGBRaster(source);
		WritableRGBRaster d2 = new WritableRGBRaster(dest);

		int x,y,width,height;
		width = r2.getWidth();
		height = r2.getHeight();

		for(y=0; y<256; y++)
			for(x=0; x<256; x++) {
				int rgb = this.rgb[y*256+x];
				d2.setRGB(x,y,rgb>>16,rgb>>8,rgb);
			}

		for(y=0; y<height; y++)
			for(x=0; x<width; x++) {
				if ((roi != null) && (!roi.contains(x,y))) continue;

				double r = (double)r2.red(x,y)/255;
				double g = (double)r2.green(x,y)/255;
				double b = (double)r2.blue(x,y)/255;
				double n;
	
				// Pure black pixels sum to zero and have no chromaticity, so they are skipped.
				if ((n = r+g+b) > 0) {
					// compute chromaticity values
					r /= n;
					g /= n;

					// scale to (0,255)
					int ri = (int)(r*255.0);
					int gi = 255-(int)(g*255.0);

					if ((ri < 0) || (ri > 255) || (gi < 0) || (gi > 255))
						System.out.println("Bad chrom: "+ri+" "+gi);

				    // set the pixel value
				    d2.setGrey(ri,gi,WritableRGBRaster.BLACK);
			}
		}
    }
}
