/*
 * Stand-in for the imaging library (javax.media.jai), written for ZalriRex from its callers.
 */
package javax.media.jai;

import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.operator.DFTDescriptor;

/**
 * Built-in operations: statistics (histogram, mean, extrema, whose results keep their source's
 * pixels and carry the figures as a property) and histogram matching; the Fourier and cosine
 * transforms; operations on complex images (real and imaginary band pairs); dithering to a
 * colour cube.
 */
final class StatisticsOps {

    private StatisticsOps() {}

    static void register(OperationRegistry r) {
        Object none = OperationDescriptor.NO_PARAMETER_DEFAULT;
        Class[] stat = {ROI.class, Integer.class, Integer.class};
        r.define("histogram", 1, new Class[] {ROI.class, Integer.class, Integer.class, int[].class,
                double[].class, double[].class},
            new Object[] {null, 1, 1, new int[] {256}, new double[] {0}, new double[] {256}},
            StatisticsOps::histogram);
        r.define("mean", 1, stat, new Object[] {null, 1, 1}, StatisticsOps::mean);
        // Takes only the ROI and the periods, unlike JAI's extrema, which also takes saveLocations
        // and maxRuns and can record where the extrema lie.
        r.define("extrema", 1, stat, new Object[] {null, 1, 1}, StatisticsOps::extrema);
        r.define("matchcdf", 1, new Class[] {float[][].class}, new Object[] {none}, StatisticsOps::matchCDF);

        Class[] scaling = {EnumeratedParameter.class};
        Object[] noScaling = {DFTDescriptor.SCALING_NONE};
        // Keeps the image size and takes only the scaling, unlike JAI's DFT, which also takes a
        // data nature and pads each dimension to a power of two.
        r.define("dft", 1, scaling, noScaling, (pb, h) -> fourier(FileOps.source(pb, 0), false, pb.getObjectParameter(0)));
        // Defaults to SCALING_NONE, unlike JAI's IDFT, which defaults to SCALING_DIMENSIONS.
        r.define("idft", 1, scaling, noScaling, (pb, h) -> fourier(FileOps.source(pb, 0), true, pb.getObjectParameter(0)));
        r.define("dct", 1, new Class[0], null, (pb, h) -> cosine(FileOps.source(pb, 0), false));
        r.define("idct", 1, new Class[0], null, (pb, h) -> cosine(FileOps.source(pb, 0), true));

        r.define("magnitude", 1, new Class[0], null, (pb, h) -> pairs(pb, 2, false,
            (a, b, c, d, out) -> out[0] = Math.sqrt(a * a + b * b)));
        r.define("magnitudesquared", 1, new Class[0], null, (pb, h) -> pairs(pb, 2, false,
            (a, b, c, d, out) -> out[0] = a * a + b * b));
        r.define("phase", 1, new Class[0], null, (pb, h) -> pairs(pb, 2, false,
            (a, b, c, d, out) -> out[0] = Math.atan2(b, a)));
        r.define("conjugate", 1, new Class[0], null, (pb, h) -> pairs(pb, 2, true,
            (a, b, c, d, out) -> { out[0] = a; out[1] = -b; }));
        r.define("multiplycomplex", 2, new Class[0], null, (pb, h) -> pairs(pb, 2, true,
            (a, b, c, d, out) -> { out[0] = a * c - b * d; out[1] = a * d + b * c; }));
        r.define("dividecomplex", 2, new Class[0], null, (pb, h) -> pairs(pb, 2, true,
            (a, b, c, d, out) -> {
                double m = c * c + d * d;
                out[0] = (a * c + b * d) / m;
                out[1] = (b * c - a * d) / m;
            }));
        r.define("polartocomplex", 2, new Class[0], null, (pb, h) -> pairs(pb, 1, true,
            (a, b, c, d, out) -> { out[0] = a * Math.cos(c); out[1] = a * Math.sin(c); }));
        // Takes no parameters and always shifts by half the width and height, unlike JAI's
        // PeriodicShift, whose shiftX and shiftY only default to those halves.
        r.define("periodicshift", 1, new Class[0], null, StatisticsOps::periodicShift);

        // The colour map must be a ColorCube here, while JAI's error diffusion takes any
        // LookupTableJAI as its colour map.
        r.define("errordiffusion", 1, new Class[] {ColorCube.class, KernelJAI.class},
            new Object[] {ColorCube.BYTE_496, KernelJAI.ERROR_FILTER_FLOYD_STEINBERG}, StatisticsOps::errorDiffusion);
        r.define("ordereddithered", 1, new Class[] {ColorCube.class, KernelJAI[].class},
            new Object[] {ColorCube.BYTE_496, KernelJAI.DITHER_MASK_443}, StatisticsOps::orderedDither);
    }

