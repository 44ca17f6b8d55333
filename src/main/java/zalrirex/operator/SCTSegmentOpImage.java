package zalrirex.operator;

import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.Arrays;

import javax.media.jai.DataBufferDouble;
import javax.media.jai.ImageLayout;
import javax.media.jai.UntiledOpImage;

/**
 * Untiled operation that groups pixels by two angles of their RGB vector and paints each pixel
 * with the mean color of its group.
 */
public class SCTSegmentOpImage extends UntiledOpImage {

	private int aBins = 0;
	private int bBins = 0;

	class ColorBin {
		double minA;
		double maxA;
		double minB;
		double maxB;
		int count;
		int r;
		int g;
		int b;
	}
	
	public SCTSegmentOpImage(RenderedImage src, ImageLayout layout, Integer aBins, Integer bBins) {
		super(src, null, layout);
		
		this.aBins = aBins;
		this.bBins = bBins;
	}

	protected void computeImage(Raster[] sources, WritableRaster destination, Rectangle destRect) {
		Raster source = sources[0];
		
	    RGBRaster r2 = new RGBRaster(source);
	    WritableRGBRaster w2 = new WritableRGBRaster(destination);
		
		// Width and height come from the source; the destination is written at the same
		// coordinates.
		int width = r2.getWidth();	
		int height = r2.getHeight();
			
		// Three doubles per pixel: the RGB magnitude, angle A and angle B.
		DataBufferDouble db = new DataBufferDouble(width*height, 3);				
	
		double apsi, bpsi;
		double magRGB;
		
		double minPsiA = Double.MAX_VALUE;
		// Double.MIN_VALUE is the smallest positive double, not the most negative, so the maxima
		// start just above zero.
		double maxPsiA = Double.MIN_VALUE;
		double minPsiB = Double.MAX_VALUE;
		double maxPsiB = Double.MIN_VALUE;
		
		// compute longitude and latitude of each pixel (radians)
		for(int y = 0; y < height; y++) {
			for(int x = 0; x < width; x++) {

				int index = y*width + x;
				
				double r = r2.red(x, y);	// R
				double g = r2.green(x, y);	// G
				double b = r2.blue(x, y);	// B
				
				magRGB = Math.sqrt(r*r + g*g + b*b);
				
				db.setElemDouble(0, index, magRGB);									
				// acos of b over the magnitude; a pure black pixel gives 0/0, which is NaN, so it
				// stays out of the ranges and of every bin.
				db.setElemDouble(1, index, apsi = Math.acos(b/db.getElemDouble(0, index)));	// longitude

				if(minPsiA > apsi) minPsiA = apsi;
				if(maxPsiA < apsi) maxPsiA = apsi;
								
				// On the blue axis (angle A 0) the latitude is taken as 0; rounding can push the
				// cosine just past 1.
				db.setElemDouble(2, index, bpsi = apsi == 0 ? 0 : Math.acos(Math.min(1, r/(db.getElemDouble(0, index)*Math.sin(db.getElemDouble(1, index))))));	// latitude

				
				if(minPsiB > bpsi) minPsiB = bpsi;
				if(maxPsiB < bpsi) maxPsiB = bpsi;
					
			}
		}				
					
		// Bin the pixels into the appropriate bins (and add container class color values for them)
		double stepA = (maxPsiA - minPsiA)/(double)aBins;
		// With equal minimum and maximum the step is zero and every bin covers a single value.
		double stepB = (maxPsiB - minPsiB)/(double)bBins;
		
		ColorBin [] cBins = new ColorBin[aBins*bBins];
		
		for(int a = 0; a < aBins; a++) {	// i.e. longitude
			for(int b = 0; b < bBins; b++) {	// i.e. latitude
				// Bins are laid out row by row in A, e.g. with bBins = 4, bin (a=2, b=1) is index
				// 9.
				int index = a*bBins + b;
				
				cBins[index] = new ColorBin();
				cBins[index].minA = minPsiA + (double)a*stepA;
				// The last bins end at the maxima themselves, which the sums may miss by rounding.
				cBins[index].maxA = a == aBins-1 ? maxPsiA : minPsiA + (double)(a+1)*stepA;
				cBins[index].minB = minPsiB + (double)b*stepB;
				cBins[index].maxB = b == bBins-1 ? maxPsiB : minPsiB + (double)(b+1)*stepB;
				cBins[index].count = 0;
				cBins[index].r = 0;
				cBins[index].g = 0;
				cBins[index].b = 0;
			}
		}	
		
		int [] binIndices = new int[width*height];
		Arrays.fill(binIndices, -1);
		for(int y = 0; y < height; y++) {
			for(int x = 0; x < width; x++) {
				int index = y*width + x;
				
				// find the appropriate bin
				int q;

				// First matching bin wins, so a value on a shared edge goes to the lower-index
				// bin.
				for(q = 0; q < aBins*bBins; q++) {					
					if(db.getElemDouble(1, index) >= cBins[q].minA && db.getElemDouble(1, index) <= cBins[q].maxA) {
						if(db.getElemDouble(2, index) >= cBins[q].minB && db.getElemDouble(2, index) <= cBins[q].maxB) {
							// A pixel matching no bin keeps index -1 and stays black.
							binIndices[index] = q;
							
							cBins[q].r += r2.red(x, y);
							cBins[q].g += r2.green(x, y);
							cBins[q].b += r2.blue(x, y);
							
							cBins[q].count++;
							break;
						}
					}
				}										
			}
		}
		for(int q = 0; q < aBins*bBins; q++) {			
			if(cBins[q].count != 0) {
				// Integer division truncates the mean color; empty bins keep black.
				cBins[q].r /= cBins[q].count;
				cBins[q].g /= cBins[q].count;
				cBins[q].b /= cBins[q].count;
			}
		}
		
		for(int y = 0; y < height; y++) {
			for(int x = 0; x < width; x++) {
				int index = y*width + x;												
				if(binIndices[index] < 0) continue;
				w2.setRed(x, y, cBins[binIndices[index]].r);
				w2.setGreen(x, y, cBins[binIndices[index]].g);
				w2.setBlue(x, y, cBins[binIndices[index]].b);
			}
		}	
	}
}
