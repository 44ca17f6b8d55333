/*
 * Stand-in for the imaging library (javax.media.jai), written for ZalriRex from its callers.
 */
package javax.media.jai;

import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.Map;
import java.util.Vector;

/**
 * An operator computed in one piece from its whole sources.
 */
public abstract class UntiledOpImage extends OpImage {

    public UntiledOpImage(RenderedImage source, Map configuration, ImageLayout layout) {
        // This stub passes the layout on unchanged, whereas the library's constructor sets the
        // tile grid to one tile covering the whole image.
        super(vectorize(source), layout, configuration);
    }

    public UntiledOpImage(Vector sources, Map configuration, ImageLayout layout) {
        super(sources, layout, configuration);
    }

    protected abstract void computeImage(Raster[] sources, WritableRaster dest, Rectangle destRect);

    protected void computeWhole(Raster[] sources, WritableRaster dest, Rectangle destRect) {
        computeImage(sources, dest, destRect);
    }
}
