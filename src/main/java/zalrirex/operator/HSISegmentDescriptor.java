package zalrirex.operator;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;

import javax.media.jai.ImageLayout;
import javax.media.jai.OperationDescriptorImpl;

/**
 * An <code>OperationDescriptor</code> class for the HSISegment operation: one source and two
 * Integer bin counts.
 */
public class HSISegmentDescriptor extends OperationDescriptorImpl
    implements RenderedImageFactory {

    /**
     * The resource strings which provide the general documentation
     * and specify the parameter list for the "HSISegment" operation.
     */
    private static final String[][] resources = {
        {"GlobalName", "HSISegment"},
        {"LocalName", "HSISegment"},
        {"Vendor", "zalrirex.example"},
        {"Description", "HSISegment of an RGB image by hue and saturation bins."},
        {"DocURL", "http://docs.example/jai/HSISegmentDescriptor.html"},
        {"Version", "beta"}
    };

    /** The supported rendering mode. */
    private static final String[] supportedModes = {"rendered"};

    /** The number of sources required by this operator. */
    private static final int numSources = 1;

    /** The names of the parameters. */
    private static final String[] paramNames = {"aBins", "bBins"};

    /** The types of the parameters. */
    private static final Class[] paramClasses = {Integer.class, Integer.class};

    /** The default values of the parameters. */
    private static final Object[] paramDefaults = {4, 4};

    /**
     * Sole Constructor.
     */
    public HSISegmentDescriptor() {
        // The trailing null gives no valid-value ranges, so bin counts are checked only by
        // validateParameters.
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
        // A block that fails validation yields a null image rather than an exception, so callers
        // must check for null.
        if (!validateParameters(paramBlock)) return null;
        // aBins splits the hue circle, bBins the saturation range.
        return new HSISegmentOpImage(paramBlock.getRenderedSource(0),
                                     new ImageLayout(),
                                     (Integer)paramBlock.getObjectParameter(0),
                                     (Integer)paramBlock.getObjectParameter(1));
    }

    /** Accepts a parameter block whose two bin counts are positive.
     *
     * Refer to <code>OperationDescriptor.validateParameters</code>
     * for more details.
     */
    public boolean validateParameters(ParameterBlock pb) {
        // Both counts must be positive: computeImage allocates aBins*bBins bins, so zero leaves no
        // bin to index and a negative count fails the allocation. A null parameter throws
        // NullPointerException on unboxing.
        return (Integer)pb.getObjectParameter(0) > 0 && (Integer)pb.getObjectParameter(1) > 0;
    }

}
