/*
 * Stand-in for the imaging library (javax.media.jai), written for ZalriRex from its callers.
 */
package javax.media.jai;

import java.awt.image.Raster;
import java.awt.image.RenderedImage;

/**
 * A region of interest given by a mask image: the pixels whose band 0 is non-zero.
 */
public class ROI implements java.io.Serializable {

    private final transient Raster mask;

    public ROI(RenderedImage im) {
        mask = im.getData();
    }

    public boolean contains(int x, int y) {
        return x >= mask.getMinX() && y >= mask.getMinY()
            && x < mask.getMinX() + mask.getWidth() && y < mask.getMinY() + mask.getHeight()
            && mask.getSample(x, y, 0) != 0;
    }
}
