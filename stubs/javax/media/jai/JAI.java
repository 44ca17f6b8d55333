/*
 * Stand-in for the imaging library (javax.media.jai), written for ZalriRex from its callers.
 */
package javax.media.jai;

import java.awt.RenderingHints;
import java.awt.image.renderable.ParameterBlock;

/**
 * The entry point: the default operation registry and the creation of operation nodes.
 */
public final class JAI {

    /** Hint whose value is an {@link ImageLayout} for the result. */
    public static final RenderingHints.Key KEY_IMAGE_LAYOUT = new RenderingHints.Key(1) {
        public boolean isCompatibleValue(Object val) { return val instanceof ImageLayout; }
    };

    private static final JAI defaultInstance = new JAI();

    private final OperationRegistry registry = new OperationRegistry();

    private JAI() {
        FileOps.register(registry);
        PointOps.register(registry);
        AreaOps.register(registry);
        StatisticsOps.register(registry);
    }

    public static JAI getDefaultInstance() { return defaultInstance; }

    public OperationRegistry getOperationRegistry() { return registry; }

    public static RenderedOp create(String opName, ParameterBlock args) {
        return create(opName, args, null);
    }

    public static RenderedOp create(String opName, ParameterBlock args, RenderingHints hints) {
        return new RenderedOp(defaultInstance.registry, opName, args, hints);
    }
}
