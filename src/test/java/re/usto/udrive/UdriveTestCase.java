package re.usto.udrive;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;

import re.usto.udrive.files.model.File;
import re.usto.udrive.observedFiles.ObservedFile;
import re.usto.udrive.user.User;

/**
 * The app under Robolectric, its server on loopback, its Realm emptied before each test.
 */
@RunWith(UdriveTestRunner.class)
public abstract class UdriveTestCase {

    @Before
    public void clearRealm() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.delete(File.class);
        realm.delete(User.class);
        realm.delete(ObservedFile.class);
        realm.commitTransaction();
    }

    /** Runs the main looper, as the device would, until the condition holds. */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("condition not met in time");
            }
            Thread.sleep(20);
        }
    }

    /** The names shown by the rows of a file list, in order. */
    protected static List<String> rowNames(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.user_name)).getText().toString());
        }
        return names;
    }
}
