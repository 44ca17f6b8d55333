/*
 * Stand-in for the imaging library (javax.media.jai), written for ZalriRex from its callers.
 */
package javax.media.jai;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Map;
import java.util.Vector;

/**
 * An operator's image: its layout comes from the ImageLayout's set fields, the rest from its
 * first source; its pixels are computed once, on first use, by {@link #computeWhole}.
 */
public abstract class OpImage extends PlanarImage {

    private WritableRaster computed;

    protected OpImage(Vector sources, ImageLayout layout, Map configuration) {
        if (layout == null) layout = new ImageLayout();
        for (Object s : sources) addSource(s);
        RenderedImage first = sources.isEmpty() ? null : (RenderedImage) sources.get(0);
        int w = layout.getWidth(first), h = layout.getHeight(first);
        SampleModel sm = layout.getSampleModel(first);
        if (sm.getWidth() != w || sm.getHeight() != h) sm = sm.createCompatibleSampleModel(w, h);
        ColorModel cm = layout.getColorModel(first);
        if (cm == null || !cm.isCompatibleSampleModel(sm)) cm = RasterImage.colorModelFor(sm);
        setLayout(layout.getMinX(first), layout.getMinY(first), w, h, sm, cm);
    }

    protected static Vector vectorize(RenderedImage source) {
        Vector v = new Vector();
        v.add(source);
        return v;
    }

    /** The source rectangle that the destination rectangle needs: the same one. */
    public Rectangle mapDestRect(Rectangle destRect, int sourceIndex) {
        // Abstract in the library; here every rectangle maps to itself.
        return new Rectangle(destRect);
    }

    /** Tags 0..n-1 for the sources, n for the destination. */
    protected RasterFormatTag[] getFormatTags() {
        RasterFormatTag[] tags = new RasterFormatTag[getSources().size() + 1];
        for (int i = 0; i < tags.length; i++) tags[i] = new RasterFormatTag(i);
        return tags;
    }

    /** Computes the whole destination from the whole sources. */
    protected abstract void computeWhole(Raster[] sources, WritableRaster dest, Rectangle destRect);

    /**
     * The whole image is computed once and kept; the library computes tiles on demand and caches
     * them.
     */
    protected synchronized Raster getWholeRaster() {
        if (computed == null) {
            Raster[] src = new Raster[getSources().size()];
            for (int i = 0; i < src.length; i++) src[i] = getSourceImage(i).getData();
            WritableRaster dest = Raster.createWritableRaster(getSampleModel(), new Point(getMinX(), getMinY()));
            computeWhole(src, dest, getBounds());
            computed = dest;
        }
        return computed;
    }
}
