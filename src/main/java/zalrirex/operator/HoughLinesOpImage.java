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
		dest.setRect(sources[0]);
		WritableRaster2 w2 = new WritableRaster2(dest);
		int width = w2.getWidth();
		int height = w2.getHeight();
		boolean[] edge = CannyEdgeOpImage.edges(sources[0], edgeThreshold, edgeThreshold, null, null);

		// accumulator over theta (one degree steps in 0..179) and rho = x cos + y sin, in pixels,
		// offset by the diagonal so rho -diag..diag maps to 0..2*diag
		int diag = (int)Math.ceil(Math.sqrt(width*width + height*height));
		int nRho = 2*diag + 1;
		double[] cos = new double[180], sin = new double[180];
		for (int t = 0; t < 180; t++) {
			cos[t] = Math.cos(Math.toRadians(t));
			sin[t] = Math.sin(Math.toRadians(t));
		}
		int[] acc = new int[180*nRho];
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				if (edge[y*width + x])
					for (int t = 0; t < 180; t++)
						acc[t*nRho + (int)Math.round(x*cos[t] + y*sin[t]) + diag]++;

		// a line is a cell with enough votes that no cell within 5 degrees and 5 pixels beats;
		// theta wraps from 179 to 0 with rho negated, and of equal cells the first is kept
		for (int t = 0; t < 180; t++)
			for (int r = 0; r < nRho; r++) {
				int v = acc[t*nRho + r];
				if (v < maximaThreshold || !isPeak(acc, nRho, t, r, v)) continue;
				drawLine(w2, cos[t], sin[t], r - diag);
			}
	}

	private boolean isPeak(int[] acc, int nRho, int t, int r, int v) {
		for (int dt = -5; dt <= 5; dt++)
			for (int dr = -5; dr <= 5; dr++) {
				int nt = t + dt, nr = r + dr;
				if (nt < 0 || nt >= 180) {
					nt = (nt + 180) % 180;
					nr = nRho - 1 - nr;
				}
				if ((dt == 0 && dr == 0) || nr < 0 || nr >= nRho) continue;
				int n = acc[nt*nRho + nr];
				if (n > v || (n == v && nt*nRho + nr < t*nRho + r)) return false;
			}
		return true;
	}

	/** Draws the line x cos + y sin = rho, stepping along its longer axis in the image. */
	private void drawLine(WritableRaster2 w2, double cos, double sin, int rho) {
		int width = w2.getWidth();
		int height = w2.getHeight();
		if (Math.abs(sin) >= Math.abs(cos)) {
			for (int x = 0; x < width; x++) {
				int y = (int)Math.round((rho - x*cos)/sin);
				if (y >= 0 && y < height) w2.setGrey(x, y, outputIntensity);
			}
		} else {
			for (int y = 0; y < height; y++) {
				int x = (int)Math.round((rho - y*sin)/cos);
				if (x >= 0 && x < width) w2.setGrey(x, y, outputIntensity);
			}
		}
	}
}
