/*
 * Stand-in for the imaging library (javax.media.jai), written for ZalriRex from its callers.
 */
package javax.media.jai;

/**
 * A named constant of an operation's parameter (a transpose type, a mask shape...).
 */
public class EnumeratedParameter implements java.io.Serializable {

    private final String name;
    private final int value;

    public EnumeratedParameter(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public int getValue() { return value; }

    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((EnumeratedParameter) o).value == value;
    }

    public int hashCode() { return value; }

    public String toString() { return name; }
}
