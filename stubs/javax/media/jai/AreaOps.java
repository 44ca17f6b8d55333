/*
 * Stand-in for the imaging library (javax.media.jai), written for ZalriRex from its callers.
 */
package javax.media.jai;

/**
 * Built-in operations.
 */
final class AreaOps {

    private AreaOps() {}

    static void register(OperationRegistry r) {
    }
}
