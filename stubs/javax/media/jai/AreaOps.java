/*
 * Stand-in for the imaging library (javax.media.jai), written for ZalriRex from its callers.
 */
package javax.media.jai;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.util.Arrays;

import javax.media.jai.operator.ShearDescriptor;

/**
 * Built-in geometric operations (crop, translate, transpose, rotate, shear, affine, filtered
 * subsampling) and neighbourhood operations (convolution, box, median, max and min filters,
 * unsharp masking, gradient magnitude, and the morphology). The neighbourhood operations keep
 * the source's size and origin: samples beyond the border repeat the edge ones.
 */
final class AreaOps {

    private AreaOps() {}

    /** Turns the samples of one band (w x h, row by row) into those of the result's band. */
    private interface BandOp {
        double[] apply(double[] v, int w, int h);
    }

    /**
     * No operation here reads the rendering hints h. A border extender hint changes nothing, where
     * JAI uses it in the area operations.
     */
    static void register(OperationRegistry r) {
        Object none = OperationDescriptor.NO_PARAMETER_DEFAULT;
        Interpolation nearest = Interpolation.getInstance(Interpolation.INTERP_NEAREST);
        r.define("crop", 1, new Class[] {Float.class, Float.class, Float.class, Float.class},
            new Object[] {none, none, none, none}, AreaOps::crop);
        r.define("translate", 1, new Class[] {Float.class, Float.class, Interpolation.class},
            new Object[] {0f, 0f, nearest}, AreaOps::translate);
        r.define("transpose", 1, new Class[] {EnumeratedParameter.class, Interpolation.class},
            new Object[] {none, nearest}, AreaOps::transpose);
        r.define("rotate", 1, new Class[] {Float.class, Float.class, Float.class, Interpolation.class},
            new Object[] {0f, 0f, 0f, nearest}, (pb, h) -> FileOps.transform(FileOps.source(pb, 0),
                AffineTransform.getRotateInstance(pb.getFloatParameter(2), pb.getFloatParameter(0),
                    pb.getFloatParameter(1)), (Interpolation) pb.getObjectParameter(3)));
        r.define("shear", 1, new Class[] {Float.class, EnumeratedParameter.class, Number.class, Number.class,
            Interpolation.class}, new Object[] {0f, ShearDescriptor.SHEAR_HORIZONTAL, 0f, 0f, nearest},
            AreaOps::shear);
        r.define("affine", 1, new Class[] {AffineTransform.class, Interpolation.class},
            new Object[] {none, nearest}, (pb, h) -> FileOps.transform(FileOps.source(pb, 0),
                (AffineTransform) pb.getObjectParameter(0), (Interpolation) pb.getObjectParameter(1)));
        r.define("filteredsubsample", 1, new Class[] {Double.class, Double.class},
            new Object[] {none, none}, AreaOps::subsample);

        r.define("convolve", 1, new Class[] {KernelJAI.class}, new Object[] {none},
            (pb, h) -> each(FileOps.source(pb, 0), null, (v, w, ht) -> convolve(v, w, ht, kernel(pb, 0))));
        r.define("boxfilter", 1, new Class[] {Integer.class, Integer.class, Integer.class, Integer.class},
            new Object[] {none, none, none, none}, (pb, h) -> each(FileOps.source(pb, 0), null, (v, w, ht) ->
                convolve(v, w, ht, box(pb.getIntParameter(0), pb.getIntParameter(1),
                    pb.getIntParameter(2), pb.getIntParameter(3)))));
        Class[] filter = {EnumeratedParameter.class, Integer.class};
        Object[] filterDefaults = {none, none};
        r.define("medianfilter", 1, filter, filterDefaults, (pb, h) -> rankFilter(pb, 0));
        r.define("maxfilter", 1, filter, filterDefaults, (pb, h) -> rankFilter(pb, 1));
        r.define("minfilter", 1, filter, filterDefaults, (pb, h) -> rankFilter(pb, -1));
        r.define("unsharpmask", 1, new Class[] {KernelJAI.class, Float.class}, new Object[] {none, none},
            (pb, h) -> each(FileOps.source(pb, 0), null, (v, w, ht) -> {
                double[] low = convolve(v, w, ht, kernel(pb, 0));
                float gain = pb.getFloatParameter(1);
                for (int i = 0; i < low.length; i++) low[i] = v[i] + gain * (v[i] - low[i]);
                return low;
            }));
        r.define("gradientmagnitude", 1, new Class[] {KernelJAI.class, KernelJAI.class},
            new Object[] {none, none}, (pb, h) -> each(FileOps.source(pb, 0), null, (v, w, ht) -> {
                double[] c1 = convolve(v, w, ht, kernel(pb, 0)), c2 = convolve(v, w, ht, kernel(pb, 1));
                for (int i = 0; i < c1.length; i++) c1[i] = Math.sqrt(c1[i] * c1[i] + c2[i] * c2[i]);
                return c1;
            }));
        Class[] element = {KernelJAI.class};
        Object[] elementDefault = {none};
        r.define("dilate", 1, element, elementDefault, (pb, h) -> each(FileOps.source(pb, 0), null,
            (v, w, ht) -> dilate(v, w, ht, kernel(pb, 0))));
        r.define("erode", 1, element, elementDefault, (pb, h) -> each(FileOps.source(pb, 0), null,
            (v, w, ht) -> erode(v, w, ht, kernel(pb, 0))));
        r.define("opening", 1, element, elementDefault, (pb, h) -> each(FileOps.source(pb, 0), null,
            (v, w, ht) -> dilate(erode(v, w, ht, kernel(pb, 0)), w, ht, kernel(pb, 0))));
        r.define("closing", 1, element, elementDefault, (pb, h) -> each(FileOps.source(pb, 0), null,
            (v, w, ht) -> erode(dilate(v, w, ht, kernel(pb, 0)), w, ht, kernel(pb, 0))));
    }

