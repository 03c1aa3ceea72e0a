package re.usto.udrive.files.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;

import io.realm.Realm;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowToast;

import re.usto.udrive.R;
import re.usto.udrive.UdriveTestCase;
import re.usto.udrive.main.MainActivity;

public class FileViewControllerTest extends UdriveTestCase {

    private static Intent tapRow(MainActivity main, RecyclerView list, String name) throws Exception {
        row(list, name).performClick();
        return nextStarted(main);
    }

    @Test
    public void downloadSavesTheServersBytesAndOpensAViewerOrSaysNoAppHandlesItWhateverTheSize() throws Exception {
        byte[] pdf = "%PDF-1.4 report".getBytes();
        Files.write(onDrive("report.pdf").toPath(), pdf);
        Files.write(onDrive("notes.xyz").toPath(), "notes".getBytes());
        signedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView root = (RecyclerView) main.findViewById(R.id.file_recycleview);

        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        ComponentName viewer = new ComponentName("pdf.viewer", "pdf.viewer.View");
        IntentFilter pdfs = new IntentFilter(Intent.ACTION_VIEW);
        pdfs.addCategory(Intent.CATEGORY_DEFAULT);
        pdfs.addDataType("application/pdf");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(viewer, pdfs);

        Intent download = tapRow(main, root, "report.pdf");
        assertEquals("download", download.getStringExtra("action"));
        FileViewController opened = Robolectric.buildActivity(FileViewController.class, download).setup().get();
        Intent view = nextStarted(opened);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertArrayEquals(pdf, Files.readAllBytes(new File(view.getData().getPath()).toPath()));
        assertTrue(opened.isFinishing());

        // A stored size over Integer.MAX_VALUE fills the bar's maximum.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.where(re.usto.udrive.files.model.File.class).equalTo("displayName", "notes.xyz").findFirst()
                .setSize("3000000000");
        realm.commitTransaction();
        final FileViewController noApp = Robolectric.buildActivity(FileViewController.class,
                tapRow(main, root, "notes.xyz")).setup().get();
        assertEquals(Integer.MAX_VALUE, ((ProgressBar) noApp.findViewById(R.id.progressBar)).getMax());
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return noApp.getString(R.string.no_apps_handle).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(noApp.isFinishing());
    }

    @Test
    public void uploadSendsThePickedFileIntoTheFolderShownAndCopiesAContentPickFirst() throws Exception {
        onDrive("docs").mkdirs();
        signedIn();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        row((RecyclerView) main.findViewById(R.id.file_recycleview), "docs").performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return main.getFragmentManager().findFragmentById(R.id.folder_container) != null;
            }
        });

        main.findViewById(R.id.fab).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File local = File.createTempFile("photo", ".png");
        byte[] bytes = "png bytes".getBytes();
        Files.write(local.toPath(), bytes);
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(local)));

        final FileViewController upload = Robolectric.buildActivity(FileViewController.class, nextStarted(main)).setup().get();
        final File stored = onDrive("docs/" + local.getName());
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return upload.isFinishing() && stored.isFile()
                        && rowNames(folderList(main)).contains(stored.getName());
            }
        });
        assertArrayEquals(bytes, Files.readAllBytes(stored.toPath()));
        assertEquals(MainActivity.class.getName(), nextStarted(upload).getComponent().getClassName());

        // Back to the root list; a content:// pick is copied under its display name.
        main.onBackPressed();
        Uri content = Uri.parse("content://files.provider/document/42");
        final byte[] pdf = "%PDF-1.4 receipt".getBytes();
        shadowOf(main.getContentResolver()).registerInputStream(content, new ByteArrayInputStream(pdf));
        shadowOf(main.getContentResolver()).setCursor(content, new BaseCursor() {
            public boolean moveToFirst() {
                return true;
            }

            public String getString(int column) {
                return "recibo.pdf";
            }

            public void close() {
            }
        });
        main.findViewById(R.id.fab).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(content));
        Robolectric.buildActivity(FileViewController.class, nextStarted(main)).setup();
        final File receipt = onDrive("recibo.pdf");
        idleUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return receipt.isFile() && Arrays.equals(pdf, Files.readAllBytes(receipt.toPath()));
            }
        });
    }
}
