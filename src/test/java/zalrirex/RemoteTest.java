/*
 * Compares the shell in local and in remote network mode against an ImageServer started on a
 * loopback port. The same steps of load, rotate, add and store run through a local and a remote
 * Shell, and their rasters and written files must match. The remote shell is then pointed at a
 * port with nothing listening, and a load must keep the stack size. A second test presses OK in
 * the preferences dialog and checks that the one image on the stack survives.
 */
package zalrirex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;

import javax.imageio.ImageIO;
import javax.media.jai.remote.ImageServer;
import javax.swing.SwingUtilities;

import org.junit.Test;

import zalrirex.gui.IVPrefs;

/**
 * Remote imaging: the shell in remote mode against an imaging server on loopback.
 */
public class RemoteTest {

    @Test
    public void remoteModeGivesTheLocalPixels() throws Exception {
        // A port the system just handed out and released, so the server can bind to it.
        int port = freePort();
        ImageServer.main(new String[] {"127.0.0.1", Integer.toString(port)});
        File dir = new File(System.getProperty("user.home"), "remote");
        dir.mkdirs();
        BufferedImage im = new BufferedImage(6, 6, BufferedImage.TYPE_3BYTE_BGR);
        // Each pixel gets its own colour; even for i = 35 each channel stays below 256 (35 × 7 =
        // 245), so no channel carries into the next.
        for (int i = 0; i < 36; i++) im.setRGB(i % 6, i / 6, i * 0x030507);
        File in = new File(dir, "in.png");
        ImageIO.write(im, "png", in);

        Shell local = new Shell();
        local.execute("setnetworkmode local");
        Raster localPixels = run(local, in, new File(dir, "local.png"));
        Shell remote = new Shell();
        // setip and setport direct the remote shell to the server started above.
        remote.execute("setnetworkmode remote");
        remote.execute("setip 127.0.0.1");
        remote.execute("setport " + port);
        Raster remotePixels = run(remote, in, new File(dir, "remote.png"));

        // Both the bounds and every sample must agree, and then the stored files must agree pixel
        // for pixel.
        assertEquals(localPixels.getBounds(), remotePixels.getBounds());
        assertArrayEquals(localPixels.getPixels(0, 0, 6, 6, (int[]) null), remotePixels.getPixels(0, 0, 6, 6, (int[]) null));
        assertArrayEquals(ImageIO.read(new File(dir, "local.png")).getRGB(0, 0, 6, 6, null, 0, 6),
                          ImageIO.read(new File(dir, "remote.png")).getRGB(0, 0, 6, 6, null, 0, 6));

        // no server there: the problem is reported and the stack stays as it was
        remote.execute("setport " + freePort());
        int size = remote.size();
        remote.execute("fileload '" + in + "'");
        assertEquals(size, remote.size());
    }

    @Test
    public void preferencesOkWithTheModeUnchangedKeepsTheImages() throws Exception {
        // The window is built, used and disposed on the Swing thread.
        SwingUtilities.invokeAndWait(() -> {
            ZalriRex zr = new ZalriRex("test");
            zr.shell("constant 4 4 1 byte");
            // OKPressed is called directly, without showing the dialog.
            new IVPrefs(zr).OKPressed();
            assertEquals(1, zr.getShell().size());
            zr.dispose();
        });
    }

    /** Loads the image, rotates it, adds the image to it and saves the sum; returns its pixels. */
    private static Raster run(Shell shell, File in, File out) {
        // Empties the stack so that only this sequence's images are on it.
        shell.clear();
        shell.execute("fileload '" + in + "'");
        // Rotates by a quarter turn (1.5707964 radians) about the point 3,3.
        shell.execute("rotate 3 3 1.5707964");
        shell.execute("fileload '" + in + "'");
        // Adds the fresh copy to the rotated one, so the result depends on both images.
        shell.execute("add");
        shell.execute("filestore '" + out + "'");
        // The raster of the sum, still on top after filestore.
        return shell.peek().getData();
    }

    private static int freePort() throws Exception {
        // Bound on loopback to port 0, so the system picks the port; the socket is closed before
        // the port is used.
        try (ServerSocket s = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"))) {
            return s.getLocalPort();
        }
    }
}
