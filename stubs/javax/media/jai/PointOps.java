/*
 * Stand-in for the imaging library (javax.media.jai), written for ZalriRex from its callers.
 */
package javax.media.jai;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.color.ColorSpace;
import java.awt.image.ColorConvertOp;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.MultiPixelPackedSampleModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.util.Arrays;
import java.util.function.DoubleBinaryOperator;
import java.util.function.Function;

import javax.media.jai.operator.CompositeDescriptor;

/**
 * Built-in operations on each pixel by itself: arithmetic, logic, ranges and maps, bands and
 * colour. A result covers its sources' common area at its own origin; integer samples are
 * rounded and brought into the type's range (x/0 gives the type's maximum for x > 0, its
 * minimum for x < 0, and 0/0 gives 0; real types follow IEEE).
 */
final class PointOps {

    private PointOps() {}

    /** The sample of band b at index i (row by row) of a result's area. */
    private interface Pixel { double at(int i, int b); }

    /** A function of a sample and its band. */
    private interface BandFunction { double apply(double v, int b); }

    /**
     * Each operation here computes its whole result at once when it is made and ignores the
     * rendering hints; JAI computes tiles only when they are asked for and honours hints such as
     * the image layout.
     */
    static void register(OperationRegistry r) {
        dyadic(r, "add", (a, b) -> a + b);
        dyadic(r, "subtract", (a, b) -> a - b);
        dyadic(r, "multiply", (a, b) -> a * b);
        dyadic(r, "divide", (a, b) -> a / b);
        dyadic(r, "max", Math::max);
        dyadic(r, "min", Math::min);
        // Real-typed samples are cut to whole numbers here; JAI refuses real-typed sources for
        // and, or and xor.
        dyadic(r, "and", (a, b) -> (long) a & (long) b);
        dyadic(r, "or", (a, b) -> (long) a | (long) b);
        dyadic(r, "xor", (a, b) -> (long) a ^ (long) b);

        monadic(r, "absolute", s -> (v, b) -> Math.abs(v));
        monadic(r, "exp", s -> (v, b) -> Math.exp(v));
        monadic(r, "log", s -> (v, b) -> Math.log(v));
        monadic(r, "invert", s -> {
            double[] max = unsignedMax(s);
            return (v, b) -> max[b] > 0 ? max[b] - v : -v;
        });
        monadic(r, "not", s -> {
            double[] max = unsignedMax(s);
            return (v, b) -> max[b] > 0 ? max[b] - v : ~(long) v;
        });

        withConstant(r, "addconst", (v, c) -> v + c);
        withConstant(r, "subtractconst", (v, c) -> v - c);
        withConstant(r, "subtractfromconst", (v, c) -> c - v);
        withConstant(r, "multiplyconst", (v, c) -> v * c);
        withConstant(r, "dividebyconst", (v, c) -> v / c);
        withConstant(r, "divideintoconst", (v, c) -> c / v);
        withIntConstant(r, "orconst", (v, c) -> (long) v | (long) c);
        withIntConstant(r, "xorconst", (v, c) -> (long) v ^ (long) c);

        Object none = OperationDescriptor.NO_PARAMETER_DEFAULT;
        r.define("clamp", 1, new Class[] {double[].class, double[].class}, new Object[] {none, none}, (pb, h) -> {
            double[] low = (double[]) pb.getObjectParameter(0), high = (double[]) pb.getObjectParameter(1);
            return map(FileOps.source(pb, 0), (v, b) -> Math.max(at(low, b), Math.min(at(high, b), v)));
        });
        r.define("rescale", 1, new Class[] {double[].class, double[].class}, new Object[] {none, none}, (pb, h) -> {
            double[] c = (double[]) pb.getObjectParameter(0), o = (double[]) pb.getObjectParameter(1);
            return map(FileOps.source(pb, 0), (v, b) -> v * at(c, b) + at(o, b));
        });
        r.define("threshold", 1, new Class[] {double[].class, double[].class, double[].class},
            new Object[] {none, none, none}, (pb, h) -> {
            double[] low = (double[]) pb.getObjectParameter(0), high = (double[]) pb.getObjectParameter(1);
            double[] k = (double[]) pb.getObjectParameter(2);
            return map(FileOps.source(pb, 0), (v, b) -> v >= at(low, b) && v <= at(high, b) ? at(k, b) : v);
        });
        r.define("piecewise", 1, new Class[] {float[][][].class}, new Object[] {none}, (pb, h) -> {
            float[][][] f = (float[][][]) pb.getObjectParameter(0);
            return map(FileOps.source(pb, 0), (v, b) -> piecewise(f[Math.min(b, f.length - 1)], v));
        });
        r.define("binarize", 1, new Class[] {Double.class}, new Object[] {none}, PointOps::binarize);
        r.define("lookup", 1, new Class[] {LookupTableJAI.class}, new Object[] {none}, (pb, h) -> {
            PlanarImage s = FileOps.source(pb, 0);
            LookupTableJAI table = (LookupTableJAI) pb.getObjectParameter(0);
            double[][] in = samples(s, s.getBounds());
            int n = in.length;
            // The result is always byte here; JAI gives the table's own data type, which may also
            // be short, int, float or double.
            return compute(s, s.getBounds(), DataBuffer.TYPE_BYTE, n == 1 ? table.getNumBands() : n,
                (i, b) -> table.lookup(b, (int) in[Math.min(b, n - 1)][i]));
        });

        r.define("bandselect", 1, new Class[] {int[].class}, new Object[] {none}, (pb, h) -> {
            PlanarImage s = FileOps.source(pb, 0);
            int[] index = (int[]) pb.getObjectParameter(0);
            double[][] in = samples(s, s.getBounds());
            return compute(s, s.getBounds(), s.getSampleModel().getDataType(), index.length, (i, b) -> in[index[b]][i]);
        });
        r.define("bandmerge", 2, new Class[0], new Object[0], PointOps::bandmerge);
        r.define("bandcombine", 1, new Class[] {double[][].class}, new Object[] {none}, (pb, h) -> {
            PlanarImage s = FileOps.source(pb, 0);
            double[][] m = (double[][]) pb.getObjectParameter(0);
            double[][] in = samples(s, s.getBounds());
            int n = in.length;
            return compute(s, s.getBounds(), s.getSampleModel().getDataType(), m.length, (i, b) -> {
                double v = m[b][n];
                for (int j = 0; j < n; j++) v += m[b][j] * in[j][i];
                return v;
            });
        });
        r.define("colorconvert", 1, new Class[] {ColorModel.class}, new Object[] {none}, PointOps::colorconvert);
        r.define("overlay", 2, new Class[0], new Object[0], (pb, h) -> {
            PlanarImage s0 = FileOps.source(pb, 0), s1 = FileOps.source(pb, 1);
            Rectangle r0 = s0.getBounds(), top = r0.intersection(s1.getBounds());
            double[][] a = samples(s0, r0), c = top.isEmpty() ? null : samples(s1, top);
            return compute(s0, r0, s0.getSampleModel().getDataType(), a.length, (i, b) -> {
                int x = r0.x + i % r0.width, y = r0.y + i / r0.width;
                return top.contains(x, y) ? c[Math.min(b, c.length - 1)][(y - top.y) * top.width + x - top.x] : a[b][i];
            });
        });
        // Only two parameters here, with each source's alpha taken from its colour model; JAI's
        // composite also takes each source's alpha as a separate image.
        r.define("composite", 2, new Class[] {Boolean.class, EnumeratedParameter.class},
            new Object[] {none, none}, PointOps::composite);
    }

