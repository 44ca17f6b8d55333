package zalrirex.operator;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;

import javax.media.jai.ImageLayout;
import javax.media.jai.OperationDescriptorImpl;

/**
 * An <code>OperationDescriptor</code> class for the Mean2 operation: the mean of two images.
 */
public class Mean2Descriptor extends OperationDescriptorImpl
    implements RenderedImageFactory {

    /**
     * The resource strings which provide the general documentation
     * and specify the parameter list for the "Mean2" operation.
     */
    private static final String[][] resources = {
        {"GlobalName", "Mean2"},
        {"LocalName", "Mean2"},
        {"Vendor", "zalrirex.example"},
        {"Description", "Mean of two images."},
        {"DocURL", "http://docs.example/jai/Mean2Descriptor.html"},
        {"Version", "beta"}
    };

    /** The supported rendering mode. */
    private static final String[] supportedModes = {"rendered"};

    /** The number of sources required by this operator. */
    private static final int numSources = 2;

    /** The names of the parameters. */
    private static final String[] paramNames = {};

    /** The types of the parameters. */
    private static final Class[] paramClasses = {};

    /** The default values of the parameters. */
    private static final Object[] paramDefaults = {};

    /**
     * Sole Constructor.
     */
    public Mean2Descriptor() {
        // Two sources are required and there are no parameters; the trailing null gives no
        // valid-value ranges.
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
        if (!validateParameters(paramBlock)) return null;
        // The whole source list is passed on, not just one rendered source as in the single-source
        // descriptors.
        return new Mean2OpImage(paramBlock.getSources(), new ImageLayout(), null, false);
    }

    /** Accepts every parameter block.
     *
     * Refer to <code>OperationDescriptor.validateParameters</code>
     * for more details.
     */
    public boolean validateParameters(ParameterBlock pb) {
        // Every block is accepted, so create never returns null. Nothing here checks that the two
        // sources agree in size or bands.
        return true;
    }

}
