/*
 * Drives camera-folder sync under Robolectric, which only records started services: each test
 * builds FileObserverService, runs the FileSyncIntentService it queued by hand, and, where a photo
 * is taken, plays the system by calling the service's static observer with CLOSE_WRITE. Progress
 * is read from the ObservedFile records in Realm, counted by their sync flag, and from the drive's
 * _CAMERA_UPLOAD_ folder. The sync_enabled preference, the stored auth code and FileService's
 * syncing flag are set before observing starts.
 */
package re.usto.udrive.observedFiles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.FileObserver;

import io.realm.Realm;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import re.usto.udrive.UdriveTestCase;
import re.usto.udrive.files.controller.FileController;
import re.usto.udrive.files.controller.FileViewController;
import re.usto.udrive.files.service.FileService;
import re.usto.udrive.utils.UserUtils;

public class FileObserverServiceTest extends UdriveTestCase {

    /** Plays the system's part: runs the intent service for the next intent started. */
    private static void runNextStartedService() {
        // Takes the next intent queued by startService; the assertion fails the test if anything
        // but FileSyncIntentService was started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FileSyncIntentService.class.getName(), intent.getComponent().getClassName());
        // startCommand passes the recorded intent to onStartCommand with flags 0 and start id 1,
        // as the system would for a first start.
        Robolectric.buildService(FileSyncIntentService.class, intent).create().startCommand(0, 1);
    }

    /** Starts the camera folder's watch, and with it a pass over the photos already there. */
    private static void startObserving() {
        // create() runs onCreate, which must queue a FileSyncIntentService start, because the run
        // that follows asserts exactly that intent.
        Robolectric.buildService(FileObserverService.class).create();
        runNextStartedService();
    }

    /** The camera writes a photo into the watched folder, and the system reports it. */
    private static void photoTaken(String name, String content) throws Exception {
        File watched = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        watched.mkdirs();
        Files.write(new File(watched, name).toPath(), content.getBytes());
        // The name is relative to the watched folder, as FileObserver reports it; in each test
        // startObserving has already built the service before this call.
        FileObserverService.observer.onEvent(FileObserver.CLOSE_WRITE, name);
        // Drains the main looper so that any start onEvent handed to it is queued before
        // runNextStartedService looks for it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        runNextStartedService();
    }

    /** The camera folder, as the gallery pass finds it. */
    private static File cameraFolder() {
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        return camera;
    }

    /**
     * A null argument counts every record; true or false counts only records whose sync field
     * equals it.
     */
    private static long observed(Boolean sync) {
        Realm realm = Realm.getDefaultInstance();
        return sync == null ? realm.where(ObservedFile.class).count()
                : realm.where(ObservedFile.class).equalTo("sync", sync).count();
    }

    /**
     * commit() writes before returning, so the value is in place for whatever step runs next.
     */
    private static void syncEnabled(boolean enabled) {
        RuntimeEnvironment.getApplication().getSharedPreferences("usto.re.mobile", Context.MODE_PRIVATE)
                .edit().putBoolean("sync_enabled", enabled).commit();
    }

