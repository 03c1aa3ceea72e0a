/*
 * Keeps two drive files offline through each row's menu, then checks the local copy, the synced
 * list and the opening of that copy. keepOffline builds the FileViewController the menu starts and
 * waits until it finishes, so the copy is written before anything is checked.
 */
package re.usto.udrive.syncFiles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import re.usto.udrive.R;
import re.usto.udrive.UdriveTestCase;
import re.usto.udrive.files.controller.FileViewController;
import re.usto.udrive.main.MainActivity;

public class SynchronizedListFragmentTest extends UdriveTestCase {

    private static void keepOffline(MainActivity main, RecyclerView files, String name) throws Exception {
        pickFromRowMenu(files, name, R.id.sync_menu);
        Intent sync = nextStarted(main);
        // Fails early if the menu started something other than a sync request.
        assertEquals("sync", sync.getStringExtra("action"));
        final FileViewController syncing = Robolectric.buildActivity(FileViewController.class, sync).setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return syncing.isFinishing();
            }
        });
    }

    @Test
    public void keepOfflineWritesTheFileToTheSyncFolderListsItAndOpensTheLocalCopy() throws Exception {
        // Makes getExternalStorageState report mounted for the offline copies written under
        // /sdcard/uDrive.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        byte[] bytes = "offline".getBytes();
        Files.write(onDrive("ta.txt").toPath(), bytes);
        // data.txt is listed but never kept offline, so the synced list must leave it out.
        Files.write(onDrive("data.txt").toPath(), "data".getBytes());
        Files.write(onDrive("notes").toPath(), "no extension".getBytes());
        signedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView files = (RecyclerView) main.findViewById(R.id.file_recycleview);
        // A fixed path outside the temp area, which is why the finally block removes both copies
        // whatever the outcome.
        File local = new File("/sdcard/uDrive", "ta.txt");
        try {
            keepOffline(main, files, "ta.txt");
            keepOffline(main, files, "notes");
            assertArrayEquals(bytes, Files.readAllBytes(local.toPath()));

            final RecyclerView synced = (RecyclerView) main.findViewById(R.id.sync_recycleview);
            // Comparing whole lists checks both the order and that data.txt is absent; the list
            // fills asynchronously, hence the wait.
            idleUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return rowNames(synced).equals(Arrays.asList("notes", "ta.txt"));
                }
            });
            row(synced, "ta.txt").performClick();
            Intent open = nextStarted(main);
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            // The view intent must point at the local copy, not at the drive.
            assertEquals(Uri.fromFile(local), open.getData());
        } finally {
            local.delete();
            new File("/sdcard/uDrive", "notes").delete();
        }
    }
}
