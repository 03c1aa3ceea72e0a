/*
 * Opens the main screen after sign-in and checks the profile figures, then flips the camera-sync
 * switch both ways, expecting FileObserverService to be started and then stopped and the
 * sync_enabled preference to follow the switch.
 */
package re.usto.udrive.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.Switch;
import android.widget.TextView;

import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import re.usto.udrive.R;
import re.usto.udrive.UdriveTestCase;
import re.usto.udrive.main.MainActivity;
import re.usto.udrive.observedFiles.FileObserverService;

public class ProfileFragmentTest extends UdriveTestCase {

    @Test
    public void showsTheUsersFiguresAndTheSwitchStartsAndStopsCameraUpload() throws Exception {
        Files.write(onDrive("quarter.bin").toPath(), new byte[250000]);
        signedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("Ana Lima", ((TextView) main.findViewById(R.id.userName)).getText().toString());
        assertEquals(LOGIN, ((TextView) main.findViewById(R.id.userEmail)).getText().toString());
        // 25.0% is the 250000-byte file written first, set against a total of 1000000 bytes.
        assertEquals("Espaço utilizado: 25.0%", ((TextView) main.findViewById(R.id.userMaxSpace)).getText().toString());

        Switch sync = (Switch) main.findViewById(R.id.sync_file_switch);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        sync.setChecked(true);
        assertEquals(FileObserverService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        // The default passed is false, so the check fails unless the switch really stored true;
        // the later read uses true for the mirror reason.
        assertTrue(main.getSharedPreferences("usto.re.mobile", Context.MODE_PRIVATE).getBoolean("sync_enabled", false));

        sync.setChecked(false);
        // getNextStoppedService reports the intent given to stopService, as getNextStartedService
        // does for startService.
        assertEquals(FileObserverService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        assertFalse(main.getSharedPreferences("usto.re.mobile", Context.MODE_PRIVATE).getBoolean("sync_enabled", true));
    }
}
