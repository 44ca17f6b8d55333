package zalrirex.operator;

import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;

import javax.media.jai.ImageLayout;
import javax.media.jai.UntiledOpImage;

/**
 * Finds straight lines by a Hough transform of the edge pixels and draws them, across the whole
 * image, over a copy of the source.
 */
public class HoughLinesOpImage extends UntiledOpImage {

	private int edgeThreshold;
	private int maximaThreshold;
	private int outputIntensity;

	/**
	 * @param edgeThreshold the gradient (in grey levels) an edge pixel reaches
	 * @param maximaThreshold the votes (edge pixels) a line needs
	 * @param outputIntensity the value the lines are drawn with in every band
	 */
	public HoughLinesOpImage(RenderedImage source, ImageLayout layout,
			Integer edgeThreshold, Integer maximaThreshold, Integer outputIntensity) {
		super(source, null, layout);
		this.edgeThreshold = edgeThreshold;
		this.maximaThreshold = maximaThreshold;
		this.outputIntensity = outputIntensity;
	}

	protected void computeImage(Raster[] sources, WritableRaster dest, Rectangle destRect) {
		// The source is copied first so the lines are drawn over it. w2 shares dest's data buffer.
		dest.setRect(sources[0]);
		WritableRGBRaster w2 = new WritableRGBRaster(dest);
		int width = w2.getWidth();
		int height = w2.getHeight();
		float[] gx = new float[width*height], gy = new float[width*height];
		boolean[] edge = CannyEdgeOpImage.edges(sources[0], edgeThreshold, edgeThreshold, gx, gy);

		// accumulator over theta (one degree steps in 0..179) and rho = x cos + y sin, in pixels,
		// offset by the diagonal so rho -diag..diag maps to 0..2*diag
		int diag = (int)Math.ceil(Math.sqrt(width*width + height*height));
		// For 320x240, diag = 400 and nRho = 801. Since |x cos + y sin| <= sqrt(x*x + y*y) < diag,
		// every rho index falls in 0..800.
		int nRho = 2*diag + 1;
		double[] cos = new double[180], sin = new double[180];
		for (int t = 0; t < 180; t++) {
			cos[t] = Math.cos(Math.toRadians(t));
			sin[t] = Math.sin(Math.toRadians(t));
		}
		int[] acc = new int[180*nRho];
		int[] edges = new int[width*height];
		int count = 0;
		for (int i = 0; i < width*height; i++)
			if (edge[i]) {
				vote(acc, nRho, diag, cos, sin, gx[i], gy[i], i % width, i / width, 1);
				// The edge pixels are listed so that withdrawing votes scans only them, not the
				// whole image.
				edges[count++] = i;
			}

		// strongest line first; it takes the edge pixels within 3 pixels of it (both sides of a
		// thin stroke), whose votes are withdrawn before the next line is looked for
		while (true) {
			int best = 0;
			// The strict > keeps the first cell among equal maxima.
			for (int c = 1; c < acc.length; c++)
				if (acc[c] > acc[best]) best = c;
			// The == 0 test ends the loop when maximaThreshold is 0 or below, where an empty
			// accumulator would otherwise be picked again forever.
			if (acc[best] < maximaThreshold || acc[best] == 0) break;
			int t = best / nRho, rho = best % nRho - diag;
			drawLine(w2, cos[t], sin[t], rho);
			for (int e = 0; e < count; e++) {
				int i = edges[e], x = i % width, y = i / width;
				// Pixels that voted for the best cell round to its rho, so they lie within 0.5 of
				// the line. Each pass therefore withdraws at least those votes, and the loop ends.
				// The edge[i] test withdraws each pixel only once.
				if (edge[i] && Math.abs(x*cos[t] + y*sin[t] - rho) < 3.5) {
					// The same gradient and position are passed with weight -1, so exactly the
					// cells that were added to are decremented.
					vote(acc, nRho, diag, cos, sin, gx[i], gy[i], x, y, -1);
					edge[i] = false;
				}
			}
		}
	}

	/**
	 * Adds weight to the lines through edge pixel x, y whose normal is within 10 degrees of its
	 * gradient.
	 */
	private static void vote(int[] acc, int nRho, int diag, double[] cos, double[] sin,
			float gx, float gy, int x, int y, int weight) {
		// atan2 gives -180..180 degrees; the folding below maps it onto the 0..179 table.
		int angle = (int)Math.round(Math.toDegrees(Math.atan2(gy, gx)));
		for (int d = -10; d <= 10; d++) {
			// Java's % can be negative, hence the + 180 before the second %. For angle -5 and d =
			// -10: -15 % 180 = -15, then 165.
			int t = ((angle + d) % 180 + 180) % 180;
			acc[t*nRho + (int)Math.round(x*cos[t] + y*sin[t]) + diag] += weight;
		}
	}

	/** Draws the line x cos + y sin = rho, stepping along its longer axis in the image. */
	private void drawLine(WritableRGBRaster w2, double cos, double sin, int rho) {
		int width = w2.getWidth();
		int height = w2.getHeight();
		// When |sin| >= |cos|, sin is at least about 0.707, so the division is defined and each x
		// gets one y without gaps.
		if (Math.abs(sin) >= Math.abs(cos)) {
			for (int x = 0; x < width; x++) {
				int y = (int)Math.round((rho - x*cos)/sin);
				if (y >= 0 && y < height) w2.setGrey(x, y, outputIntensity);
			}
		} else {
			for (int y = 0; y < height; y++) {
				// This branch is taken only when |cos| > |sin|, so cos is not 0.
				int x = (int)Math.round((rho - y*sin)/cos);
				if (x >= 0 && x < width) w2.setGrey(x, y, outputIntensity);
			}
		}
	}
}
