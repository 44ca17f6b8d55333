/*
 * Stand-in for the imaging library (javax.media.jai), written for ZalriRex from its callers.
 */
package javax.media.jai;

/**
 * Describes an operation: its name, its sources and its parameters.
 */
public interface OperationDescriptor extends RegistryElementDescriptor {

    /** Marks a parameter that has no default: the caller must give it. */
    Object NO_PARAMETER_DEFAULT = new Object();

    int getNumSources();

    Class[] getParamClasses();

    Object[] getParamDefaults();
}
