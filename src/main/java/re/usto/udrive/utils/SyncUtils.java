/*
 * Prepares a fixed app directory on external storage and keeps its path and URI in static fields,
 * which the instance getters expose. createDirIfNotExists refreshes the storage flags through
 * checkStorage first. The path fields are therefore set only by a call that finds the storage
 * writable, and they keep their previous values otherwise.
 */
package re.usto.udrive.utils;

import android.os.Environment;
import android.util.Log;

import io.realm.Realm;

import java.net.URI;

import re.usto.udrive.files.model.File;

public class SyncUtils {
    private Realm realm;
    private File file;
    private static URI localUri;
    private static String localPath;
    private static boolean externalStorageWritable;
    private static boolean externalStorageReadable;

    public SyncUtils() {
        this.realm = Realm.getDefaultInstance();
    }

    /**
     * Returns false only when the directory is missing and mkdirs fails. When storage is not
     * writable, it still returns true and leaves the fields untouched.
     */
    public static boolean createDirIfNotExists() {
        boolean ret = true;

        checkStorage();

        if (externalStorageWritable) {
            java.io.File udriveDirectory = new java.io.File("/sdcard/uDrive/");
            localUri = udriveDirectory.toURI();
            localPath = udriveDirectory.getAbsolutePath();
            if (!udriveDirectory.exists()) {
                if (udriveDirectory.mkdirs()) {
                }else{
                    Log.e("TravellerLog :: ", "Problem creating folder");
                    ret = false;
                }
            }
        }

        return ret;
    }

    /**
     * Sets both flags from the current storage state: a mounted state gives read and write, and
     * any other state leaves writable false. The caller reads the static flag rather than this
     * return value.
     */
    private static boolean checkStorage() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            externalStorageWritable = true;
            externalStorageReadable = true;
        } else if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            externalStorageReadable = true;
            externalStorageWritable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need
            //  to know is we can neither read nor write
            externalStorageReadable = false;
            externalStorageWritable = false;
        }

        return externalStorageWritable;
    }

    public String getLocalPath() {
        return localPath;
    }

    public URI getLocalUri() {
        return localUri;
    }
}
