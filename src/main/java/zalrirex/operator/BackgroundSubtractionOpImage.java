package zalrirex.operator;

import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.Arrays;
import java.util.Map;
import java.util.Vector;

import javax.media.jai.ImageLayout;
import javax.media.jai.UntiledOpImage;

/**
 * Foreground mask of the last source against the earlier ones, taken as samples of the
 * background: a kernel density estimate of the last frame's pixel from the samples at the same
 * place (a Gaussian kernel per band, its width from the median difference between consecutive
 * samples) below the threshold marks the pixel foreground (255), unless the samples of a pixel
 * within the neighborhood x neighborhood window around it reach the threshold (a small move of
 * the background); the rest is 0.
 */
public class BackgroundSubtractionOpImage extends UntiledOpImage {

	private double threshold;
	private int neighborhood;

	public BackgroundSubtractionOpImage(Vector sources, Map configuration, ImageLayout layout,
			Double threshold, Integer neighborhood) {
		super(sources, configuration, layout);
		this.threshold = threshold;
		this.neighborhood = neighborhood;
	}

	protected void computeImage(Raster[] sources, WritableRaster dest, Rectangle destRect) {
		// The last source is the frame and the earlier ones are the samples; fewer than two
		// sources make the sort below get the range 0..-1 and throw.
		int n = sources.length - 1;
		RGBRaster[] samples = new RGBRaster[n];
		for (int i = 0; i < n; i++) samples[i] = new RGBRaster(sources[i]);
		RGBRaster frame = new RGBRaster(sources[n]);
		WritableRGBRaster w2 = new WritableRGBRaster(dest);
		int width = w2.getWidth();
		int height = w2.getHeight();
		int bands = frame.getNumBands();

		// kernel width per pixel and band: median of |consecutive sample differences| / (0.68 sqrt 2),
		// at least one grey level
		double[][] sigma = new double[bands][width*height];
		// At least one slot, so a single sample still gets an array; only the first n - 1 slots
		// are filled.
		double[] d = new double[Math.max(1, n - 1)];
		for (int b = 0; b < bands; b++)
			for (int y = 0; y < height; y++)
				for (int x = 0; x < width; x++) {
					for (int i = 0; i < n - 1; i++)
						d[i] = Math.abs(samples[i+1].getSampleDouble(x, y, b) - samples[i].getSampleDouble(x, y, b));
					Arrays.sort(d, 0, n - 1);
					// Of n - 1 differences, index (n - 1)/2: 5 samples give 4 differences and
					// index 2, the upper middle one. A single sample gives 0.
					double median = n > 1 ? d[(n - 1)/2] : 0;
					// 0.68 sqrt 2 is about 0.96, so a median of 10 gives about 10.4; the floor of
					// 1 keeps a constant pixel from dividing by zero in the kernel.
					sigma[b][y*width + x] = Math.max(1, median/(0.68*Math.sqrt(2)));
				}

		// An even neighborhood widens the window by one: 4 gives half 2 and a 5 x 5 window, while
		// 0 or 1 checks only the pixel itself.
		int half = neighborhood/2;
		double[] value = new double[bands];
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++) {
				for (int b = 0; b < bands; b++) value[b] = frame.getSampleDouble(x, y, b);
				boolean foreground = true;
				// The loops stop at the first pixel whose samples reach the threshold, which makes
				// the pixel background.
				for (int ny = Math.max(0, y - half); foreground && ny <= Math.min(height - 1, y + half); ny++)
					for (int nx = Math.max(0, x - half); foreground && nx <= Math.min(width - 1, x + half); nx++)
						foreground = density(samples, sigma, value, nx, ny, width) < threshold;
				w2.setGrey(x, y, foreground ? WritableRGBRaster.WHITE : WritableRGBRaster.BLACK);
			}
	}

	/**
	 * The density of value under the samples of pixel (x, y): the mean over the samples of the
	 * product over the bands of the kernels.
	 */
	private double density(RGBRaster[] samples, double[][] sigma, double[] value, int x, int y, int width) {
		double sum = 0;
		for (RGBRaster s : samples) {
			double k = 1;
			for (int b = 0; b < value.length; b++) {
				double sd = sigma[b][y*width + x];
				double diff = value[b] - s.getSampleDouble(x, y, b);
				// One band with sd 1 and diff 0 gives 1/sqrt(2 pi), about 0.399; with more bands
				// the product shrinks, so the threshold has to suit the band count.
				k *= Math.exp(-diff*diff/(2*sd*sd))/(Math.sqrt(2*Math.PI)*sd);
			}
			sum += k;
		}
		return sum/samples.length;
	}
}