    /** A copy of the source's pixels carrying the property. */
    private static RenderedImage passThrough(PlanarImage src, String name, Object value) {
        RasterImage out = new RasterImage(src.getData(), src.getColorModel());
        out.setProperty(name, value);
        return out;
    }

    /**
     * The samples of each band at the pixels the block selects: every xPeriod-th column and
     * yPeriod-th row from the image's origin, inside the ROI (parameter 0; null = everywhere).
     */
    private static double[][] samples(PlanarImage src, ParameterBlock pb) {
        Raster in = src.getData();
        ROI roi = (ROI) pb.getObjectParameter(0);
        int xPeriod = pb.getIntParameter(1), yPeriod = pb.getIntParameter(2);
        double[][] s = new double[in.getNumBands()][src.getWidth() * src.getHeight()];
        int n = 0;
        for (int y = src.getMinY(); y < src.getMaxY(); y += yPeriod)
            for (int x = src.getMinX(); x < src.getMaxX(); x += xPeriod) {
                if (roi != null && !roi.contains(x, y)) continue;
                for (int b = 0; b < s.length; b++) s[b][n] = in.getSampleDouble(x, y, b);
                n++;
            }
        for (int b = 0; b < s.length; b++) s[b] = java.util.Arrays.copyOf(s[b], n);
        return s;
    }

    /** Property "histogram": a Histogram of each band (an array of one value serves every band). */
    private static RenderedImage histogram(ParameterBlock pb, RenderingHints h) {
        PlanarImage src = FileOps.source(pb, 0);
        double[][] s = samples(src, pb);
        int[] numBins = (int[]) pb.getObjectParameter(3);
        double[] low = (double[]) pb.getObjectParameter(4), high = (double[]) pb.getObjectParameter(5);
        int bands = s.length;
        int[] n = new int[bands];
        double[] lo = new double[bands], hi = new double[bands];
        for (int b = 0; b < bands; b++) {
            n[b] = numBins[Math.min(b, numBins.length - 1)];
            lo[b] = low[Math.min(b, low.length - 1)];
            hi[b] = high[Math.min(b, high.length - 1)];
        }
        Histogram hist = new Histogram(n, lo, hi);
        for (int b = 0; b < bands; b++)
            for (double v : s[b]) hist.count(b, v);
        return passThrough(src, "histogram", hist);
    }

    /** Property "mean": double[bands]. */
    private static RenderedImage mean(ParameterBlock pb, RenderingHints h) {
        PlanarImage src = FileOps.source(pb, 0);
        double[][] s = samples(src, pb);
        double[] mean = new double[s.length];
        for (int b = 0; b < s.length; b++) {
            for (double v : s[b]) mean[b] += v;
            mean[b] /= s[b].length;
        }
        return passThrough(src, "mean", mean);
    }

