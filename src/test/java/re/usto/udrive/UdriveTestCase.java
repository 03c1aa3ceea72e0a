package re.usto.udrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import re.usto.udrive.main.MainActivity;
import re.usto.udrive.observedFiles.ObservedFile;
import re.usto.udrive.respository.RepositoryController;
import re.usto.udrive.user.LoginActivity;
import re.usto.udrive.user.User;

/**
 * The app under Robolectric, its server on loopback, its Realm and the user's drive emptied
 * before each test.
 */
@RunWith(UdriveTestRunner.class)
public abstract class UdriveTestCase {

    protected static final String LOGIN = "ana@example.org";

    @Before
    public void clearRealmAndDrive() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.delete(re.usto.udrive.files.model.File.class);
        realm.delete(User.class);
        realm.delete(ObservedFile.class);
        realm.commitTransaction();
        for (java.io.File f : onDrive("").listFiles()) {
            delete(f);
        }
    }

    /** A path in the signed-in user's folder of the server's drive. */
    protected static java.io.File onDrive(String path) {
        return new java.io.File(new java.io.File(System.getProperty("udrive.drive"), LOGIN), path);
    }

    private static void delete(java.io.File file) {
        java.io.File[] children = file.listFiles();
        if (children != null) {
            for (java.io.File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Signs in through the launcher screen, as the user would. */
    protected static LoginActivity signIn(String password) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_field)).setText(LOGIN);
        ((EditText) login.findViewById(R.id.password_field)).setText(password);
        login.findViewById(R.id.sign_in_button).performClick();
        return login;
    }

    /** Waits for the activity to start another one, and returns that one's intent. */
    protected static Intent nextStarted(final android.app.Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    protected static void signedIn() throws Exception {
        assertEquals(MainActivity.class.getName(), nextStarted(signIn("secret")).getComponent().getClassName());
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

    /** Stores a file record, as a listing from the server does. */
    protected static void store(int id, String path, String name, boolean folder, String content) {
        RepositoryController.getInstance().save(new re.usto.udrive.files.model.File(id, id + "", path, null, null,
                content, name, name, "", "10", "10 B", "ana", "", 1, 0, 0, false, folder, true));
    }

    /** The file list of the folder opened over the Files page. */
    protected static RecyclerView folderList(MainActivity main) {
        return (RecyclerView) main.getFragmentManager().findFragmentById(R.id.folder_container)
                .getView().findViewById(R.id.file_recycleview);
    }

    /** Waits for the list to show a row of that name, and returns the row. */
    protected static View row(final RecyclerView list, final String name) throws Exception {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rowNames(list).contains(name);
            }
        });
        return list.getChildAt(rowNames(list).indexOf(name));
    }

    /** Opens the row's menu and picks the item, as the user would. */
    protected static void pickFromRowMenu(RecyclerView list, String name, int item) throws Exception {
        row(list, name).findViewById(R.id.sync_file).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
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
