package zalrirex.operator;

import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;

import javax.media.jai.ImageLayout;
import javax.media.jai.UntiledOpImage;

/**
 * Canny edge map of the source intensity: Gaussian smoothing, Sobel gradient, non-maximum
 * suppression and hysteresis between two thresholds; edges are 255, the rest 0. The Hough
 * operators take their edge pixels from {@link #edges}.
 */
public class CannyEdgeOpImage extends UntiledOpImage {

	private int low;
	private int high;

	public CannyEdgeOpImage(RenderedImage source, ImageLayout layout, Integer low, Integer high) {
		super(source, null, layout);
		this.low = low;
		this.high = high;
	}

	protected void computeImage(Raster[] sources, WritableRaster dest, Rectangle destRect) {
		WritableRGBRaster w2 = new WritableRGBRaster(dest);
		int width = w2.getWidth();
		// Null gradient arrays: only the edge map is needed here.
		boolean[] edge = edges(sources[0], low, high, null, null);
		for (int i = 0; i < edge.length; i++)
			w2.setGrey(i % width, i / width, edge[i] ? WritableRGBRaster.WHITE : WritableRGBRaster.BLACK);
	}

	/**
	 * The edge pixels of a raster (row by row from its top left corner). The gradient is in grey
	 * levels (a step of d levels gives about d); a pixel is an edge when it is a maximum along its
	 * gradient and reaches high, or joins such a pixel through pixels that reach low. The
	 * gradient components are stored in gx and gy when they are not null.
	 */
	static boolean[] edges(Raster source, double low, double high, float[] gx, float[] gy) {
		RGBRaster r2 = new RGBRaster(source);
		int width = r2.getWidth();
		int height = r2.getHeight();
		// At most three bands enter the intensity, so a fourth band is left out.
		int bands = Math.min(3, r2.getNumBands());
		int size = width*height;

		// intensity: the mean of the colour bands
		float[] grey = new float[size];
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++) {
				float sum = 0;
				for (int b = 0; b < bands; b++) sum += r2.getSampleFloat(x, y, b);
				grey[y*width + x] = sum / bands;
			}

		// separable Gaussian (sigma about 1), rows then columns, edges clamped
		float[] k = {1/16f, 4/16f, 6/16f, 4/16f, 1/16f};
		float[] tmp = new float[size];
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++) {
				float s = 0;
				// Clamped indices repeat the border pixel beyond the edge.
				for (int i = -2; i <= 2; i++) s += k[i+2]*grey[y*width + clamp(x+i, width)];
				tmp[y*width + x] = s;
			}
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++) {
				float s = 0;
				for (int i = -2; i <= 2; i++) s += k[i+2]*tmp[clamp(y+i, height)*width + x];
				grey[y*width + x] = s;
			}

		// Sobel gradient, divided by 4 so it is in grey levels
		if (gx == null) gx = new float[size];
		if (gy == null) gy = new float[size];
		float[] mag = new float[size];
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++) {
				int xm = clamp(x-1, width), xp = clamp(x+1, width);
				int ym = clamp(y-1, height)*width, yp = clamp(y+1, height)*width, yc = y*width;
				// The 1, 2, 1 weights sum to 4 per side: columns of 10 at x-1 and 30 at x+1 give
				// dx 80, so gx is 20.
				float dx = grey[ym+xp] + 2*grey[yc+xp] + grey[yp+xp] - grey[ym+xm] - 2*grey[yc+xm] - grey[yp+xm];
				float dy = grey[yp+xm] + 2*grey[yp+x] + grey[yp+xp] - grey[ym+xm] - 2*grey[ym+x] - grey[ym+xp];
				gx[yc+x] = dx/4;
				gy[yc+x] = dy/4;
				mag[yc+x] = (float)Math.sqrt(dx*dx + dy*dy)/4;
			}

		// non-maximum suppression along the gradient direction, quantized to 0, 45, 90, 135 degrees;
		// a plateau keeps the pixel before the one that equals it
		boolean[] max = new boolean[size];
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++) {
				int i = y*width + x;
				// Pixels below low never become maxima, so hysteresis can't pass through them;
				// zero magnitude has no direction.
				if (mag[i] < low || mag[i] == 0) continue;
				double angle = Math.toDegrees(Math.atan2(gy[i], gx[i]));
				// Opposite directions use the same pair of neighbours, so the angle is folded into
				// 0..180.
				if (angle < 0) angle += 180;
				int dx, dy;
				if (angle < 22.5 || angle >= 157.5) { dx = 1; dy = 0; }
				else if (angle < 67.5) { dx = 1; dy = 1; }
				else if (angle < 112.5) { dx = 0; dy = 1; }
				else { dx = -1; dy = 1; }
				float m1 = mag[clamp(y-dy, height)*width + clamp(x-dx, width)];
				float m2 = mag[clamp(y+dy, height)*width + clamp(x+dx, width)];
				max[i] = mag[i] > m1 && mag[i] >= m2;
			}

		// hysteresis: grow from the strong pixels through the 8-connected weak ones
		boolean[] edge = new boolean[size];
		// Each pixel is marked before it is pushed and is pushed at most once, so size slots are
		// enough.
		int[] stack = new int[size];
		int top = 0;
		for (int i = 0; i < size; i++)
			if (max[i] && mag[i] >= high) { edge[i] = true; stack[top++] = i; }
		while (top > 0) {
			int i = stack[--top];
			int x = i % width, y = i / width;
			for (int ny = Math.max(0, y-1); ny <= Math.min(height-1, y+1); ny++)
				for (int nx = Math.max(0, x-1); nx <= Math.min(width-1, x+1); nx++) {
					int n = ny*width + nx;
					// Neighbours need only be maxima, which already reach low; they need not reach
					// high.
					if (max[n] && !edge[n]) { edge[n] = true; stack[top++] = n; }
				}
		}
		return edge;
	}

	private static int clamp(int v, int size) {
		return v < 0 ? 0 : (v >= size ? size-1 : v);
	}
}
