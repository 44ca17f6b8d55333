/*
 * Stand-in for the imaging library (javax.media.jai), written for ZalriRex from its callers.
 */
package javax.media.jai;

import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.Map;
import java.util.Vector;

/**
 * An operator whose every destination pixel depends on the same pixel of the sources; its
 * bounds are the intersection of the sources' bounds.
 */
public abstract class PointOpImage extends OpImage {

    /**
     * cobbleSources is ignored here; in JAI it asks for each source as one raster.
     */
    public PointOpImage(Vector sources, ImageLayout layout, Map configuration, boolean cobbleSources) {
        super(sources, intersect(sources, layout), configuration);
    }

    private static ImageLayout intersect(Vector sources, ImageLayout layout) {
        if (layout == null) layout = new ImageLayout();
        Rectangle r = null;
        for (Object s : sources) {
            java.awt.image.RenderedImage im = (java.awt.image.RenderedImage) s;
            Rectangle b = new Rectangle(im.getMinX(), im.getMinY(), im.getWidth(), im.getHeight());
            r = r == null ? b : r.intersection(b);
        }
        if (r == null || r.isEmpty()) throw new IllegalArgumentException("The sources do not overlap");
        return layout.setMinX(r.x).setMinY(r.y).setWidth(r.width).setHeight(r.height);
    }

    protected abstract void computeRect(Raster[] sources, WritableRaster dest, Rectangle destRect);

    protected void computeWhole(Raster[] sources, WritableRaster dest, Rectangle destRect) {
        computeRect(sources, dest, destRect);
    }
}