    /** Property "extrema": double[2][bands], the minima then the maxima. */
    private static RenderedImage extrema(ParameterBlock pb, RenderingHints h) {
        PlanarImage src = FileOps.source(pb, 0);
        double[][] s = samples(src, pb);
        double[][] ext = new double[2][s.length];
        for (int b = 0; b < s.length; b++) {
            ext[0][b] = Double.POSITIVE_INFINITY;
            ext[1][b] = Double.NEGATIVE_INFINITY;
            for (double v : s[b]) {
                ext[0][b] = Math.min(ext[0][b], v);
                ext[1][b] = Math.max(ext[1][b], v);
            }
        }
        return passThrough(src, "extrema", ext);
    }

    /**
     * Maps each band so that its CDF follows the given one (entries over the range of the
     * source's "histogram" property, one a bin): the pixels of a histogram bin go to the value
     * where the target CDF, linear within its bins, reaches the source's CDF at that bin's top.
     */
    private static RenderedImage matchCDF(ParameterBlock pb, RenderingHints h) {
        PlanarImage src = FileOps.source(pb, 0);
        Histogram hist = (Histogram) src.getProperty("histogram");
        float[][] cdf = (float[][]) pb.getObjectParameter(0);
        WritableRaster out = src.copyData(null);
        int type = out.getSampleModel().getDataType();
        for (int b = 0; b < out.getNumBands(); b++) {
            int[] bins = hist.getBins(b);
            float[] target = cdf[b];
            double low = hist.getLowValue(b), high = hist.getHighValue(b);
            long total = 0, sum = 0;
            for (int c : bins) total += c;
            double[] value = new double[bins.length];
            for (int i = 0; i < bins.length; i++) {
                sum += bins[i];
                double c = total == 0 ? 0 : (double) sum / total;
                int j = 0;
                while (j < target.length - 1 && target[j] < c - 1e-6) j++;
                double prev = j == 0 ? 0 : target[j - 1];
                double t = target[j] > prev ? Math.max(0, Math.min(1, (c - prev) / (target[j] - prev))) : 1;
                value[i] = low + (j + t) * (high - low) / target.length;
            }
            int bits = out.getSampleModel().getSampleSize(b);
            for (int y = out.getMinY(); y < out.getMinY() + out.getHeight(); y++)
                for (int x = out.getMinX(); x < out.getMinX() + out.getWidth(); x++) {
                    int i = (int) Math.floor((out.getSampleDouble(x, y, b) - low) * bins.length / (high - low));
                    i = Math.max(0, Math.min(bins.length - 1, i));
                    out.setSample(x, y, b, FileOps.clamp(value[i], type, bits));
                }
        }
        return new RasterImage(out, src.getColorModel());
    }

    /** A band as rows of doubles. */
    private static double[][] band(Raster in, int b) {
        double[][] v = new double[in.getHeight()][];
        for (int y = 0; y < v.length; y++)
            v[y] = in.getSamples(in.getMinX(), in.getMinY() + y, in.getWidth(), 1, b, (double[]) null);
        return v;
    }

    private static void put(WritableRaster out, int b, double[][] v) {
        for (int y = 0; y < v.length; y++) out.setSamples(out.getMinX(), out.getMinY() + y, v[y].length, 1, b, v[y]);
    }

    /** An empty float image (double when the source is double) at the source's place. */
    private static WritableRaster realRaster(PlanarImage src, int bands) {
        int type = src.getSampleModel().getDataType() == DataBuffer.TYPE_DOUBLE
            ? DataBuffer.TYPE_DOUBLE : DataBuffer.TYPE_FLOAT;
        return Raster.createWritableRaster(RasterImage.sampleModel(type, src.getWidth(), src.getHeight(), bands),
            new Point(src.getMinX(), src.getMinY()));
    }

    private static RasterImage complexImage(WritableRaster out, boolean complex) {
        RasterImage im = new RasterImage(out, null);
        im.setProperty("COMPLEX", complex);
        return im;
    }

    /** A transform of one line of values (the imaginary parts may be null). */
    private interface Line {
        void apply(double[] re, double[] im);
    }

