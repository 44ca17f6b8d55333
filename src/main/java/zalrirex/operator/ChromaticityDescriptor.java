package zalrirex.operator;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;

import javax.media.jai.ImageLayout;
import javax.media.jai.OperationDescriptorImpl;
import javax.media.jai.ROI;

/**
 * An <code>OperationDescriptor</code> class for the Chromaticity operation.
 */
public class ChromaticityDescriptor extends OperationDescriptorImpl
    implements RenderedImageFactory {

    /**
     * The resource strings which provide the general documentation
     * and specify the parameter list for the "Chromaticity" operation.
     */
    private static final String[][] resources = {
        {"GlobalName", "Chromaticity"},
        {"LocalName", "Chromaticity"},
        {"Vendor", "com.example"},
        {"Description", "Compute chromaticity diagram and statistics."},
        {"DocURL",
         "http://docs.example/jai/ChromaticityDescriptor.html"
         },
        {"Version", "beta"}
    };

    /** The supported rendering mode. */
    private static final String[] supportedModes = {"rendered"};

    /** The number of sources required by this operator. */
    private static final int numSources = 1;

    /** The names of the parameters. */
    private static final String[] paramNames = {
        "roi"
    };
    /** The types of the parameters. */
    private static final Class[] paramClasses = {
        ROI.class
    };

    /** The default values of the parameters: no ROI, so every pixel is plotted. */
    private static final Object[] paramDefaults = {
        null
    };

    /**
     * Sole Constructor.
     */
    public ChromaticityDescriptor() {
        // The final null passes no valid-parameter ranges for the ROI.
        super(resources,
              supportedModes,
              numSources,
              paramNames,
              paramClasses,
              paramDefaults,
              null
              );
    }

    /** Creates a <code>ChromaticityOpImage</code>. */
    public RenderedImage create(ParameterBlock paramBlock,
                                RenderingHints renderHints) {
        // Never returns here, since validateParameters always returns true.
        if (!validateParameters(paramBlock)) return null;
        // The output layout is fixed at 256x256 pixels from the origin, whatever the source size.
        return new ChromaticityOpImage(paramBlock.getRenderedSource(0),
                                       new ImageLayout(0, 0, 256, 256),
                                       (ROI)paramBlock.getObjectParameter(0));
    }

    /** Accepts every parameter block.
     *
     * Refer to <code>OperationDescriptor.validateParameters</code>
     * for more details.
     */
    public boolean validateParameters(ParameterBlock pb) {
        // Always accepts, so a block without a rendered source fails in create() instead of being
        // rejected here.
        return true;
    }

}
