/*
 * Lazily created singleton that holds one default Realm, through which files, users and observed
 * files are written. Each save runs copyToRealmOrUpdate inside its own transaction, so an object
 * whose primary key is already stored replaces the stored one. The Realm stays open for the life
 * of the instance, and a Realm instance may only be used on the thread that opened it.
 */
package re.usto.udrive.respository;

import android.util.Log;

import io.realm.Realm;

import re.usto.udrive.files.model.File;
import re.usto.udrive.observedFiles.ObservedFile;
import re.usto.udrive.user.User;

public class RepositoryController {

    private static RepositoryController instance = null;
    private Realm realm;

    private RepositoryController(){
        realm = Realm.getDefaultInstance();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized RepositoryController getInstance(){
        if(instance != null){
            return instance;
        }else {
            instance = new RepositoryController();
            return instance;
        }
    }

    public void save(File file){
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(file);
        realm.commitTransaction();
    }


    public void save(User user){
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(user);
        realm.commitTransaction();

        Log.d("Bruno","Usuario criado com sucesso => " + user);

    }

    public void save(ObservedFile observedFile){

        realm.beginTransaction();
        realm.copyToRealmOrUpdate(observedFile);
        realm.commitTransaction();

    }

    public void update(String observedFileLocalPath) {



    }
}
