package re.usto.udrive.files.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

import re.usto.udrive.R;
import re.usto.udrive.UdriveTestCase;
import re.usto.udrive.main.MainActivity;

public class FileListFragmentTest extends UdriveTestCase {

    @Test
    public void listsTheFolderFromTheServerRefreshesAndOpensASubfolder() throws Exception {
        onDrive("docs").mkdirs();
        Files.write(onDrive("docs/inner.txt").toPath(), "inner".getBytes());
        Files.write(onDrive("b.pdf").toPath(), "pdf".getBytes());
        Files.write(onDrive("a.txt").toPath(), "a".getBytes());
        signedIn();

        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView root = (RecyclerView) main.findViewById(R.id.file_recycleview);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rowNames(root).size() == 3;
            }
        });
        assertEquals("docs", rowNames(root).get(0));
        ImageView pdfIcon = (ImageView) root.getChildAt(rowNames(root).indexOf("b.pdf")).findViewById(R.id.image_profile);
        assertEquals(R.drawable.ic_pdf, shadowOf(pdfIcon.getDrawable()).getCreatedFromResId());

        Files.write(onDrive("c.txt").toPath(), "c".getBytes());
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.swipeRefreshLayout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rowNames(root).contains("c.txt");
            }
        });

        root.getChildAt(0).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return main.getFragmentManager().findFragmentById(R.id.folder_container) != null
                        && rowNames(folderList(main)).equals(Arrays.asList("inner.txt"));
            }
        });

        main.onBackPressed();
        assertNull(main.getFragmentManager().findFragmentById(R.id.folder_container));
    }
}
