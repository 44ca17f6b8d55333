package zalrirex.operator;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;

import javax.media.jai.ImageLayout;
import javax.media.jai.OperationDescriptorImpl;

/**
 * An <code>OperationDescriptor</code> class for the HueSaturation operation (no parameters).
 */
public class HueSaturationDescriptor extends OperationDescriptorImpl
    implements RenderedImageFactory {

    /**
     * The resource strings which provide the general documentation
     * and specify the parameter list for the "HueSaturation" operation.
     */
    private static final String[][] resources = {
        {"GlobalName", "HueSaturation"},
        {"LocalName", "HueSaturation"},
        {"Vendor", "zalrirex.example"},
        {"Description", "Compute the hue-saturation diagram of an RGB image."},
        {"DocURL", "http://docs.example/jai/HueSaturationDescriptor.html"},
        {"Version", "beta"}
    };

    /** The supported rendering mode. */
    private static final String[] supportedModes = {"rendered"};

    /** The number of sources required by this operator. */
    private static final int numSources = 1;

    /** The names of the parameters. */
    private static final String[] paramNames = {};

    /** The types of the parameters. */
    private static final Class[] paramClasses = {};

    /** The default values of the parameters. */
    private static final Object[] paramDefaults = {};

    /**
     * Sole Constructor.
     */
    public HueSaturationDescriptor() {
        // The trailing null gives no valid-value ranges, and there are no parameters to range.
        super(resources,
              supportedModes,
              numSources,
              paramNames,
              paramClasses,
              paramDefaults,
              null
              );
    }

    /** Creates the operator image. */
    public RenderedImage create(ParameterBlock paramBlock,
                                RenderingHints renderHints) {
        // validateParameters always returns true, so this never returns null. The fixed 256x256
        // layout is what the diagram's coordinates in HueSaturationOpImage assume.
        if (!validateParameters(paramBlock)) return null;
        // The output layout is fixed at 256x256 pixels from the origin, whatever the source size.
        return new HueSaturationOpImage(paramBlock.getRenderedSource(0),
                                        new ImageLayout(0, 0, 256, 256));
    }

    /** Accepts every parameter block.
     *
     * Refer to <code>OperationDescriptor.validateParameters</code>
     * for more details.
     */
    public boolean validateParameters(ParameterBlock pb) {
        // Any source is accepted, but HueSaturationOpImage reads bands 0, 1 and 2 of every source
        // pixel.
        return true;
    }

}
