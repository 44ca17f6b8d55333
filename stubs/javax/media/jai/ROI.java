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

    private transient Raster mask;

    public ROI(RenderedImage im) {
        mask = im.getData();
    }

    public boolean contains(int x, int y) {
        return x >= mask.getMinX() && y >= mask.getMinY()
            && x < mask.getMinX() + mask.getWidth() && y < mask.getMinY() + mask.getHeight()
            && mask.getSample(x, y, 0) != 0;
    }

    /** The mask goes as its bounds and band 0: a Raster cannot be serialized. */
    private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
        out.writeObject(mask.getBounds());
        out.writeObject(mask.getSamples(mask.getMinX(), mask.getMinY(), mask.getWidth(), mask.getHeight(), 0, (int[]) null));
    }

    private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
        java.awt.Rectangle b = (java.awt.Rectangle) in.readObject();
        java.awt.image.WritableRaster r = Raster.createBandedRaster(java.awt.image.DataBuffer.TYPE_INT,
            b.width, b.height, 1, b.getLocation());
        r.setSamples(b.x, b.y, b.width, b.height, 0, (int[]) in.readObject());
        mask = r;
    }
}
