package zalrirex.operator;

import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;

import javax.media.jai.ImageLayout;
import javax.media.jai.UntiledOpImage;

/**
 * Untiled operation that groups pixels by their HSI hue (aBins equal parts of the hue circle)
 * and saturation (bBins equal parts of 0..1) and paints each pixel with the mean color of its
 * group, as SCTSegmentOpImage does with its angles.
 */
public class HSISegmentOpImage extends UntiledOpImage {

	private int aBins = 0;
	private int bBins = 0;

	public HSISegmentOpImage(RenderedImage src, ImageLayout layout, Integer aBins, Integer bBins) {
		super(src, null, layout);

		this.aBins = aBins;
		this.bBins = bBins;
	}

	/**
	 * HSI hue (0 up to 1 for 0 up to 360 degrees, 0 for greys) and saturation (0..1, 0 for black)
	 * of a color.
	 */
	static double[] hueSaturation(double r, double g, double b) {
		double sum = r + g + b;
		// Black (sum 0) gets saturation 0 instead of dividing by zero. Any grey gives 1 -
		// 3*min/sum = 0, and (200, 100, 0) gives 1.
		double saturation = sum > 0 ? 1 - 3*Math.min(r, Math.min(g, b))/sum : 0;
		// This equals half the sum of the squared band differences, so it is 0 only when r == g ==
		// b, where hue is left at 0.
		double den = Math.sqrt((r-g)*(r-g) + (r-b)*(g-b));
		double hue = 0;
		if (den > 0) {
			// Clamped because rounding can push the cosine just outside -1..1, where acos returns
			// NaN.
			hue = Math.acos(Math.max(-1, Math.min(1, 0.5*((r-g) + (r-b))/den)));
			// acos only covers 0..pi, so hues with blue above green are mirrored into pi..2pi.
			// Pure blue gives acos(-0.5) = 2pi/3, then 4pi/3, then 0.667.
			if (b > g) hue = 2*Math.PI - hue;
			hue /= 2*Math.PI;
		}
		return new double[] {hue, saturation};
	}

	protected void computeImage(Raster[] sources, WritableRaster destination, Rectangle destRect) {
		RGBRaster r2 = new RGBRaster(sources[0]);
		WritableRGBRaster w2 = new WritableRGBRaster(destination);
		int width = r2.getWidth();
		int height = r2.getHeight();

		// per bin (hue bin * bBins + saturation bin): pixel count and color sums
		int[] count = new int[aBins*bBins];
		// The sums are long because at 255 per sample an int bin would overflow past about 8.4
		// million pixels.
		long[][] sum = new long[3][aBins*bBins];
		// Each pixel's bin is kept so the painting pass does not recompute the hue.
		int[] binIndices = new int[width*height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				double[] hs = hueSaturation(r2.red(x, y), r2.green(x, y), r2.blue(x, y));
				// The min puts a value of exactly 1 into the last bin. Saturation 1 with bBins 4
				// gives 4, which is clamped to 3.
				int a = Math.min(aBins - 1, (int)(hs[0]*aBins));
				int b = Math.min(bBins - 1, (int)(hs[1]*bBins));
				int q = binIndices[y*width + x] = a*bBins + b;
				count[q]++;
				sum[0][q] += r2.red(x, y);
				sum[1][q] += r2.green(x, y);
				sum[2][q] += r2.blue(x, y);
			}
		}

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int q = binIndices[y*width + x];
				// count[q] is at least 1, because this pixel was counted into q. Integer division
				// truncates the mean.
				w2.setRed(x, y, (int)(sum[0][q]/count[q]));
				w2.setGreen(x, y, (int)(sum[1][q]/count[q]));
				w2.setBlue(x, y, (int)(sum[2][q]/count[q]));
			}
		}
	}
}
