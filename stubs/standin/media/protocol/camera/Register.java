/*
 * Stand-in for a camera: the registration step that puts the stand-in camera in JMF's registry,
 * run by the build (pom.xml, exec-maven-plugin execution "register-camera").
 */
package standin.media.protocol.camera;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Vector;

import javax.media.CaptureDeviceManager;
import javax.media.PackageManager;

import com.sun.media.util.RegistryLib;

/**
 * Adds the protocol prefix "standin" and the stand-in camera's CaptureDeviceInfo to JMF's
 * registry and commits them to the jmf.properties named by the argument. JMF reads and writes
 * only a jmf.properties it finds in a directory of java.class.path (or beside a jar there), so
 * when the file is missing it is first written with JMF's built-in registry.
 */
public class Register {

    public static void main(String[] args) throws IOException {
        File file = new File(args[0]);
        if (!file.exists())
            Files.write(file.toPath(), RegistryLib.getData());
        Vector prefixes = PackageManager.getProtocolPrefixList();
        if (!prefixes.contains("standin")) {
            prefixes.addElement("standin");
            PackageManager.setProtocolPrefixList(prefixes);
            PackageManager.commitProtocolPrefixList();
        }
        if (CaptureDeviceManager.getDevice(DataSource.INFO.getName()) == null) {
            CaptureDeviceManager.addDevice(DataSource.INFO);
            CaptureDeviceManager.commit();
        }
    }
}
