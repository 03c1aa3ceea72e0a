/*
 * Opens the share screen for a drive file from the main list's row menu and checks its three ways
 * of sharing: a public link shown and copied to the clipboard, an emailed link sent through a
 * chooser, and a direct share with another account that copies the file into that account's drive
 * folder, or fails with a toast when the address is unknown.
 */
package re.usto.udrive.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import re.usto.udrive.R;
import re.usto.udrive.UdriveTestCase;
import re.usto.udrive.files.model.File;
import re.usto.udrive.main.MainActivity;

public class FileShareTest extends UdriveTestCase {

    private static final byte[] BYTES = "shared".getBytes();

    /** Signs in, lists report.pdf and opens its share screen from the row's menu. */
    private static FileShare openShare() throws Exception {
        Files.write(onDrive("report.pdf").toPath(), BYTES);
        signedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The share menu item starts FileShare, and that intent is built into the activity under
        // test.
        pickFromRowMenu((RecyclerView) main.findViewById(R.id.file_recycleview), "report.pdf", R.id.share_menu);
        return Robolectric.buildActivity(FileShare.class, nextStarted(main)).setup().get();
    }

    private static void waitForToast(final String text) throws Exception {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void publicLinkCarriesTheServersCodeAndIsShownAndCopied() throws Exception {
        final FileShare share = openShare();
        share.findViewById(R.id.btn_publicLink).performClick();
        final EditText shown = (EditText) share.findViewById(R.id.publicLinkText);
        // The link arrives asynchronously; a non-empty field means the request has finished.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shown.getText().length() > 0;
            }
        });

        // The first stored File record is taken to be report.pdf, the only file written to the
        // drive here.
        int id = new FileUtils().getFileById(firstFileId()).get_id();
        // Asks the server for the code a second time; the assertion holds only if it answers the
        // repeat request with the same code it gave the screen.
        try (InputStream in = new URL(UdriveVar.publicLink + id + "/" + UserUtils.getUserAuthCode()).openStream()) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // response body as one token.
            String code = new Scanner(in).useDelimiter("\\A").next();
            assertEquals(UdriveVar.urlPublicLink + code, shown.getText().toString());
        }
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text must equal the shown link exactly.
        assertEquals(shown.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void emailLinkWantsAnAddressThenOpensASendChooser() throws Exception {
        FileShare share = openShare();
        share.findViewById(R.id.btn_share).performClick();
        waitForToast("Email vazio");

        ((EditText) share.findViewById(R.id.email_share)).setText("bia@example.org");
        share.findViewById(R.id.btn_share).performClick();
        Intent chooser = nextStarted(share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT, where the address and the link text
        // are checked.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"bia@example.org"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(UdriveVar.urlPublicLink));
    }

    @Test
    public void sharingWithAKnownUserGivesThemTheFileAndAnUnknownOneFails() throws Exception {
        FileShare share = openShare();
        EditText user = (EditText) share.findViewById(R.id.user_share_email);

        user.setText("nobody@example.org");
        share.findViewById(R.id.btn_user_share).performClick();
        waitForToast("Não foi possível compartilhar o arquivo");
        // A failed share leaves the screen open for another try.
        assertFalse(share.isFinishing());

        user.setText("bia@example.org");
        share.findViewById(R.id.btn_user_share).performClick();
        waitForToast("Arquivo compartilhado com sucesso");
        assertEquals(MainActivity.class.getName(), nextStarted(share).getComponent().getClassName());
        // The other account's drive folder sits under the udrive.drive system property and is
        // named after its address; the copy is deleted after the check so it is not left there.
        java.io.File theirs = new java.io.File(new java.io.File(System.getProperty("udrive.drive"), "bia@example.org"), "report.pdf");
        assertArrayEquals(BYTES, Files.readAllBytes(theirs.toPath()));
        theirs.delete();
    }

    private static String firstFileId() {
        return io.realm.Realm.getDefaultInstance().where(File.class).findFirst().realmGet$id();
    }
}
