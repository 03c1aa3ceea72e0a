package re.usto.udrive.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import re.usto.udrive.R;

public class FileUtilsTest {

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
        assertEquals(R.drawable.ic_file, FileUtils.getFileExtensionImage(""));
    }
}
