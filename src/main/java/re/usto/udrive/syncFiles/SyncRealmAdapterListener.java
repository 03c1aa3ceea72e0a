/*
 * Callback the synced-file list uses to hand a tapped file to its host activity.
 */
package re.usto.udrive.syncFiles;

import re.usto.udrive.files.model.File;

public interface SyncRealmAdapterListener {
    void didOpenSyncFile(File f);
}