    /** Applies the line transform to every row, then to every column. */
    private static void separable(double[][] re, double[][] im, Line f) {
        for (int y = 0; y < re.length; y++) f.apply(re[y], im == null ? null : im[y]);
        double[] cr = new double[re.length], ci = im == null ? null : new double[re.length];
        for (int x = 0; x < re[0].length; x++) {
            for (int y = 0; y < re.length; y++) {
                cr[y] = re[y][x];
                if (ci != null) ci[y] = im[y][x];
            }
            f.apply(cr, ci);
            for (int y = 0; y < re.length; y++) {
                re[y][x] = cr[y];
                if (ci != null) im[y][x] = ci[y];
            }
        }
    }

    /** The discrete Fourier transform of a line, in place: sum of v[x] e^(sign 2 pi i u x / n). */
    private static void dft(double[] re, double[] im, int sign) {
        int n = re.length;
        double[] cos = new double[n], sin = new double[n], r = new double[n], i = new double[n];
        for (int k = 0; k < n; k++) {
            cos[k] = Math.cos(2 * Math.PI * k / n);
            sin[k] = sign * Math.sin(2 * Math.PI * k / n);
        }
        for (int u = 0; u < n; u++) {
            double sr = 0, si = 0;
            for (int x = 0, k = 0; x < n; x++) { // k = u x mod n
                sr += re[x] * cos[k] - im[x] * sin[k];
                si += re[x] * sin[k] + im[x] * cos[k];
                k += u;
                if (k >= n) k -= n;
            }
            r[u] = sr;
            i[u] = si;
        }
        System.arraycopy(r, 0, re, 0, n);
        System.arraycopy(i, 0, im, 0, n);
    }

    /**
     * dft: each band becomes a pair of bands, real then imaginary part; idft: each pair of bands
     * gives back the real band. SCALING_DIMENSIONS divides by the pixel count, so that an idft
     * so scaled undoes a dft with SCALING_NONE.
     */
    private static RenderedImage fourier(PlanarImage src, boolean inverse, Object scaling) {
        Raster in = src.getData();
        int bands = inverse ? in.getNumBands() / 2 : in.getNumBands();
        WritableRaster out = realRaster(src, inverse ? bands : 2 * bands);
        double size = (double) src.getWidth() * src.getHeight();
        for (int b = 0; b < bands; b++) {
            double[][] re = band(in, inverse ? 2 * b : b);
            double[][] im = inverse ? band(in, 2 * b + 1) : new double[re.length][re[0].length];
            separable(re, im, (r, i) -> dft(r, i, inverse ? 1 : -1));
            if (DFTDescriptor.SCALING_DIMENSIONS.equals(scaling))
                for (double[][] part : new double[][][] {re, im})
                    for (double[] row : part)
                        for (int x = 0; x < row.length; x++) row[x] /= size;
            if (inverse) {
                put(out, b, re);
            } else {
                put(out, 2 * b, re);
                put(out, 2 * b + 1, im);
            }
        }
        return complexImage(out, !inverse);
    }

    /** The orthonormal discrete cosine transform of a line (or its inverse), in place. */
    private static void dct(double[] v, boolean inverse) {
        int n = v.length;
        double[] cos = new double[4 * n], r = new double[n];
        for (int k = 0; k < cos.length; k++) cos[k] = Math.cos(Math.PI * k / (2 * n));
        for (int k = 0; k < n; k++)
            for (int x = 0; x < n; x++) {
                int u = inverse ? x : k, p = inverse ? k : x; // u frequency, p position
                double a = Math.sqrt((u == 0 ? 1.0 : 2.0) / n) * cos[(int) ((long) (2 * p + 1) * u % (4 * n))];
                r[k] += a * v[x];
            }
        System.arraycopy(r, 0, v, 0, n);
    }

    /** dct and idct of every band, as float (double) images. */
    private static RenderedImage cosine(PlanarImage src, boolean inverse) {
        Raster in = src.getData();
        WritableRaster out = realRaster(src, in.getNumBands());
        for (int b = 0; b < in.getNumBands(); b++) {
            double[][] v = band(in, b);
            separable(v, null, (r, i) -> dct(r, inverse));
            put(out, b, v);
        }
        return new RasterImage(out, null);
    }

