/*
 * Checks that file ids are looked up by exact match and that file extensions map to the icons the
 * lists show.
 */
package re.usto.udrive.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import re.usto.udrive.R;
import re.usto.udrive.UdriveTestCase;
import re.usto.udrive.files.controller.FileViewController;

public class FileUtilsTest extends UdriveTestCase {

    @Test
    public void idsMatchExactlySoEachIdListsAndOpensItsOwnFile() throws Exception {
        FileUtils fileUtils = new FileUtils();
        store(123, "_PATH_SEPARATOR_", "big.txt", false, "big.txt");
        // "12" is a prefix of the stored "123", so a substring match would report it present;
        // exact matching must say no.
        assertFalse(fileUtils.fileExists("12"));
        store(12, "_PATH_SEPARATOR_", "small.txt", false, "small.txt");

        assertEquals("big.txt", fileUtils.getFileById("123").getDisplayName());
        // Updating id 12 must touch only that record; "" is the code the 123 record keeps when
        // none has been set.
        fileUtils.updatePublicCode("code12", "12");
        assertEquals("", fileUtils.getFileById("123").getPublicCode());
        assertEquals("code12", fileUtils.getFileById("12").getPublicCode());

        FileViewController opened = Robolectric.buildActivity(FileViewController.class,
                new Intent().putExtra("action", "download").putExtra("id", "12")).setup().get();
        // The activity opened for id 12 shows small.txt, so it resolves 12 to its own record and
        // not to 123.
        assertEquals("small.txt", ((TextView) opened.findViewById(R.id.file_name_controller)).getText().toString());
    }

    @Test
    public void extensionImageRules() {
        assertEquals(R.drawable.ic_doc, FileUtils.getFileExtensionImage("docx"));
        assertEquals(R.drawable.ic_ppt, FileUtils.getFileExtensionImage("ppt"));
        assertEquals(R.drawable.ic_pdf, FileUtils.getFileExtensionImage("pdf"));
        assertEquals(R.drawable.ic_jpg, FileUtils.getFileExtensionImage("jpeg"));
        assertEquals(R.drawable.ic_png, FileUtils.getFileExtensionImage("png"));
        assertEquals(R.drawable.ic_html, FileUtils.getFileExtensionImage("html"));
        assertEquals(R.drawable.ic_code, FileUtils.getFileExtensionImage("py"));
        assertEquals(R.drawable.ic_audio, FileUtils.getFileExtensionImage("mp4"));
        // doc, ppt, code and media types match only as exact lowercase names
        assertEquals(R.drawable.ic_file, FileUtils.getFileExtensionImage("DOC"));
        // An empty extension falls through to the generic file icon.
        assertEquals(R.drawable.ic_file, FileUtils.getFileExtensionImage(""));
    }
}
