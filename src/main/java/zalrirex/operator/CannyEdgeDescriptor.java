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
 * An <code>OperationDescriptor</code> class for the CannyEdge operation: one source and the low
 * and high hysteresis thresholds on the gradient magnitude.
 */
public class CannyEdgeDescriptor extends OperationDescriptorImpl
    implements RenderedImageFactory {

    /**
     * The resource strings which provide the general documentation
     * and specify the parameter list for the "CannyEdge" operation.
     */
    private static final String[][] resources = {
        {"GlobalName", "CannyEdge"},
        {"LocalName", "CannyEdge"},
        {"Vendor", "zalrirex.example"},
        {"Description", "Canny edge detector."},
        {"DocURL", "http://docs.example/jai/CannyEdgeDescriptor.html"},
        {"Version", "beta"}
    };

    /** The supported rendering mode. */
    private static final String[] supportedModes = {"rendered"};

    /** The number of sources required by this operator. */
    private static final int numSources = 1;

    /** The names of the parameters. */
    private static final String[] paramNames = {"lowThreshold", "highThreshold"};

    /** The types of the parameters. */
    private static final Class[] paramClasses = {Integer.class, Integer.class};

    /** The default values of the parameters. */
    private static final Object[] paramDefaults = {10, 30};

    /**
     * Sole Constructor.
     */
    public CannyEdgeDescriptor() {
        // The null last argument declares no value ranges for the parameters.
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
        // One byte band for the 0/255 edge map.
        ImageLayout layout = new ImageLayout();
        // The edge map has one band and the source's size, whatever the source's bands.
        layout.setSampleModel(new BandedSampleModel(DataBuffer.TYPE_BYTE,
                                                    source.getWidth(), source.getHeight(), 1));
        // Parameters of a type other than Integer fail here with a ClassCastException.
        return new CannyEdgeOpImage(source, layout,
                                    (Integer)paramBlock.getObjectParameter(0),
                                    (Integer)paramBlock.getObjectParameter(1));
    }

    /** Accepts every parameter block.
     *
     * Refer to <code>OperationDescriptor.validateParameters</code>
     * for more details.
     */
    public boolean validateParameters(ParameterBlock pb) {
        // Any values pass, low above high included; then every suppressed maximum reaching low is
        // an edge.
        return true;
    }

}