    /** A function of complex values a+ib (source 0) and c+id (source 1) giving one or two bands. */
    private interface Complex {
        void apply(double a, double b, double c, double d, double[] out);
    }

    /**
     * Applies f at every pixel to the values taken from each group of step bands (a pair for
     * complex values, one band for polar ones) of the sources; the result is float (double for
     * double sources); it is complex when f gives two bands.
     */
    private static RenderedImage pairs(ParameterBlock pb, int step, boolean twoBands, Complex f) {
        PlanarImage src = FileOps.source(pb, 0);
        Raster in0 = src.getData();
        Raster in1 = pb.getNumSources() > 1 ? pb.getRenderedSource(1).getData() : in0;
        boolean binary = pb.getNumSources() > 1;
        int groups = Math.min(in0.getNumBands(), in1.getNumBands()) / step;
        WritableRaster out = realRaster(src, twoBands ? 2 * groups : groups);
        double[] v = new double[2];
        for (int y = src.getMinY(); y < src.getMaxY(); y++)
            for (int x = src.getMinX(); x < src.getMaxX(); x++)
                for (int g = 0; g < groups; g++) {
                    int b = g * step;
                    double a = in0.getSampleDouble(x, y, b), bi = step == 2 ? in0.getSampleDouble(x, y, b + 1) : 0;
                    double c = binary ? in1.getSampleDouble(x, y, b) : 0;
                    double d = binary && step == 2 ? in1.getSampleDouble(x, y, b + 1) : 0;
                    f.apply(a, bi, c, d, v);
                    if (twoBands) {
                        out.setSample(x, y, 2 * g, v[0]);
                        out.setSample(x, y, 2 * g + 1, v[1]);
                    } else {
                        out.setSample(x, y, g, v[0]);
                    }
                }
        return complexImage(out, twoBands);
    }

    /** Moves every pixel by half the width and height, wrapping round the image. */
    private static RenderedImage periodicShift(ParameterBlock pb, RenderingHints h) {
        PlanarImage src = FileOps.source(pb, 0);
        Raster in = src.getData();
        int w = src.getWidth(), ht = src.getHeight(), x0 = src.getMinX(), y0 = src.getMinY();
        WritableRaster out = in.createCompatibleWritableRaster(x0, y0, w, ht);
        double[] pixel = null;
        for (int y = 0; y < ht; y++)
            for (int x = 0; x < w; x++) {
                pixel = in.getPixel(x0 + x, y0 + y, pixel);
                out.setPixel(x0 + (x + w / 2) % w, y0 + (y + ht / 2) % ht, pixel);
            }
        return new RasterImage(out, src.getColorModel());
    }

    /** The step between cube entries for one level of each band (band 0 varies fastest). */
    private static int[] strides(ColorCube cube) {
        int[] dim = cube.getDimension(), stride = new int[dim.length];
        for (int b = 0; b < dim.length; b++) stride[b] = b == 0 ? 1 : stride[b - 1] * dim[b - 1];
        return stride;
    }

    /** The cube's values of each band, level by level. */
    private static int[][] levels(ColorCube cube) {
        int[] dim = cube.getDimension(), stride = strides(cube);
        int[][] levels = new int[dim.length][];
        for (int b = 0; b < dim.length; b++) {
            levels[b] = new int[dim[b]];
            for (int k = 0; k < dim[b]; k++) levels[b][k] = cube.getByteData()[b][k * stride[b]] & 0xff;
        }
        return levels;
    }

    /** A one-band byte image of cube indices, coloured by the cube (entries from its offset). */
    private static RasterImage indexed(WritableRaster out, ColorCube cube) {
        int size = cube.getOffset() + cube.getNumEntries();
        byte[][] rgb = new byte[3][size];
        byte[][] data = cube.getByteData();
        for (int c = 0; c < 3; c++)
            System.arraycopy(data[Math.min(c, data.length - 1)], 0, rgb[c], cube.getOffset(), cube.getNumEntries());
        return new RasterImage(out, new IndexColorModel(8, size, rgb[0], rgb[1], rgb[2]));
    }

