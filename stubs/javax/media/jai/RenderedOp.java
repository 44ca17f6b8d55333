/*
 * Stand-in for the imaging library (javax.media.jai), written for ZalriRex from its callers.
 */
package javax.media.jai;

import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;
import java.util.Locale;

/**
 * An operation node: the operation's name and its checked parameter block. Its pixels are
 * computed on first use. Its properties are its own, then the rendering's, then its first
 * source's.
 */
public class RenderedOp extends PlanarImage {

    protected final OperationRegistry registry;
    protected final String opName;
    protected final ParameterBlock parameterBlock;
    protected final RenderingHints hints;
    private PlanarImage rendering;

    public RenderedOp(OperationRegistry registry, String opName, ParameterBlock pb,
                      RenderingHints hints) {
        this.registry = registry;
        this.opName = opName;
        this.parameterBlock = validate(registry, opName, pb == null ? new ParameterBlock() : pb);
        this.hints = hints;
        for (Object s : parameterBlock.getSources()) addSource(s);
    }

    /** Checks the block against the descriptor and fills the missing parameters with defaults. */
    private static ParameterBlock validate(OperationRegistry registry, String opName, ParameterBlock pb) {
        OperationDescriptor desc = (OperationDescriptor) registry.getDescriptor("rendered", opName);
        if (desc == null) throw new IllegalArgumentException("Unknown operation: " + opName);
        if (pb.getNumSources() < desc.getNumSources())
            throw new IllegalArgumentException(opName + ": needs " + desc.getNumSources() + " sources");
        for (Object s : pb.getSources()) {
            if (!(s instanceof RenderedImage))
                throw new IllegalArgumentException(opName + ": a source is not a rendered image");
        }
        ParameterBlock checked = (ParameterBlock) pb.clone();
        Class[] classes = desc.getParamClasses();
        Object[] defaults = desc.getParamDefaults();
        for (int i = 0; i < classes.length; i++) {
            if (i >= checked.getNumParameters()) {
                if (defaults[i] == OperationDescriptor.NO_PARAMETER_DEFAULT)
                    throw new IllegalArgumentException(opName + ": parameter " + i + " is missing");
                checked.add(defaults[i]);
            }
            Object v = checked.getObjectParameter(i);
            if (v != null && !classes[i].isInstance(v))
                throw new IllegalArgumentException(opName + ": parameter " + i + " must be a "
                        + classes[i].getName() + ", not a " + v.getClass().getName());
        }
        return checked;
    }

    /** Computes the node's image. */
    protected PlanarImage createRendering() {
        RenderedImageFactory f = registry.getFactory(opName);
        if (f == null) throw new IllegalStateException("No factory for " + opName);
        RenderedImage im = f.create(parameterBlock, hints);
        if (im == null) throw new IllegalArgumentException(opName + " could not be rendered");
        return wrapRenderedImage(im);
    }

    /** The computed image (computed on the first call). */
    public synchronized PlanarImage getRendering() {
        if (rendering == null) rendering = createRendering();
        return rendering;
    }

    protected Raster getWholeRaster() { return getRendering().getWholeRaster(); }

    public int getMinX() { return getRendering().getMinX(); }
    public int getMinY() { return getRendering().getMinY(); }
    public int getWidth() { return getRendering().getWidth(); }
    public int getHeight() { return getRendering().getHeight(); }
    public SampleModel getSampleModel() { return getRendering().getSampleModel(); }
    public ColorModel getColorModel() { return getRendering().getColorModel(); }

    public Object getProperty(String name) {
        Object v = super.getProperty(name);
        if (v != Image.UndefinedProperty) return v;
        v = getRendering().getProperty(name);
        if (v != null && v != Image.UndefinedProperty) return v;
        if (parameterBlock.getNumSources() > 0 && parameterBlock.getSource(0) instanceof RenderedImage) {
            v = ((RenderedImage) parameterBlock.getSource(0)).getProperty(name.toLowerCase(Locale.ROOT));
            if (v != null) return v;
        }
        return Image.UndefinedProperty;
    }

    public String[] getPropertyNames() {
        java.util.LinkedHashSet<String> names = new java.util.LinkedHashSet<>();
        if (parameterBlock.getNumSources() > 0 && parameterBlock.getSource(0) instanceof RenderedImage) {
            String[] s = ((RenderedImage) parameterBlock.getSource(0)).getPropertyNames();
            if (s != null) names.addAll(java.util.Arrays.asList(s));
        }
        String[] r = getRendering().getPropertyNames();
        if (r != null) names.addAll(java.util.Arrays.asList(r));
        String[] own = super.getPropertyNames();
        if (own != null) names.addAll(java.util.Arrays.asList(own));
        return names.isEmpty() ? null : names.toArray(new String[0]);
    }
}