    /** The samples of the image over the area: one array a band, row by row. */
    private static double[][] samples(PlanarImage s, Rectangle r) {
        Raster in = s.getData();
        double[][] v = new double[in.getNumBands()][];
        for (int b = 0; b < v.length; b++) v[b] = in.getSamples(r.x, r.y, r.width, r.height, b, (double[]) null);
        return v;
    }

    /** The value of a per-band array for band b (its last value serves the bands beyond it). */
    private static double at(double[] values, int b) {
        return values[Math.min(b, values.length - 1)];
    }

    /** For each band, its largest sample if unsigned (byte, ushort, packed int), 0 if signed or real. */
    private static double[] unsignedMax(PlanarImage s) {
        SampleModel sm = s.getSampleModel();
        int type = sm.getDataType();
        double[] max = new double[sm.getNumBands()];
        for (int b = 0; b < max.length; b++) {
            int bits = sm.getSampleSize(b);
            if (type == DataBuffer.TYPE_BYTE || type == DataBuffer.TYPE_USHORT || (type == DataBuffer.TYPE_INT && bits < 32))
                max[b] = Math.pow(2, bits) - 1;
        }
        return max;
    }

    /**
     * An image of the type and bands over the area, at its origin, laid out as the model image
     * when it has that type and band count; each sample computed by f and fitted to the type.
     */
    private static RenderedImage compute(PlanarImage model, Rectangle r, int type, int bands, Pixel f) {
        SampleModel sm = model.getSampleModel();
        sm = sm.getDataType() == type && sm.getNumBands() == bands
            ? sm.createCompatibleSampleModel(r.width, r.height) : RasterImage.sampleModel(type, r.width, r.height, bands);
        WritableRaster out = Raster.createWritableRaster(sm, r.getLocation());
        boolean real = type == DataBuffer.TYPE_FLOAT || type == DataBuffer.TYPE_DOUBLE;
        double[] row = new double[r.width * r.height];
        for (int b = 0; b < bands; b++) {
            int bits = sm.getSampleSize(b);
            for (int i = 0; i < row.length; i++) {
                double v = f.at(i, b);
                row[i] = !real && Double.isNaN(v) ? 0 : FileOps.clamp(v, type, bits);
            }
            out.setSamples(r.x, r.y, r.width, r.height, b, row);
        }
        return new RasterImage(out, model.getColorModel());
    }

