/*
 * Stand-in for the imaging library (javax.media.jai), written for ZalriRex from its callers.
 */
package javax.media.jai.remote;

import java.awt.RenderingHints;
import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.OperationRegistry;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;

/**
 * An operation node computed by an imaging server ("host:port") instead of on this machine.
 */
public class RemoteRenderedOp extends RenderedOp {

    protected final String protocolName;
    protected final String serverName;

    public RemoteRenderedOp(OperationRegistry registry, String protocolName, String serverName,
                            String opName, ParameterBlock pb, RenderingHints hints) {
        super(registry, opName, pb, hints);
        this.protocolName = protocolName;
        this.serverName = serverName;
    }

    protected PlanarImage createRendering() {
        throw new IllegalStateException("No imaging server at " + serverName);
    }
}
