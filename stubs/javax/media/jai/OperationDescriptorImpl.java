/*
 * Stand-in for the imaging library (javax.media.jai), written for ZalriRex from its callers.
 */
package javax.media.jai;

/**
 * An operation descriptor built from its resources (the "GlobalName" entry names the operation),
 * its source count and its parameters.
 */
public class OperationDescriptorImpl implements OperationDescriptor {

    private final String name;
    private final int numSources;
    private final Class[] paramClasses;
    private final Object[] paramDefaults;

    /**
     * Supported modes, parameter names and valid values are ignored here; JAI keeps them.
     */
    public OperationDescriptorImpl(String[][] resources, String[] supportedModes, int numSources,
                                   String[] paramNames, Class[] paramClasses,
                                   Object[] paramDefaults, Object[] validParamValues) {
        String global = null;
        for (String[] entry : resources) {
            if (entry[0].equals("GlobalName")) global = entry[1];
        }
        if (global == null) throw new IllegalArgumentException("No GlobalName in the resources");
        this.name = global;
        this.numSources = numSources;
        this.paramClasses = paramClasses == null ? new Class[0] : paramClasses;
        this.paramDefaults = paramDefaults == null ? new Object[this.paramClasses.length] : paramDefaults;
    }

    public String getName() { return name; }

    public int getNumSources() { return numSources; }

    public Class[] getParamClasses() { return paramClasses; }

    public Object[] getParamDefaults() { return paramDefaults; }
}