    /** The source with each sample mapped by f. */
    private static RenderedImage map(PlanarImage s, BandFunction f) {
        double[][] in = samples(s, s.getBounds());
        return compute(s, s.getBounds(), s.getSampleModel().getDataType(), in.length, (i, b) -> f.apply(in[b][i], b));
    }

    /** An operation of one source and no parameter; f is made for the source. */
    private static void monadic(OperationRegistry r, String name, Function<PlanarImage, BandFunction> f) {
        r.define(name, 1, new Class[0], new Object[0], (pb, h) -> {
            PlanarImage s = FileOps.source(pb, 0);
            return map(s, f.apply(s));
        });
    }

    /** An operation of a source and per-band double constants. */
    private static void withConstant(OperationRegistry r, String name, DoubleBinaryOperator f) {
        r.define(name, 1, new Class[] {double[].class}, new Object[] {OperationDescriptor.NO_PARAMETER_DEFAULT},
            (pb, h) -> {
                double[] c = (double[]) pb.getObjectParameter(0);
                return map(FileOps.source(pb, 0), (v, b) -> f.applyAsDouble(v, at(c, b)));
            });
    }

    /** An operation of a source and per-band int constants. */
    private static void withIntConstant(OperationRegistry r, String name, DoubleBinaryOperator f) {
        r.define(name, 1, new Class[] {int[].class}, new Object[] {OperationDescriptor.NO_PARAMETER_DEFAULT},
            (pb, h) -> {
                int[] c = (int[]) pb.getObjectParameter(0);
                return map(FileOps.source(pb, 0), (v, b) -> f.applyAsDouble(v, c[Math.min(b, c.length - 1)]));
            });
    }

    /**
     * An operation of two sources: f(source0, source1) on their common area, in the wider of
     * their types; a one-band source serves every band of the other.
     */
    private static void dyadic(OperationRegistry r, String name, DoubleBinaryOperator f) {
        r.define(name, 2, new Class[0], new Object[0], (pb, h) -> {
            PlanarImage s0 = FileOps.source(pb, 0), s1 = FileOps.source(pb, 1);
            Rectangle area = s0.getBounds().intersection(s1.getBounds());
            double[][] a = samples(s0, area), c = samples(s1, area);
            SampleModel sm0 = s0.getSampleModel(), sm1 = s1.getSampleModel();
            int n0 = a.length, n1 = c.length;
            int bands = n0 == 1 || n1 == 1 ? Math.max(n0, n1) : Math.min(n0, n1);
            int type = Math.max(sm0.getDataType(), sm1.getDataType());
            PlanarImage model = bands == n0 && sm0.getSampleSize(0) >= sm1.getSampleSize(0) ? s0 : s1;
            return compute(model, area, type, bands,
                (i, b) -> f.applyAsDouble(a[Math.min(b, n0 - 1)][i], c[Math.min(b, n1 - 1)][i]));
        });
    }

