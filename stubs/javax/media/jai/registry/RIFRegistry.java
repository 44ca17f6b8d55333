/*
 * Stand-in for the imaging library (javax.media.jai), written for ZalriRex from its callers.
 */
package javax.media.jai.registry;

import java.awt.image.renderable.RenderedImageFactory;

import javax.media.jai.OperationRegistry;

/**
 * Registers the factory that renders an operation.
 */
public final class RIFRegistry {

    private RIFRegistry() {}

    public static void register(OperationRegistry registry, String operationName,
                                String productName, RenderedImageFactory factory) {
        // This stub ignores the product name, whereas the library registers the factory under that
        // product.
        registry.setFactory(operationName, factory);
    }
}
