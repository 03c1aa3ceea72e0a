package re.usto.udrive.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import re.usto.udrive.R;
import re.usto.udrive.UdriveTestCase;
import re.usto.udrive.files.controller.FileListFragment;
import re.usto.udrive.profile.ProfileFragment;
import re.usto.udrive.respository.RepositoryController;
import re.usto.udrive.syncFiles.SynchronizedListFragment;
import re.usto.udrive.user.User;

public class MainActivityTest extends UdriveTestCase {

    private static final String ROOT = "_PATH_SEPARATOR_";
    private static final String DOCS = "_PATH_SEPARATOR_docs_PATH_SEPARATOR_";

    @Test
    public void filesPageShowsTheStoredFolderFoldersFirstAndOpensAFolder() throws Exception {
        RepositoryController.getInstance().save(new User(1, "Ana", "ana@example.org", "code", 100, 10));
        store(1, ROOT, "notes.txt", false, "notes");
        store(2, ROOT, "docs", true, DOCS);
        store(3, ROOT, "_CAMERA_UPLOAD_", true, "_PATH_SEPARATOR__CAMERA_UPLOAD__PATH_SEPARATOR_");
        store(4, DOCS, "inner.pdf", false, "inner");

        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof FileListFragment);
        assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof SynchronizedListFragment);
        assertTrue(pager.getAdapter().instantiateItem(pager, 2) instanceof ProfileFragment);

        final RecyclerView files = (RecyclerView) ((FileListFragment) pager.getAdapter().instantiateItem(pager, 0))
                .getView().findViewById(R.id.file_recycleview);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rowNames(files).size() == 3;
            }
        });
        assertEquals(Arrays.asList("docs", "Camera Upload"), rowNames(files).subList(0, 2));
        assertEquals("notes.txt", rowNames(files).get(2));

        files.getChildAt(0).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.getFragmentManager().findFragmentById(R.id.folder_container) != null;
            }
        });
        assertEquals(Arrays.asList("inner.pdf"), rowNames(folderList(activity)));
    }

    @Test
    public void deleteFromTheRowMenuRemovesTheFileFromTheServerAndTheList() throws Exception {
        Files.write(onDrive("old.txt").toPath(), "old".getBytes());
        Files.write(onDrive("keep.txt").toPath(), "keep".getBytes());
        signedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView files = (RecyclerView) main.findViewById(R.id.file_recycleview);
        row(files, "keep.txt");

        pickFromRowMenu(files, "old.txt", R.id.delete_menu);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rowNames(files).equals(Arrays.asList("keep.txt"));
            }
        });
        assertFalse(onDrive("old.txt").exists());
    }
}
