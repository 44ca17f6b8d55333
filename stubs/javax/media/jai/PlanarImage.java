/*
 * Stand-in for the imaging library (javax.media.jai), written for ZalriRex from its callers.
 */
package javax.media.jai;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * A rendered image held as one tile, with its sources and its properties (names ignore case).
 */
public abstract class PlanarImage implements RenderedImage {

    protected int minX, minY, width, height;
    protected SampleModel sampleModel;
    protected ColorModel colorModel;
    private final Hashtable<String, Object> properties = new Hashtable<>();
    private final Vector<PlanarImage> sources = new Vector<>();

    protected PlanarImage() {}

    /** Sets the bounds, sample model and colour model of this image. */
    protected void setLayout(int minX, int minY, int width, int height,
                             SampleModel sampleModel, ColorModel colorModel) {
        this.minX = minX;
        this.minY = minY;
        this.width = width;
        this.height = height;
        this.sampleModel = sampleModel;
        this.colorModel = colorModel;
    }

    /** The whole image as one raster, origin at (minX, minY). */
    protected abstract Raster getWholeRaster();

    /** Wraps any rendered image as a PlanarImage (itself when it is one already). */
    public static PlanarImage wrapRenderedImage(RenderedImage im) {
        if (im == null) throw new IllegalArgumentException("null image");
        if (im instanceof PlanarImage) return (PlanarImage) im;
        // Copies all pixels and defined properties into a new image at once, whereas the library
        // wraps the source in an adapter that reads from it on demand.
        RasterImage r = new RasterImage(im.getData(), im.getColorModel());
        String[] names = im.getPropertyNames();
        if (names != null) {
            for (String n : names) {
                Object v = im.getProperty(n);
                if (v != null && v != Image.UndefinedProperty) r.setProperty(n, v);
            }
        }
        return r;
    }

    public PlanarImage createSnapshot() { return this; }

    public int getMinX() { return minX; }
    public int getMinY() { return minY; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getMaxX() { return getMinX() + getWidth(); }
    public int getMaxY() { return getMinY() + getHeight(); }
    public Rectangle getBounds() { return new Rectangle(getMinX(), getMinY(), getWidth(), getHeight()); }
    public SampleModel getSampleModel() { return sampleModel; }
    public ColorModel getColorModel() { return colorModel; }
    public int getNumBands() { return getSampleModel().getNumBands(); }

    /**
     * Always one tile spanning the whole image in this stub, whereas the library's PlanarImage
     * derives its tile count and grid from the tile layout.
     */
    public int getNumXTiles() { return 1; }
    public int getNumYTiles() { return 1; }
    public int getMinTileX() { return 0; }
    public int getMinTileY() { return 0; }
    public int getTileWidth() { return getWidth(); }
    public int getTileHeight() { return getHeight(); }
    public int getTileGridXOffset() { return getMinX(); }
    public int getTileGridYOffset() { return getMinY(); }

    public Raster getTile(int tileX, int tileY) {
        return tileX == 0 && tileY == 0 ? getWholeRaster() : null;
    }

    public Raster getData() {
        return getData(getBounds());
    }

    public Raster getData(Rectangle rect) {
        Raster whole = getWholeRaster();
        WritableRaster copy = whole.createCompatibleWritableRaster(rect.x, rect.y, rect.width, rect.height);
        Rectangle r = rect.intersection(whole.getBounds());
        copy.setRect(whole.createChild(r.x, r.y, r.width, r.height, r.x, r.y, null));
        return copy;
    }

    public WritableRaster copyData(WritableRaster raster) {
        if (raster == null) return (WritableRaster) getData();
        raster.setRect(getWholeRaster());
        return raster;
    }

    /** This image as a BufferedImage (origin moved to 0,0). */
    public BufferedImage getAsBufferedImage() {
        Raster whole = getWholeRaster();
        WritableRaster r = whole.createCompatibleWritableRaster(getWidth(), getHeight());
        r.setRect(-getMinX(), -getMinY(), whole);
        ColorModel cm = getColorModel();
        if (cm == null) throw new IllegalArgumentException("This image has no colour model");
        return new BufferedImage(cm, r, cm.isAlphaPremultiplied(), null);
    }

    public Vector getSources() { return sources; }

    public PlanarImage getSourceImage(int index) { return sources.get(index); }

    /**
     * Only rendered images are kept, wrapped as PlanarImage; any other source, null included, is
     * dropped without error, whereas the library stores any non-null object as given and refuses
     * null.
     */
    protected void addSource(Object source) {
        if (source instanceof RenderedImage) sources.add(wrapRenderedImage((RenderedImage) source));
    }

    public Object getProperty(String name) {
        Object v = properties.get(name.toLowerCase(Locale.ROOT));
        return v == null ? Image.UndefinedProperty : v;
    }

    public void setProperty(String name, Object value) {
        properties.put(name.toLowerCase(Locale.ROOT), value);
    }

    public String[] getPropertyNames() {
        return properties.isEmpty() ? null : properties.keySet().toArray(new String[0]);
    }
}
