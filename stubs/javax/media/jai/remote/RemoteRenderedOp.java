/*
 * Stand-in for the imaging library (javax.media.jai), written for ZalriRex from its callers.
 */
package javax.media.jai.remote;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.util.Vector;

import javax.media.jai.OperationRegistry;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;

/**
 * An operation node computed by an imaging server ("host:port", see {@link ImageServer}) instead
 * of on this machine.
 */
public class RemoteRenderedOp extends RenderedOp {

    protected final String protocolName;
    protected final String serverName;
    /** The server's number for this node's result, once computed. */
    private long id;

    public RemoteRenderedOp(OperationRegistry registry, String protocolName, String serverName,
                            String opName, ParameterBlock pb, RenderingHints hints) {
        super(registry, opName, pb, hints);
        this.protocolName = protocolName;
        this.serverName = serverName;
    }

    /**
     * Has the server compute the node: a source that the same server computed goes by its number,
     * other sources and the parameters by value; the rendering hints are not sent. The result's
     * layout, pixels and properties come back.
     */
    protected PlanarImage createRendering() {
        Vector<Object> sources = new Vector<>(), parameters = new Vector<>();
        for (Object s : parameterBlock.getSources())
            sources.add(s instanceof RemoteRenderedOp && ((RemoteRenderedOp) s).serverName.equals(serverName)
                ? ((RemoteRenderedOp) s).id() : new SerializedImage((RenderedImage) s));
        for (Object p : parameterBlock.getParameters()) parameters.add(SerializedImage.wrap(p));
        try {
            // This stub needs a port after the last colon and fails on a bare host, whereas the
            // library also takes a bare host and then uses port 1099.
            int colon = serverName.lastIndexOf(':');
            Imaging server = (Imaging) LocateRegistry.getRegistry(serverName.substring(0, colon),
                Integer.parseInt(serverName.substring(colon + 1))).lookup(protocolName);
            SerializedImage result = server.create(opName,
                registry.getDescriptor("rendered", opName).getClass().getName(), sources, parameters);
            id = result.id;
            return result.toImage();
        } catch (RemoteException | NotBoundException e) {
            throw new IllegalStateException("No imaging server at " + serverName + ": " + e.getMessage(), e);
        }
    }

    /** This node's number on its server (computed first if need be). */
    private long id() {
        getRendering();
        return id;
    }
}