    /** The piecewise linear map of v through breakpoints {x[], y[]}; constant beyond the ends. */
    private static double piecewise(float[][] f, double v) {
        float[] xs = f[0], ys = f[1];
        if (v <= xs[0]) return ys[0];
        for (int i = 1; i < xs.length; i++)
            if (v <= xs[i]) return ys[i - 1] + (v - xs[i - 1]) * (ys[i] - ys[i - 1]) / (xs[i] - xs[i - 1]);
        return ys[xs.length - 1];
    }

    /** A bilevel image (1 bit a pixel, black and white): 1 where band 0 is at least the threshold. */
    private static RenderedImage binarize(ParameterBlock pb, RenderingHints h) {
        PlanarImage s = FileOps.source(pb, 0);
        double threshold = (Double) pb.getObjectParameter(0);
        double[] v = samples(s, s.getBounds())[0];
        for (int i = 0; i < v.length; i++) v[i] = v[i] >= threshold ? 1 : 0;
        WritableRaster out = Raster.createWritableRaster(
            new MultiPixelPackedSampleModel(DataBuffer.TYPE_BYTE, s.getWidth(), s.getHeight(), 1),
            new Point(s.getMinX(), s.getMinY()));
        out.setSamples(s.getMinX(), s.getMinY(), s.getWidth(), s.getHeight(), 0, v);
        byte[] levels = {0, (byte) 255};
        return new RasterImage(out, new IndexColorModel(1, 2, levels, levels, levels));
    }

    /** The bands of all the sources, in order, on their common area, in the widest of their types. */
    private static RenderedImage bandmerge(ParameterBlock pb, RenderingHints h) {
        int k = pb.getNumSources(), type = 0;
        Rectangle r = FileOps.source(pb, 0).getBounds();
        for (int i = 0; i < k; i++) {
            r = r.intersection(FileOps.source(pb, i).getBounds());
            type = Math.max(type, FileOps.source(pb, i).getSampleModel().getDataType());
        }
        java.util.List<double[]> bands = new java.util.ArrayList<>();
        for (int i = 0; i < k; i++) bands.addAll(Arrays.asList(samples(FileOps.source(pb, i), r)));
        return compute(FileOps.source(pb, 0), r, type, bands.size(), (i, b) -> bands.get(b)[i]);
    }

