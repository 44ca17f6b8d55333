package zalrirex.operator;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;

import javax.media.jai.ImageLayout;
import javax.media.jai.OperationDescriptorImpl;

/**
 * An <code>OperationDescriptor</code> class for the HoughCircles operation: as HoughLines, with
 * the range of radii searched.
 */
public class HoughCirclesDescriptor extends OperationDescriptorImpl
    implements RenderedImageFactory {

    /**
     * The resource strings which provide the general documentation
     * and specify the parameter list for the "HoughCircles" operation.
     */
    private static final String[][] resources = {
        {"GlobalName", "HoughCircles"},
        {"LocalName", "HoughCircles"},
        {"Vendor", "zalrirex.example"},
        {"Description", "Find circles by a Hough transform of the edge pixels and draw them over the source."},
        {"DocURL", "http://docs.example/jai/HoughCirclesDescriptor.html"},
        {"Version", "beta"}
    };

    /** The supported rendering mode. */
    private static final String[] supportedModes = {"rendered"};

    /** The number of sources required by this operator. */
    private static final int numSources = 1;

    /** The names of the parameters. */
    private static final String[] paramNames = {"edgeThreshold", "maximaThreshold", "outputIntensity", "minRadius", "maxRadius"};

    /** The types of the parameters. */
    private static final Class[] paramClasses = {Integer.class, Integer.class, Integer.class, Integer.class, Integer.class};

    /** The default values of the parameters. */
    private static final Object[] paramDefaults = {5, 5, 255, 4, 12};

    /**
     * Sole Constructor.
     */
    public HoughCirclesDescriptor() {
        // The trailing null gives no valid-value ranges, and validateParameters checks nothing
        // either, so any Integer values reach the operation image.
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
        // validateParameters always returns true, so this never returns null. A minRadius above
        // maxRadius is left to computeImage, which then only copies the source.
        if (!validateParameters(paramBlock)) return null;
        // These indices must follow paramNames: edgeThreshold, maximaThreshold, outputIntensity,
        // minRadius, maxRadius. A null parameter throws NullPointerException when the constructor
        // unboxes it.
        return new HoughCirclesOpImage(paramBlock.getRenderedSource(0),
                                       new ImageLayout(),
                                       (Integer)paramBlock.getObjectParameter(0),
                                       (Integer)paramBlock.getObjectParameter(1),
                                       (Integer)paramBlock.getObjectParameter(2),
                                       (Integer)paramBlock.getObjectParameter(3),
                                       (Integer)paramBlock.getObjectParameter(4));
    }

    /** Accepts every parameter block.
     *
     * Refer to <code>OperationDescriptor.validateParameters</code>
     * for more details.
     */
    public boolean validateParameters(ParameterBlock pb) {
        // No range checks are made. An empty radius range or a threshold of 0 is handled by
        // HoughCirclesOpImage.computeImage.
        return true;
    }

}