    private static KernelJAI kernel(ParameterBlock pb, int index) {
        return (KernelJAI) pb.getObjectParameter(index);
    }

    /** The pixels of the rectangle x, y, w, h, where they are in the source. */
    private static RenderedImage crop(ParameterBlock pb, RenderingHints h) {
        PlanarImage src = FileOps.source(pb, 0);
        Rectangle rect = new Rectangle(Math.round(pb.getFloatParameter(0)), Math.round(pb.getFloatParameter(1)),
            Math.round(pb.getFloatParameter(2)), Math.round(pb.getFloatParameter(3)));
        // A rectangle that reaches past the source is cut to the source's bounds, where JAI's crop
        // rejects it.
        return new RasterImage(src.getData(rect.intersection(src.getBounds())), src.getColorModel());
    }

    /**
     * The source moved by dx, dy: whole pixels (or any move with the nearest neighbour) move the
     * origin only; a fractional bilinear move resamples.
     */
    private static RenderedImage translate(ParameterBlock pb, RenderingHints h) {
        PlanarImage src = FileOps.source(pb, 0);
        float dx = pb.getFloatParameter(0), dy = pb.getFloatParameter(1);
        Interpolation interp = (Interpolation) pb.getObjectParameter(2);
        if ((dx == Math.round(dx) && dy == Math.round(dy))
                || interp == null || interp.getType() != Interpolation.INTERP_BILINEAR)
            // a writable child: Java2D draws a read-only tile away from 0,0 wrongly
            return new RasterImage(((WritableRaster) src.getData()).createWritableTranslatedChild(
                src.getMinX() + Math.round(dx), src.getMinY() + Math.round(dy)), src.getColorModel());
        return FileOps.transform(src, AffineTransform.getTranslateInstance(dx, dy), interp);
    }

