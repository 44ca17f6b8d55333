/*
 * Stand-in for the imaging library's remote imaging server (javax.media.jai.remote), written for
 * ZalriRex from its callers.
 */
package javax.media.jai.remote;

import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.media.jai.JAI;
import javax.media.jai.OperationDescriptorImpl;
import javax.media.jai.OperationRegistry;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;
import javax.media.jai.registry.RIFRegistry;

/**
 * The imaging server that RemoteRenderedOp talks to over Java RMI: it computes each operation
 * with the imaging library on its own side, logs the request, and keeps the result so that later
 * requests can name it as a source. Run it with the host and port to listen on, e.g.
 * {@code 127.0.0.1 1099}: it creates an RMI registry there and binds itself as "jairmi" (the
 * protocol name the program passes).
 */
public class ImageServer implements Imaging {

    /** Held so that the registry and the server stay exported while the process runs. */
    private static Registry registry;
    private static ImageServer server;

    private final Map<Long, PlanarImage> results = new HashMap<>();
    private long next;

    public static void main(String[] args) throws Exception {
        String host = args[0];
        int port = Integer.parseInt(args[1]);
        System.setProperty("java.rmi.server.hostname", host);
        InetAddress address = InetAddress.getByName(host);
        RMIServerSocketFactory sockets = p -> new ServerSocket(p, 0, address);
        registry = LocateRegistry.createRegistry(port, null, sockets);
        server = new ImageServer();
        registry.rebind("jairmi", UnicastRemoteObject.exportObject(server, port, null, sockets));
        System.out.println("Imaging server listening at " + host + ":" + port);
    }

    public synchronized SerializedImage create(String opName, String descriptorClass,
                                               Vector<Object> sources, Vector<Object> parameters) {
        StringBuilder log = new StringBuilder("#" + next + " " + opName);
        try {
            OperationRegistry reg = JAI.getDefaultInstance().getOperationRegistry();
            if (reg.getDescriptor("rendered", opName) == null) {
                OperationDescriptorImpl d = Class.forName(descriptorClass)
                    .asSubclass(OperationDescriptorImpl.class).getConstructor().newInstance();
                reg.registerDescriptor(d);
                RIFRegistry.register(reg, opName, null, (RenderedImageFactory) d);
            }
            ParameterBlock pb = new ParameterBlock();
            for (Object s : sources) {
                PlanarImage im = s instanceof Long ? results.get(s) : ((SerializedImage) s).toImage();
                if (im == null) throw new IllegalArgumentException("No result #" + s + " on this server");
                pb.addSource(im);
                log.append(s instanceof Long ? " #" + s : " <image>");
            }
            for (Object p : parameters) pb.add(SerializedImage.unwrap(p));
            RenderedOp im = JAI.create(opName, pb);
            SerializedImage reply = new SerializedImage(im);
            reply.id = next;
            results.put(next++, im);
            System.out.println(log + " -> " + im.getWidth() + "x" + im.getHeight());
            return reply;
        } catch (Exception e) {
            System.out.println(log + " failed: " + e);
            throw e instanceof RuntimeException ? (RuntimeException) e : new IllegalArgumentException(e);
        }
    }
}

/** What the program asks of the server. */
interface Imaging extends Remote {
    /**
     * Computes the operation on the sources (numbers of kept results, or images) and keeps
     * the result. The descriptor class names an operator of the program that the server
     * registers when it does not know the operation.
     */
    SerializedImage create(String opName, String descriptorClass, Vector<Object> sources,
                           Vector<Object> parameters) throws RemoteException;
}
