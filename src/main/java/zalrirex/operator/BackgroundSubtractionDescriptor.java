package zalrirex.operator;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;

import javax.media.jai.ImageLayout;
import javax.media.jai.OperationDescriptorImpl;

/**
 * This <code>OperationDescriptor</code> describes the
 * "BackgroundSubtraction" operation.  
 */
public class BackgroundSubtractionDescriptor extends OperationDescriptorImpl
    implements RenderedImageFactory {

    /**
     * The resource strings that provide the general documentation
     * and specify the parameter list for the "BackgroundSubtraction" operation.
     */
    private static final String[][] resources = {
        {"GlobalName", "BackgroundSubtraction"},
        {"LocalName", "BackgroundSubtraction"},
        {"Vendor", ""},
        {"Description", "Canny Edge detector."},
        {"DocURL", "http://zalrirex.example/zalrirex/CannyEdgeDescriptor.html"},
        {"Version", "beta"}
    };

    /** The supported rendering mode. */
    private static final String[] supportedModes = {"rendered"};

    /** The number of sources required by this operator. */
    private static final int numSources = 10;

    /** The names of the parameters. */
    private static final String[] paramNames = {
        "threshold",
        "neighborhood"
    };
    
    /** The types of the parameters. */
    private static final Class[] paramClasses = {
        Double.class,
        Integer.class
    };

    /** The default values of the parameters. */
    private static final Object[] paramDefaults = {
        new Double (0.001),        // default threshold
        new Integer (5)            // default neighborhood
    };
    
    /**
     * Constructor. Creates an <code>OperationDescriptor</code>.
     */
    public BackgroundSubtractionDescriptor() {
        // The final null passes no valid-parameter ranges, so no range checks are declared for
        // threshold or neighborhood.
        super(resources,
              supportedModes,
              numSources,
              paramNames,
              paramClasses,
              paramDefaults,
              null
              );
    }

    /** Creates a <code>BackgroundSubtractionOpImage</code>. */
    public RenderedImage create(ParameterBlock paramBlock,
                                RenderingHints renderHints) {
	// check if the parameters are ok
        if(!validateParameters(paramBlock))
            return null;
        
        // All sources in the block are passed on as given, and the casts require parameter 0 to be
        // a Double and parameter 1 an Integer, otherwise a ClassCastException is thrown.
        return new BackgroundSubtractionOpImage(paramBlock.getSources(),
                               null,
                               new ImageLayout(),
                               (Double)paramBlock.getObjectParameter(0),  // threshold
                               (Integer)paramBlock.getObjectParameter(1)  // neighborhood
                               );
    }
    
    /** Accepts every parameter block.
     *
     * Refer to <code>OperationDescriptor.validateParameters</code>
     * for more details.
     */
    public boolean validateParameters(ParameterBlock paramBlock) {
        // Always true, so create() never returns null and the casts in create() are the only type
        // check.
        return true;
    }

}
