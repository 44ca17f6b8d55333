package zalrirex.operator;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;

import javax.media.jai.ImageLayout;
import javax.media.jai.OperationDescriptorImpl;

/**
 * Describes the "SCTSegment" operation with one rendered source and two Integer bin counts, and
 * builds its image.
 */
public class SCTSegmentDescriptor extends OperationDescriptorImpl implements RenderedImageFactory {

	/** The resource strings that provide the general documentation
     * and specify the parameter list for this operation. */
    private static final String[][] resources = {
        {"GlobalName",  "SCTSegment"},
        {"LocalName",   "SCTSegment"},
        {"Vendor",      "zalrirex.example"},
        {"Description", "SCTSegment from an intensity image of a calibration object."},
        {"DocURL",      "http://docs.example/jai/SCTSegmentDescriptor.html"},
        {"Version",      "beta"}
    };

    /**
     * Only the rendered mode is supported; no renderable factory exists for this operation.
     */
    private static final String[] supportedModes = {
        "rendered",
    };

    /** The number of sources. */
    private static final int numSources = 1;

    /** The parameter names for this operation. */
    private static final String[] paramNames = {"aBins", "bBins"};

    /** The parameter class types for this operation. */
    private static final Class[] paramClasses = {
        java.lang.Integer.class,
        java.lang.Integer.class,
    };

    /** The parameter default values for this operation. */
    private static final Object[] paramDefaults = {
        0, 0
    };
    
    public SCTSegmentDescriptor() {
        super(resources, supportedModes, numSources, paramNames, paramClasses,
              paramDefaults, null);
    }

    /**
     * Returns null when validateParameters rejects the block; the layout passed on is empty.
     */
    public RenderedImage create(ParameterBlock paramBlock, RenderingHints renderHints)
    {
    	if(!validateParameters(paramBlock))
    		return null;
    
    	RenderedImage image = paramBlock.getRenderedSource(0);
    	ImageLayout layout = new ImageLayout();
    	
    	// the 'a' dimension refers to the hemisphere of colors of constant longitude	
		Integer aBins = (Integer)paramBlock.getObjectParameter(0);
	
		// the 'b' dimension refers to the hemisphere of colors of constant latitude
		Integer bBins = (Integer)paramBlock.getObjectParameter(1);
	
		
        // return the rendered image
    	return new SCTSegmentOpImage(image, layout, aBins, bBins);        
    }    	

    public boolean validateParameters(ParameterBlock args)
    {
    	// Both bin counts must be positive: without bins no pixel has a color to take.
    	return (Integer)args.getObjectParameter(0) > 0 && (Integer)args.getObjectParameter(1) > 0;
    }    
    
}
