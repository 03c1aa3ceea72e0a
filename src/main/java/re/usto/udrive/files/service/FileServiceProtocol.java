/*
 * Callbacks through which FileService reports to its registered Activity: success flags for
 * download, upload, delete, sync, listing and user share, public link URLs, connection errors and
 * progress byte counts.
 */
package re.usto.udrive.files.service;

import android.net.Uri;

public interface FileServiceProtocol {

    void didDownloadCompleted(boolean success, Uri path);

    void didUploadFile(boolean success, String path);

    void didDeletedFile(boolean success);

    void didPublicLink(String url);

    void didEmailShare(String url);

    void didFinishRequestFiles(boolean success);

    void didSetMax(long progress, String displayName);

    void didUserShare(boolean success);

    void didSyncFile(boolean success, String path);

    void didInternetError(boolean error);

    void didUploadProgress(long progress);

    void didDownloadProgress(long progress);

}
