/*
 * Stand-in for the imaging library (javax.media.jai), written for ZalriRex from its callers.
 */
package javax.media.jai;

import java.awt.image.renderable.RenderedImageFactory;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Holds the operation descriptors and their rendered-image factories. Names match ignoring case.
 */
public class OperationRegistry {

    private final Map<String, RegistryElementDescriptor> descriptors = new HashMap<>();
    private final Map<String, RenderedImageFactory> factories = new HashMap<>();

    private static String key(String name) { return name.toLowerCase(Locale.ROOT); }

    /** Registers a descriptor; a second one under the same name is refused. */
    public synchronized void registerDescriptor(RegistryElementDescriptor descriptor) {
        String k = key(descriptor.getName());
        if (descriptors.containsKey(k))
            throw new IllegalArgumentException(descriptor.getName() + " is already registered");
        descriptors.put(k, descriptor);
    }

    /** The descriptor of the named operation, or null when there is none. */
    public synchronized RegistryElementDescriptor getDescriptor(String modeName, String descriptorName) {
        // The mode is ignored here; JAI keeps descriptors per mode.
        return descriptorName == null ? null : descriptors.get(key(descriptorName));
    }

    /** Sets the factory that renders the named operation. */
    public synchronized void setFactory(String operationName, RenderedImageFactory factory) {
        factories.put(key(operationName), factory);
    }

    /** The factory that renders the named operation, or null. */
    public synchronized RenderedImageFactory getFactory(String operationName) {
        return factories.get(key(operationName));
    }

    /** Registers a built-in operation: its descriptor and the factory that computes it. */
    void define(String name, int numSources, Class[] classes, Object[] defaults,
                RenderedImageFactory factory) {
        registerDescriptor(new OperationDescriptorImpl(new String[][] {{"GlobalName", name}},
                new String[] {"rendered"}, numSources, null, classes, defaults, null));
        setFactory(name, factory);
    }
}