    /**
     * The flips and quarter turns (clockwise for ROTATE_90), the result at the source's origin:
     * each maps the w x h pixel area onto the result's area.
     */
    private static RenderedImage transpose(ParameterBlock pb, RenderingHints h) {
        PlanarImage src = FileOps.source(pb, 0);
        int w = src.getWidth(), ht = src.getHeight();
        AffineTransform t = AffineTransform.getTranslateInstance(src.getMinX(), src.getMinY());
        switch (((EnumeratedParameter) pb.getObjectParameter(0)).getValue()) {
            case 0: t.concatenate(new AffineTransform(1, 0, 0, -1, 0, ht)); break;   // FLIP_VERTICAL
            case 1: t.concatenate(new AffineTransform(-1, 0, 0, 1, w, 0)); break;    // FLIP_HORIZONTAL
            case 2: t.concatenate(new AffineTransform(0, 1, 1, 0, 0, 0)); break;     // FLIP_DIAGONAL
            case 3: t.concatenate(new AffineTransform(0, -1, -1, 0, ht, w)); break;  // FLIP_ANTIDIAGONAL
            case 4: t.concatenate(new AffineTransform(0, 1, -1, 0, ht, 0)); break;   // ROTATE_90
            case 5: t.concatenate(new AffineTransform(-1, 0, 0, -1, w, ht)); break;  // ROTATE_180
            default: t.concatenate(new AffineTransform(0, -1, 1, 0, 0, w));          // ROTATE_270
        }
        t.translate(-src.getMinX(), -src.getMinY());
        return FileOps.transform(src, t, null);
    }

    /** x' = x + shear*y + tx (horizontal) or y' = y + shear*x + ty (vertical). */
    private static RenderedImage shear(ParameterBlock pb, RenderingHints h) {
        float s = pb.getFloatParameter(0);
        double tx = ((Number) pb.getObjectParameter(2)).doubleValue();
        double ty = ((Number) pb.getObjectParameter(3)).doubleValue();
        AffineTransform t = ShearDescriptor.SHEAR_VERTICAL.equals(pb.getObjectParameter(1))
            ? new AffineTransform(1, s, 0, 1, 0, ty) : new AffineTransform(1, 0, s, 1, tx, 0);
        return FileOps.transform(FileOps.source(pb, 0), t, (Interpolation) pb.getObjectParameter(4));
    }

    /**
     * One pixel of each block of factorX x factorY (the factors rounded) after a box average of
     * that block: the result's bounds are the source's divided by the factors.
     */
    private static RenderedImage subsample(ParameterBlock pb, RenderingHints h) {
        PlanarImage src = FileOps.source(pb, 0);
        int n = (int) Math.max(1, Math.round(pb.getDoubleParameter(0)));
        int m = (int) Math.max(1, Math.round(pb.getDoubleParameter(1)));
        int dw = (src.getWidth() + n - 1) / n, dh = (src.getHeight() + m - 1) / m;
        Rectangle bounds = new Rectangle(Math.floorDiv(src.getMinX(), n), Math.floorDiv(src.getMinY(), m), dw, dh);
        return each(src, bounds, (v, w, ht) -> {
            double[] avg = convolve(v, w, ht, box(n, m, 0, 0)), r = new double[dw * dh];
            for (int y = 0; y < dh; y++)
                for (int x = 0; x < dw; x++) r[y * dw + x] = avg[y * m * w + x * n];
            return r;
        });
    }

    /**
     * The result of f on each band of the source, brought into the data type's range, within
     * bounds (null: the source's bounds).
     */
    private static RenderedImage each(PlanarImage src, Rectangle bounds, BandOp f) {
        Raster in = src.getData();
        if (bounds == null) bounds = src.getBounds();
        // The result always keeps the source's bounds. Without a border extender hint, JAI gives
        // the neighbourhood operations a result smaller by the kernel's padding.
        WritableRaster out = in.createCompatibleWritableRaster(bounds.x, bounds.y, bounds.width, bounds.height);
        int w = in.getWidth(), h = in.getHeight(), type = in.getSampleModel().getDataType();
        double[] v = new double[w * h];
        for (int b = 0; b < in.getNumBands(); b++) {
            in.getSamples(in.getMinX(), in.getMinY(), w, h, b, v);
            double[] r = f.apply(v, w, h);
            int bits = in.getSampleModel().getSampleSize(b);
            for (int i = 0; i < r.length; i++) r[i] = FileOps.clamp(r[i], type, bits);
            out.setSamples(bounds.x, bounds.y, bounds.width, bounds.height, b, r);
        }
        return new RasterImage(out, src.getColorModel());
    }

