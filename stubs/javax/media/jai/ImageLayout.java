/*
 * Stand-in for the imaging library (javax.media.jai), written for ZalriRex from its callers.
 */
package javax.media.jai;

import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;

/**
 * The layout wanted for a result: any of its bounds, sample model and colour model; what is not
 * set comes from a fallback image.
 */
public class ImageLayout implements Cloneable {

    private Integer minX, minY, width, height;
    private SampleModel sampleModel;
    private ColorModel colorModel;

    public ImageLayout() {}

    public ImageLayout(int minX, int minY, int width, int height) {
        this.minX = minX;
        this.minY = minY;
        this.width = width;
        this.height = height;
    }

    public ImageLayout(RenderedImage im) {
        this(im.getMinX(), im.getMinY(), im.getWidth(), im.getHeight());
        sampleModel = im.getSampleModel();
        colorModel = im.getColorModel();
    }

    /**
     * When the value is unset and the fallback is null, these getters throw NullPointerException
     * here; the library's ImageLayout returns 0.
     */
    public int getMinX(RenderedImage fallback) { return minX != null ? minX : fallback.getMinX(); }
    public int getMinY(RenderedImage fallback) { return minY != null ? minY : fallback.getMinY(); }
    public int getWidth(RenderedImage fallback) { return width != null ? width : fallback.getWidth(); }
    public int getHeight(RenderedImage fallback) { return height != null ? height : fallback.getHeight(); }

    public SampleModel getSampleModel(RenderedImage fallback) {
        return sampleModel != null ? sampleModel : fallback == null ? null : fallback.getSampleModel();
    }

    public ColorModel getColorModel(RenderedImage fallback) {
        return colorModel != null ? colorModel : fallback == null ? null : fallback.getColorModel();
    }

    public ImageLayout setMinX(int v) { minX = v; return this; }
    public ImageLayout setMinY(int v) { minY = v; return this; }
    public ImageLayout setWidth(int v) { width = v; return this; }
    public ImageLayout setHeight(int v) { height = v; return this; }
    /**
     * Unlike the library, there is no setColorModel: a colour model comes only from the image
     * constructor.
     */
    public ImageLayout setSampleModel(SampleModel v) { sampleModel = v; return this; }
}
