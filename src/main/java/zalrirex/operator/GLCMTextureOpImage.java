package zalrirex.operator;

import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;

import javax.media.jai.ImageLayout;
import javax.media.jai.UntiledOpImage;

/**
 * Grey-level co-occurrence matrix of band 0 (levels clamped to 0..255) for the pixel pairs
 * (x, y), (x + xoffset, y + yoffset), and its texture statistics set as the properties "energy",
 * "entropy", "contrast", "homogeneity" and "correlation" (Doubles). The image is the source's.
 */
public class GLCMTextureOpImage extends UntiledOpImage {

	public GLCMTextureOpImage(RenderedImage source, ImageLayout layout,
			Integer xoffset, Integer yoffset) {
		// No configuration is passed on.
		super(source, null, layout);

		// computed here, so the properties are there before the pixels are asked for
		RGBRaster r2 = new RGBRaster(source.getData());
		int width = r2.getWidth();
		int height = r2.getHeight();
		double[][] p = new double[256][256];
		int pairs = 0;
		// Only pairs with both pixels inside are counted: with xoffset 1 and width 10, x runs
		// 0..8, and with xoffset -1 it runs 1..9.
		for (int y = Math.max(0, -yoffset); y < Math.min(height, height - yoffset); y++)
			for (int x = Math.max(0, -xoffset); x < Math.min(width, width - xoffset); x++) {
				// The matrix is not made symmetric: (a, b) and (b, a) are counted apart.
				p[level(r2.grey(x, y))][level(r2.grey(x + xoffset, y + yoffset))]++;
				pairs++;
			}

		double energy = 0, entropy = 0, contrast = 0, homogeneity = 0;
		double meanI = 0, meanJ = 0, varI = 0, varJ = 0, cov = 0;
		for (int i = 0; i < 256; i++)
			for (int j = 0; j < 256; j++) {
				// The entries then sum to 1; an offset as large as the image leaves no pairs, so
				// every statistic is 0 and correlation is 1.
				if (pairs > 0) p[i][j] /= pairs;
				double v = p[i][j];
				energy += v*v;
				// Zero entries are skipped, taking 0 log 0 as 0 instead of NaN.
				if (v > 0) entropy -= v*Math.log(v);
				contrast += (i-j)*(i-j)*v;
				homogeneity += v/(1 + Math.abs(i-j));
				meanI += i*v;
				meanJ += j*v;
			}
		// A second pass, since the spreads need the means from the first.
		for (int i = 0; i < 256; i++)
			for (int j = 0; j < 256; j++) {
				varI += (i-meanI)*(i-meanI)*p[i][j];
				varJ += (j-meanJ)*(j-meanJ)*p[i][j];
				cov += (i-meanI)*(j-meanJ)*p[i][j];
			}
		// a constant image has no spread: its levels are taken as fully correlated
		double correlation = varI > 0 && varJ > 0 ? cov/Math.sqrt(varI*varJ) : 1;

		setProperty("energy", energy);
		setProperty("entropy", entropy);
		setProperty("contrast", contrast);
		setProperty("homogeneity", homogeneity);
		setProperty("correlation", correlation);
		System.out.println("energy: "+energy+" entropy: "+entropy+" contrast: "+contrast+
				" homogeneity: "+homogeneity+" correlation: "+correlation);
	}

	private static int level(int sample) {
		// Levels outside 0..255 are clamped, so they count in the end cells of the matrix.
		return Math.max(0, Math.min(255, sample));
	}

	protected void computeImage(Raster[] sources, WritableRaster dest, Rectangle destRect) {
		// The pixels are the source's unchanged; only the properties are added.
		dest.setRect(sources[0]);
	}
}
