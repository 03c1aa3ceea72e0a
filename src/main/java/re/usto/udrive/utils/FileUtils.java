/*
 * Wraps Realm queries and writes on stored File records, keyed by id, display name or public code,
 * and maps a file extension to an icon resource. Every database method opens the default Realm
 * instance and closes it before returning. Updates and id lookups also keep the last fetched
 * record in the file field.
 */
package re.usto.udrive.utils;

import android.net.Uri;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import re.usto.udrive.R;
import re.usto.udrive.files.model.File;

public class FileUtils {
    private File file;

    /**
     * Finds the first record whose displayName equals fileName and stores the local path and the
     * uri's string form on it in one transaction. If nothing matches, findFirst gives null and the
     * setter throws.
     */
    public void updateFileFromSync(String fileName, String localPath, Uri uri) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<File> query;

        query = realm.where(File.class).equalTo("displayName", fileName);
        this.file = query.findFirst();

        realm.beginTransaction();
        this.file.setLocalPath(localPath);
        this.file.setLocalUri(uri.toString());

        realm.copyToRealmOrUpdate(this.file);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Only the count of records with exactly this id decides the result: one or more gives true.
     */
    public boolean fileExists(String fileId) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<File> query;

        query = realm.where(File.class).equalTo("id", fileId);
        query.findFirst();

        if(query.count() >= 1) {
            realm.close();
            return true;
        }else {
            realm.close();
            return false;
        }
    }

    /**
     * The match is a case-insensitive substring test, so a code of abc also matches a stored
     * xABCy.
     */
    public boolean fileExistsByPublicCode(String publicCode) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<File> query;

        query = realm.where(File.class).contains("publicCode", publicCode, Case.INSENSITIVE);
        query.findFirst();

        if(query.count() >= 1) {
            realm.close();
            return true;
        }else {
            realm.close();
            return false;
        }
    }

    public File getFileById(String fileId) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<File> query;

        query = realm.where(File.class).equalTo("id", fileId);
        this.file = query.findFirst();
        realm.close();

        return this.file;
    }

    /**
     * Deletes every record with this id inside executeTransaction, which commits when execute
     * returns. No match means nothing is deleted.
     */
    public void deleteFile(final String id) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {

            @Override
            public void execute(Realm realm) {
                RealmResults<File> result = realm.where(File.class).equalTo("id", id).findAll();
                result.deleteAllFromRealm();
            }
        });
        realm.close();
    }

    /**
     * Writes the public code onto the record with the given id in one transaction. The id must
     * exist, because the lookup result is used directly.
     */
    public void updatePublicCode(String code,String id) {
        Realm realm = Realm.getDefaultInstance();
        this.file = realm.where(File.class).equalTo("id", id).findFirst();
        realm.beginTransaction();
        this.file.setPublicCode(code);
        realm.copyToRealmOrUpdate(this.file);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * doc, ppt, code and media types use exact matches, while pdf, jpg, png and htm use contains,
     * so an extension like xhtml gets the html icon. Earlier branches win, and any unmatched type
     * falls to the generic icon.
     */
    public static int getFileExtensionImage(String type) {
        int image;

        if( type.equals("doc")
                || type.equals("docx") ) {
            image = R.drawable.ic_doc;
        } else if(  type.equals("ppt")
                || type.equals("pptx") ) {
            image = R.drawable.ic_ppt;
        } else if( type.contains("pdf") ) {
            image = R.drawable.ic_pdf;
        } else if( type.contains("jpg")
                || type.contains("jpeg") ) {
            image = R.drawable.ic_jpg;
        } else if( type.contains("png") ) {
            image = R.drawable.ic_png;
        } else if( type.contains("htm") ) {
            image = R.drawable.ic_html;
        } else if( type.equals("java")
                || type.equals("py") ) {
            image = R.drawable.ic_code;
        } else if( type.equals("avi")
                || type.equals("mp4")
                || type.equals("mp3") ) {
            image = R.drawable.ic_audio;
        } else {
            image = R.drawable.ic_file;
        }

        return image;
    }
}
