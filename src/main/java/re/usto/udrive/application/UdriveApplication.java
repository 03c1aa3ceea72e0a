/*
 * Keeps the current folder path and a static context for the whole app. At start it sets the path
 * to the root separator and installs the default Realm configuration that later
 * getDefaultInstance() calls use.
 */
package re.usto.udrive.application;

import android.app.Application;
import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import re.usto.udrive.utils.UdriveVar;

public class UdriveApplication extends Application {
    private String mCurrentPath;

    public static Context mContext;


    public String getCurrentPath() {
        return mCurrentPath;
    }

    public void setCurrentPath(String path) {
        this.mCurrentPath = path;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mContext = this;

        mCurrentPath = UdriveVar.pathSeparator;

        // REALM
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder(this)
                .name("udrive.realm")
                .deleteRealmIfMigrationNeeded()
                .schemaVersion(1)
                .build();
        // A schema mismatch deletes the stored data instead of migrating it.
        Realm.setDefaultConfiguration(realmConfiguration);
    }
}
