/*
 * Stand-in for the imaging library (javax.media.jai), written for ZalriRex from its callers.
 */
package javax.media.jai;

/**
 * An element of the operation registry, known by its name.
 */
public interface RegistryElementDescriptor {

    /**
     * Only the name is declared here, while JAI's interface also declares mode, property and
     * parameter-list methods.
     */
    String getName();
}