    /**
     * Each pixel takes the cube entry nearest to it in every band; the difference is spread over
     * the next pixels with the weights of the error kernel (placed at its origin).
     */
    private static RenderedImage errorDiffusion(ParameterBlock pb, RenderingHints h) {
        PlanarImage src = FileOps.source(pb, 0);
        ColorCube cube = (ColorCube) pb.getObjectParameter(0);
        KernelJAI k = (KernelJAI) pb.getObjectParameter(1);
        Raster in = src.getData();
        int[][] levels = levels(cube);
        int[] stride = strides(cube);
        double[][][] v = new double[levels.length][][];
        for (int b = 0; b < v.length; b++) v[b] = band(in, Math.min(b, in.getNumBands() - 1));
        WritableRaster out = Raster.createInterleavedRaster(DataBuffer.TYPE_BYTE, src.getWidth(), src.getHeight(), 1,
            new Point(src.getMinX(), src.getMinY()));
        int w = src.getWidth(), ht = src.getHeight();
        for (int y = 0; y < ht; y++)
            for (int x = 0; x < w; x++) {
                int index = cube.getOffset();
                for (int b = 0; b < levels.length; b++) {
                    int best = 0;
                    for (int l = 1; l < levels[b].length; l++)
                        if (Math.abs(v[b][y][x] - levels[b][l]) < Math.abs(v[b][y][x] - levels[b][best])) best = l;
                    index += best * stride[b];
                    double err = v[b][y][x] - levels[b][best];
                    for (int ky = 0; ky < k.getHeight(); ky++)
                        for (int kx = 0; kx < k.getWidth(); kx++) {
                            int tx = x + kx - k.getXOrigin(), ty = y + ky - k.getYOrigin();
                            if (tx >= 0 && ty >= 0 && tx < w && ty < ht)
                                v[b][ty][tx] += err * k.getElement(kx, ky);
                        }
                }
                out.setSample(src.getMinX() + x, src.getMinY() + y, 0, index);
            }
        return indexed(out, cube);
    }

    /**
     * Each pixel takes, in every band, the cube level below it or the one above it, the one above
     * when its place between the two exceeds the band's dither mask (tiled over the image).
     */
    private static RenderedImage orderedDither(ParameterBlock pb, RenderingHints h) {
        PlanarImage src = FileOps.source(pb, 0);
        ColorCube cube = (ColorCube) pb.getObjectParameter(0);
        KernelJAI[] masks = (KernelJAI[]) pb.getObjectParameter(1);
        Raster in = src.getData();
        int[][] levels = levels(cube);
        int[] stride = strides(cube);
        WritableRaster out = Raster.createInterleavedRaster(DataBuffer.TYPE_BYTE, src.getWidth(), src.getHeight(), 1,
            new Point(src.getMinX(), src.getMinY()));
        for (int y = 0; y < src.getHeight(); y++)
            for (int x = 0; x < src.getWidth(); x++) {
                int index = cube.getOffset();
                for (int b = 0; b < levels.length; b++) {
                    double val = in.getSampleDouble(src.getMinX() + x, src.getMinY() + y, Math.min(b, in.getNumBands() - 1));
                    int[] l = levels[b];
                    int lv = 0;
                    while (lv < l.length - 2 && val >= l[lv + 1]) lv++;
                    KernelJAI m = masks[Math.min(b, masks.length - 1)];
                    if (l.length > 1 && (val - l[lv]) / (l[lv + 1] - l[lv]) > m.getElement(x % m.getWidth(), y % m.getHeight()))
                        lv++;
                    index += lv * stride[b];
                }
                out.setSample(src.getMinX() + x, src.getMinY() + y, 0, index);
            }
        return indexed(out, cube);
    }
}
