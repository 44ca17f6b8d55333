package zalrirex.operator;

import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;

import javax.media.jai.ImageLayout;
import javax.media.jai.UntiledOpImage;

/**
 * Finds circles of radius minRadius..maxRadius by a Hough transform of the edge pixels and draws
 * them over a copy of the source.
 */
public class HoughCirclesOpImage extends UntiledOpImage {

	private int edgeThreshold;
	private int maximaThreshold;
	private int outputIntensity;
	private int minRadius;
	private int maxRadius;

	/**
	 * @param edgeThreshold the gradient (in grey levels) an edge pixel reaches
	 * @param maximaThreshold the votes (edge pixels) a circle needs
	 * @param outputIntensity the value the circles are drawn with in every band
	 */
	public HoughCirclesOpImage(RenderedImage source, ImageLayout layout,
			Integer edgeThreshold, Integer maximaThreshold, Integer outputIntensity,
			Integer minRadius, Integer maxRadius) {
		super(source, null, layout);
		this.edgeThreshold = edgeThreshold;
		this.maximaThreshold = maximaThreshold;
		this.outputIntensity = outputIntensity;
		this.minRadius = minRadius;
		this.maxRadius = maxRadius;
	}

	protected void computeImage(Raster[] sources, WritableRaster dest, Rectangle destRect) {
		// The source is copied first so the circles are drawn over it. w2 shares dest's data
		// buffer.
		dest.setRect(sources[0]);
		WritableRGBRaster w2 = new WritableRGBRaster(dest);
		int width = w2.getWidth();
		int height = w2.getHeight();
		int size = width*height;
		float[] gx = new float[size], gy = new float[size];
		// gx and gy are read below as the gradient of each edge pixel, so they must be sized
		// width*height.
		boolean[] edge = CannyEdgeOpImage.edges(sources[0], edgeThreshold, edgeThreshold, gx, gy);
		int nr = maxRadius - minRadius + 1;
		// maxRadius below minRadius leaves the output a plain copy of the source. Otherwise the
		// accumulator holds nr*width*height ints; the defaults 4..12 on 320x240 give 9*76800.
		if (nr <= 0) return;

		// each edge pixel votes, for every radius, for the two centres along its gradient
		int[][] acc = new int[nr][size];
		for (int i = 0; i < size; i++) {
			if (!edge[i]) continue;
			double m = Math.sqrt(gx[i]*gx[i] + gy[i]*gy[i]);
			double ux = gx[i]/m, uy = gy[i]/m;
			int x = i % width, y = i / width;
			for (int k = 0; k < nr; k++) {
				int r = minRadius + k;
				for (int s = -1; s <= 1; s += 2) {
					// Both signs are voted because the gradient points toward the centre on one
					// side of a bright or dark circle and away from it on the other. For r = 5 and
					// ux = 1, the votes go to x-5 and x+5.
					int cx = (int)Math.round(x + s*r*ux);
					int cy = (int)Math.round(y + s*r*uy);
					// Centres outside the image get no vote, so a circle whose centre lies off the
					// image is never found.
					if (cx >= 0 && cx < width && cy >= 0 && cy < height) acc[k][cy*width + cx]++;
				}
			}
		}

		// a circle is a cell with enough votes that no cell within 2 pixels of centre and radius
		// beats; of equal cells the first is kept
		for (int k = 0; k < nr; k++)
			for (int i = 0; i < size; i++) {
				int v = acc[k][i];
				if (v < maximaThreshold || !isPeak(acc, width, height, k, i, v)) continue;
				drawCircle(w2, i % width, i / width, minRadius + k);
			}
	}

	/**
	 * Compares v with the cells within 2 radius planes and 2 pixels, clipped at the borders. A tie
	 * is lost to a lower plane, or to a lower index in the same plane, so only the first of equal
	 * cells survives. The cell itself ties and is passed over.
	 */
	private boolean isPeak(int[][] acc, int width, int height, int k, int i, int v) {
		int x = i % width, y = i / width;
		for (int nk = Math.max(0, k-2); nk <= Math.min(acc.length-1, k+2); nk++)
			for (int ny = Math.max(0, y-2); ny <= Math.min(height-1, y+2); ny++)
				for (int nx = Math.max(0, x-2); nx <= Math.min(width-1, x+2); nx++) {
					int n = ny*width + nx;
					int a = acc[nk][n];
					if (a > v || (a == v && (nk < k || (nk == k && n < i)))) return false;
				}
		return true;
	}

	private void drawCircle(WritableRGBRaster w2, int cx, int cy, int r) {
		// About two samples per pixel of circumference keep the rounded points from leaving gaps.
		// r = 4 gives ceil(50.27) = 51 steps.
		int steps = (int)Math.ceil(4*Math.PI*r);
		for (int s = 0; s < steps; s++) {
			double a = 2*Math.PI*s/steps;
			int x = (int)Math.round(cx + r*Math.cos(a));
			int y = (int)Math.round(cy + r*Math.sin(a));
			if (x >= 0 && x < w2.getWidth() && y >= 0 && y < w2.getHeight())
				w2.setGrey(x, y, outputIntensity);
		}
	}
}
