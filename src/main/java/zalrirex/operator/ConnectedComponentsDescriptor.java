package zalrirex.operator;

import java.awt.RenderingHints;
import java.awt.image.BandedSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;

import javax.media.jai.ImageLayout;
import javax.media.jai.OperationDescriptorImpl;

/**
 * An <code>OperationDescriptor</code> class for the ConnectedComponents operation (no
 * parameters).
 */
public class ConnectedComponentsDescriptor extends OperationDescriptorImpl
    implements RenderedImageFactory {

    /**
     * The resource strings which provide the general documentation
     * and specify the parameter list for the "ConnectedComponents" operation.
     */
    private static final String[][] resources = {
        {"GlobalName", "ConnectedComponents"},
        {"LocalName", "ConnectedComponents"},
        {"Vendor", "zalrirex.example"},
        {"Description", "Label the 4-connected components of the nonzero pixels."},
        {"DocURL", "http://docs.example/jai/ConnectedComponentsDescriptor.html"},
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
    public ConnectedComponentsDescriptor() {
        // No parameters, and the null last argument declares no value ranges.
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
        // validateParameters accepts every block, so this never returns null here.
        if (!validateParameters(paramBlock)) return null;
        RenderedImage source = paramBlock.getRenderedSource(0);
        // One int band, so the labels are not cut to the 256 values of a byte.
        ImageLayout layout = new ImageLayout();
        // The label image has the source's size and one band, whatever the source's bands.
        layout.setSampleModel(new BandedSampleModel(DataBuffer.TYPE_INT,
                                                    source.getWidth(), source.getHeight(), 1));
        return new ConnectedComponentsOpImage(source, layout);
    }

    /** Accepts every parameter block.
     *
     * Refer to <code>OperationDescriptor.validateParameters</code>
     * for more details.
     */
    public boolean validateParameters(ParameterBlock pb) {
        // Nothing is checked, so create always goes on to build the image.
        return true;
    }

}
