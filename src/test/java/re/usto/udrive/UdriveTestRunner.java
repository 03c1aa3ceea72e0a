package re.usto.udrive;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import drivestub.DriveServer;

/**
 * Starts the drive server stand-in on loopback, once, as the README does, and points the app's
 * server setting at it before any of the app's classes load.
 */
public class UdriveTestRunner extends RobolectricTestRunner {

    static {
        try {
            File drive = Files.createTempDirectory("udrive-drive").toFile();
            int port;
            try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                port = socket.getLocalPort();
            }
            DriveServer.main(new String[]{String.valueOf(port), drive.getPath(),
                    "ana@example.org:secret:Ana Lima:1000000", "bia@example.org:senha:Bia Reis:1000000"});
            System.setProperty("udrive.server", "http://127.0.0.1:" + port + "/store");
            System.setProperty("udrive.drive", drive.getPath());
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public UdriveTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }
}
