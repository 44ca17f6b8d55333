/*
 * Describes a JAI operation named GLCMTexture that takes one rendered source and two Integer
 * parameters, xoffset and yoffset, both defaulting to 1, and serves as its own rendered factory.
 * The constructor hands these tables to the descriptor base class. create then builds a
 * GLCMTextureOpImage from the block's first source and the two offsets, with an empty ImageLayout.
 */
package zalrirex.operator;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;

import javax.media.jai.ImageLayout;
import javax.media.jai.OperationDescriptorImpl;

public class GLCMTextureDescriptor extends OperationDescriptorImpl
	implements RenderedImageFactory {

    //
    // What operator I am
    //
    private static final String[][] resources = {
	{"GlobalName",  "GLCMTexture"},
	{"LocalName",   "GLCMTexture"},
	{"Vendor",      "org.example.zalrirex"},
	{"Description", "GLCMTexture statistics from an intensity image."},
	{"DocURL",      "http://docs.example/jai/GLCMTextureDescriptor.html"},
	{"Version",     "beta"}
    };


    //
    // Where I can be run?
    //
    private static final String[] supportedModes = {
	"rendered"
    };

    //
    // Number of inputs I support
    //
    private static final int numSources = 1;
    
    //
    // Parameter Names
    //
    private static final String[] paramNames = {
	"xoffset",
	"yoffset"
    };

    //
    // Parameter Types
    //
    private static final Class[] paramClasses = {
	 java.lang.Integer.class, java.lang.Integer.class
    };

    // default values
    private static final Object[] paramDefaults = {
	new Integer(1), new Integer(1)
    };

    //
    // Constructor
    //
    public GLCMTextureDescriptor() {
        // Passing null as the last argument declares no valid-value ranges for the parameters.
        super(resources, supportedModes, numSources,
              paramNames, paramClasses,
              paramDefaults, null);
    }

    //
    // Instance ourselves
    //
    public RenderedImage create(ParameterBlock paramBlock,
				RenderingHints renderHints) {
	// As written, validateParameters accepts any block, so create relies on the block holding
	// Integer objects at positions 0 and 1; anything else makes the casts below fail.
	if (!validateParameters(paramBlock))
	    return null;
        return new GLCMTextureOpImage(paramBlock.getRenderedSource(0),
			new ImageLayout(),
			(Integer)paramBlock.getObjectParameter(0),
			(Integer)paramBlock.getObjectParameter(1));
    }


    //
    // Validate parameter block
    //
    public boolean validateParameters(ParameterBlock pb) {
	return true;
    }
}