    @Test
    public void recordsTheCameraPhotosAndUploadsThemOneByOneWhileSyncIsOn() throws Exception {
        signedIn();
        syncEnabled(false);
        File camera = cameraFolder();
        File burst = new File(camera, "burst");
        burst.mkdirs();
        Files.write(new File(camera, "p1.jpg").toPath(), "photo one".getBytes());
        Files.write(new File(camera, "p2.jpg").toPath(), "photo two".getBytes());
        try (RandomAccessFile big = new RandomAccessFile(new File(camera, "big.mp4"), "rw")) {
            // 104857601 bytes is one byte over 100 × 1024 × 1024 = 104857600, so this video is
            // just past 100 MB.
            big.setLength(104857601L);
        }
        // a queued path that is now a directory
        ObservedFile queuedDirectory = new ObservedFile();
        queuedDirectory.setUrl(burst.getAbsolutePath());
        queuedDirectory.setSync(false);
        FileController.getInstance().addFile(queuedDirectory);

        startObserving();
        // Four records while sync is off: the directory queued above plus one for each file
        // written here, p1.jpg, p2.jpg and big.mp4; nothing may reach the drive.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return observed(null) == 4;
            }
        });
        assertFalse(onDrive("_CAMERA_UPLOAD_").exists());

        syncEnabled(true);
        photoTaken("new.jpg", "new photo");

        // Five records (those four plus new.jpg) must come down to three, all synced: the
        // directory and oversize-video records are dropped and the three photos uploaded.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return observed(null) == 3 && observed(true) == 3;
            }
        });
        assertArrayEquals("photo one".getBytes(), Files.readAllBytes(onDrive("_CAMERA_UPLOAD_/p1.jpg").toPath()));
        assertArrayEquals("photo two".getBytes(), Files.readAllBytes(onDrive("_CAMERA_UPLOAD_/p2.jpg").toPath()));
        assertArrayEquals("new photo".getBytes(), Files.readAllBytes(onDrive("_CAMERA_UPLOAD_/new.jpg").toPath()));
        assertFalse(onDrive("_CAMERA_UPLOAD_/big.mp4").exists());
    }

    @Test
    public void aFailedCameraUploadEndsTheChainAndTheNextPhotoStartsItAgain() throws Exception {
        signedIn();
        syncEnabled(true);
        File camera = cameraFolder();
        Files.write(new File(camera, "p1.jpg").toPath(), "photo one".getBytes());
        // An auth code the server will refuse, so the first camera upload fails.
        new UserUtils().setUserAuthCode("expired");
        // Set true first, so the wait below can only end once the failed chain clears the flag.
        FileService.getInstance().setSyncing(true);

        startObserving();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !FileService.getInstance().getSyncing();
            }
        });
        assertEquals(1, observed(false));
        assertFalse(onDrive("_CAMERA_UPLOAD_").exists());

        signedIn();
        photoTaken("p2.jpg", "photo two");
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return observed(true) == 2;
            }
        });
        assertArrayEquals("photo one".getBytes(), Files.readAllBytes(onDrive("_CAMERA_UPLOAD_/p1.jpg").toPath()));
    }

    @Test
    public void aManualUploadOver100MBSendsNothingAndLeavesTheCameraQueueAsItWas() throws Exception {
        signedIn();
        File camera = cameraFolder();
        Files.write(new File(camera, "p1.jpg").toPath(), "photo one".getBytes());
        startObserving();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return observed(false) == 1;
            }
        });

        File big = File.createTempFile("big", ".mp4");
        big.deleteOnExit();
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            file.setLength(104857601L);
        }
        upload(big);
        // the camera pass still records a photo
        Files.write(new File(camera, "p2.jpg").toPath(), "photo two".getBytes());
        // A second pass over the folder records p2.jpg beside the still-unsynced p1.jpg, giving
        // two.
        startObserving();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return observed(false) == 2;
            }
        });

        // a later upload has gone up after anything queued before it
        final File small = File.createTempFile("small", ".txt");
        upload(small);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return onDrive(small.getName()).isFile();
            }
        });
        // Still two unsynced after the later manual upload has landed, so a manual upload does not
        // push the camera queue up.
        assertEquals(2, observed(false));
        assertFalse(onDrive(big.getName()).exists());
        assertFalse(onDrive("_CAMERA_UPLOAD_").exists());
    }

    /**
     * setup() takes the activity through create, start and resume, so the upload named by the
     * action and id extras is under way once it returns.
     */
    private static void upload(File local) {
        Robolectric.buildActivity(FileViewController.class, new Intent(RuntimeEnvironment.getApplication(),
                FileViewController.class).putExtra("action", "upload").putExtra("id", local.getAbsolutePath())).setup();
    }
}
