/*
 * Covers sign-in with a refused and an accepted password, skipping the form when a stored code is
 * still valid, and signing out, which must clear the stored File records and leave no code that
 * gets past sign-in.
 */
package re.usto.udrive.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import io.realm.Realm;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import re.usto.udrive.R;
import re.usto.udrive.UdriveTestCase;
import re.usto.udrive.files.model.File;
import re.usto.udrive.main.MainActivity;
import re.usto.udrive.utils.UserUtils;

public class LoginActivityTest extends UdriveTestCase {

    @Test
    public void signInStoresTheUserAndOpensTheMainScreenAndAWrongPasswordStays() throws Exception {
        final LoginActivity refused = signIn("wrong");
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return refused.getString(R.string.login_failed).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // A refused sign-in neither opens another screen nor stores an auth code.
        assertNull(shadowOf(refused).getNextStartedActivity());
        assertNull(UserUtils.getUserAuthCode());

        signedIn();
        assertEquals("Ana Lima", new UserUtils().getUserName());
        assertEquals(LOGIN, UserUtils.getUserLogin());
        assertTrue(UserUtils.getUserAuthCode() != null);
    }

    @Test
    public void aStoredValidCodeGoesStraightToTheMainScreen() throws Exception {
        signedIn();
        LoginActivity resumed = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(resumed).getComponent().getClassName());
    }

    @Test
    public void signOutEndsTheCodeClearsTheFilesAndAnEndedCodeStaysOnSignIn() throws Exception {
        signedIn();
        // One File record that the sign-out must wipe.
        store(7, "_PATH_SEPARATOR_", "a.txt", false, "a");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.logout);
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertEquals(0, Realm.getDefaultInstance().where(File.class).count());

        LoginActivity stays = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A check that no navigation happens cannot be awaited, so the main looper is drained
        // every 20 ms for a fixed two seconds, giving any code check the screen runs time to
        // finish before the assertion.
        long until = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < until) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(shadowOf(stays).getNextStartedActivity());
    }
}