    /** A w x h box average with its key element at x, y. */
    private static KernelJAI box(int w, int h, int x, int y) {
        float[] data = new float[w * h];
        Arrays.fill(data, 1f / (w * h));
        return new KernelJAI(w, h, x, y, data);
    }

    /** Sum of k(i, j) * v(x + i - xOrigin, y + j - yOrigin), the kernel laid on as it is. */
    private static double[] convolve(double[] v, int w, int h, KernelJAI k) {
        double[] r = new double[w * h];
        int kw = k.getWidth(), kh = k.getHeight(), xo = k.getXOrigin(), yo = k.getYOrigin();
        float[] kd = k.getKernelData();
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                double s = 0;
                for (int j = 0; j < kh; j++) {
                    int row = Math.max(0, Math.min(h - 1, y + j - yo)) * w;
                    for (int i = 0; i < kw; i++)
                        s += kd[j * kw + i] * v[row + Math.max(0, Math.min(w - 1, x + i - xo))];
                }
                r[y * w + x] = s;
            }
        return r;
    }

    /** Median (0), max (1) or min (-1) filter of a square, plus or x mask of the given size. */
    private static RenderedImage rankFilter(ParameterBlock pb, int kind) {
        int shape = ((EnumeratedParameter) pb.getObjectParameter(0)).getValue(), size = pb.getIntParameter(1);
        float[] mask = new float[size * size];
        for (int j = 0; j < size; j++)
            for (int i = 0; i < size; i++)
                mask[j * size + i] = shape == 1 || (shape == 2 && (i == size / 2 || j == size / 2))
                    || (shape == 3 && (i == j || i + j == size - 1)) ? 1 : 0;
        KernelJAI k = new KernelJAI(size, size, mask);
        return each(FileOps.source(pb, 0), null, (v, w, h) -> rank(v, w, h, k, kind, 1));
    }

    /** Max of v(x - b) over the element's offsets b (its non-zero entries from its origin). */
    private static double[] dilate(double[] v, int w, int h, KernelJAI k) {
        return rank(v, w, h, k, 1, -1);
    }

    /** Min of v(x + b) over the element's offsets b. */
    private static double[] erode(double[] v, int w, int h, KernelJAI k) {
        return rank(v, w, h, k, -1, 1);
    }

    /**
     * Median (kind 0), max (1) or min (-1) of v(x + sign*b) over the offsets b of the mask's
     * non-zero entries from its origin.
     */
    private static double[] rank(double[] v, int w, int h, KernelJAI k, int kind, int sign) {
        int n = 0;
        int[] dx = new int[k.getWidth() * k.getHeight()], dy = new int[dx.length];
        for (int j = 0; j < k.getHeight(); j++)
            for (int i = 0; i < k.getWidth(); i++)
                if (k.getElement(i, j) != 0) {
                    dx[n] = sign * (i - k.getXOrigin());
                    dy[n++] = sign * (j - k.getYOrigin());
                }
        double[] r = new double[w * h], s = new double[n];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                for (int e = 0; e < n; e++)
                    s[e] = v[Math.max(0, Math.min(h - 1, y + dy[e])) * w + Math.max(0, Math.min(w - 1, x + dx[e]))];
                Arrays.sort(s);
                r[y * w + x] = s[kind < 0 ? 0 : kind > 0 ? n - 1 : n / 2];
            }
        return r;
    }
}