    /**
     * The pixels converted into the colour space of the given colour model, laid out as it says.
     * Real (float, double) images hold 0..255 (see RasterImage): their components are read and
     * written on that scale.
     */
    private static RenderedImage colorconvert(ParameterBlock pb, RenderingHints h) {
        PlanarImage s = FileOps.source(pb, 0);
        ColorModel from = s.getColorModel(), cm = (ColorModel) pb.getObjectParameter(0);
        ColorSpace in = from.getColorSpace(), to = cm.getColorSpace();
        int w = s.getWidth(), ht = s.getHeight(), type = s.getSampleModel().getDataType();
        int colours = to.getNumComponents(), n = cm.getNumComponents();
        boolean real = type == DataBuffer.TYPE_FLOAT || type == DataBuffer.TYPE_DOUBLE;
        // the source's normalized components, a band each
        Raster src = s.getData();
        WritableRaster norm = Raster.createWritableRaster(
            RasterImage.sampleModel(DataBuffer.TYPE_FLOAT, w, ht, from.getNumComponents()), null);
        Object pixel = null, result = null;
        float[] c = null;
        for (int y = 0; y < ht; y++)
            for (int x = 0; x < w; x++) {
                if (real) {
                    c = src.getPixel(x + s.getMinX(), y + s.getMinY(), c);
                    for (int i = 0; i < c.length; i++) c[i] /= 255;
                } else {
                    pixel = src.getDataElements(x + s.getMinX(), y + s.getMinY(), pixel);
                    c = from.getNormalizedComponents(pixel, c, 0);
                }
                norm.setPixel(x, y, c);
            }
        WritableRaster converted = norm;
        if (in != to) {
            converted = Raster.createWritableRaster(RasterImage.sampleModel(DataBuffer.TYPE_FLOAT, w, ht, colours), null);
            int[] colourBands = new int[in.getNumComponents()];
            for (int b = 0; b < colourBands.length; b++) colourBands[b] = b;
            new ColorConvertOp(in, to, null).filter(norm.createChild(0, 0, w, ht, 0, 0, colourBands), converted);
        }
        WritableRaster out = real ? Raster.createWritableRaster(RasterImage.sampleModel(type, w, ht, n), null)
            : cm.createCompatibleWritableRaster(w, ht);
        float[] v = new float[n];
        for (int y = 0; y < ht; y++)
            for (int x = 0; x < w; x++) {
                for (int b = 0; b < colours; b++) v[b] = converted.getSampleFloat(x, y, b);
                if (cm.hasAlpha()) v[colours] = from.hasAlpha() ? norm.getSampleFloat(x, y, in.getNumComponents()) : 1;
                if (!real) out.setDataElements(x, y, result = cm.getDataElements(v, 0, result));
                else for (int b = 0; b < n; b++) out.setSample(x, y, b, v[b] * 255);
            }
        return new RasterImage(out.createWritableTranslatedChild(s.getMinX(), s.getMinY()), real ? null : cm);
    }

    /** The sample of full opacity for a data type (int and real images hold 0..255, see RasterImage). */
    private static double opaque(int type) {
        return type == DataBuffer.TYPE_USHORT ? 65535 : type == DataBuffer.TYPE_SHORT ? Short.MAX_VALUE : 255;
    }

    /**
     * Source 0 over source 1, each weighed by its own alpha (its colour model's last band; none
     * means opaque); alphaPremultiplied says the colours are already multiplied by it. The result
     * has source 0's colour bands and, as asked, an alpha band first or last.
     */
    private static RenderedImage composite(ParameterBlock pb, RenderingHints h) {
        PlanarImage s0 = FileOps.source(pb, 0), s1 = FileOps.source(pb, 1);
        boolean premultiplied = (Boolean) pb.getObjectParameter(0);
        EnumeratedParameter destAlpha = (EnumeratedParameter) pb.getObjectParameter(1);
        Rectangle area = s0.getBounds().intersection(s1.getBounds());
        double[][] a = samples(s0, area), c = samples(s1, area);
        boolean alpha0 = s0.getColorModel() != null && s0.getColorModel().hasAlpha();
        boolean alpha1 = s1.getColorModel() != null && s1.getColorModel().hasAlpha();
        int colours0 = a.length - (alpha0 ? 1 : 0), colours1 = c.length - (alpha1 ? 1 : 0);
        int type = s0.getSampleModel().getDataType();
        double max0 = opaque(type), max1 = opaque(s1.getSampleModel().getDataType());
        boolean first = destAlpha.equals(CompositeDescriptor.DESTINATION_ALPHA_FIRST);
        boolean none = destAlpha.equals(CompositeDescriptor.NO_DESTINATION_ALPHA);
        return compute(s0, area, type, colours0 + (none ? 0 : 1), (i, b) -> {
            double w0 = alpha0 ? a[colours0][i] / max0 : 1, w1 = alpha1 ? c[colours1][i] / max1 : 1;
            double w = w0 + w1 * (1 - w0);
            if (!none && b == (first ? 0 : colours0)) return w * max0;
            int band = first && !none ? b - 1 : b;
            double v0 = a[band][i], v1 = c[Math.min(band, colours1 - 1)][i];
            if (premultiplied) return v0 + v1 * (1 - w0);
            return w == 0 ? 0 : (v0 * w0 + v1 * w1 * (1 - w0)) / w;
        });
    }
}
