/*
 * Checks that startUpload, given only a local file's absolute path, ends with a byte-identical
 * copy under _CAMERA_UPLOAD_ on the drive.
 */
package re.usto.udrive.net;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;

import re.usto.udrive.UdriveTestCase;

public class UploadTaskManagerTest extends UdriveTestCase {

    @Test
    public void startUploadSendsTheFileIntoTheCameraFolder() throws Exception {
        signedIn();
        File local = File.createTempFile("pooled", ".jpg");
        Files.write(local.toPath(), "pooled photo".getBytes());

        UploadTaskManager.startUpload(local.getAbsolutePath());

        final File stored = onDrive("_CAMERA_UPLOAD_/" + local.getName());
        // The upload completes asynchronously, so the check polls until the stored copy is a
        // regular file before reading its bytes.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return stored.isFile();
            }
        });
        assertArrayEquals("pooled photo".getBytes(), Files.readAllBytes(stored.toPath()));
    }
}
