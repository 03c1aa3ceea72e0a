/*
 * Wraps one shared asynchronous HTTP client for talking to the remote drive. It lists files into
 * local records, downloads to the cache or to the sync folder, uploads single files or a queue of
 * observed files, and deletes and shares files. Results go to a single listener, registered by
 * setListener from an Activity that implements FileServiceProtocol. Requests are tagged so
 * cancelByTag and cancelAllRequest can stop them. Auto-sync uploads form a chain:
 * nextUploadFilesSync picks the first unsynced ObservedFile, uploadFile posts it, and the success
 * handler marks it synced and calls nextUploadFilesSync again until none remain.
 */
package re.usto.udrive.files.service;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import io.realm.Realm;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import re.usto.udrive.application.UdriveApplication;
import re.usto.udrive.files.controller.FileController;
import re.usto.udrive.files.model.File;
import re.usto.udrive.observedFiles.ObservedFile;
import re.usto.udrive.utils.FileUtils;
import re.usto.udrive.utils.SyncUtils;
import re.usto.udrive.utils.UdriveVar;
import re.usto.udrive.utils.UserUtils;

public class FileService {

    private UserUtils userUtils = new UserUtils();
    private SyncUtils syncUtils = new SyncUtils();
    private FileUtils fileUtils = new FileUtils();

    /**
     * Assigned in the static block, so after class loading getInstance returns the one instance
     * built by the private constructor.
     */
    private static FileService sInstance = null;
    /**
     * Tag for downloads, syncs and manual uploads, so cancelByTag can stop user requests without
     * touching the auto-sync chain.
     */
    private static final String REQUEST_TAG = "132435";
    /**
     * Tag for uploads made by the auto-sync chain; only cancelAllRequest cancels it.
     */
    private static final String AUTO_SYNC_TAG = "AUTO_SYNC_TAG";
    /**
     * Cleared by nextUploadFilesSync when no unsynced file remains, and by a failed auto-sync
     * upload.
     */
    private boolean syncing;

    /**
     * One listener for every request; each setListener call replaces it, so callbacks go only to
     * the most recently registered Activity.
     */
    private FileServiceProtocol mListener;

    /**
     * Shared by every request, with port 80 for HTTP and 443 for HTTPS. It is initialised before
     * the static block, so the constructor can configure it.
     */
    private static AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);

    /**
     * Holds the latest thread started by nextUploadFilesSync; each new chain step replaces the
     * reference.
     */
    private Thread uploadThread;


    public static FileService getInstance() {
        return sInstance;
    }

    static {
        // Must stay below the client field: static initialisers run in text order, and the
        // constructor uses client.
        sInstance = new FileService();
    }

    public boolean getSyncing(){
        return this.syncing;
    }

    /**
     * Takes a boxed Boolean, so passing null throws a NullPointerException on unboxing.
     */
    public void setSyncing(Boolean isSyncing){
        this.syncing = isSyncing;
    }

    /**
     * Does nothing until nextUploadFilesSync has started a thread. Every tagged and context-bound
     * request is cancelled before the interrupt, so no upload response restarts the chain
     * afterwards.
     */
    public void stopUploadThread(){
        if(this.uploadThread != null && !this.uploadThread.isInterrupted()){
            Log.d("VICTOR", "Stopping Upload Thread.");
            cancelAllRequest();
            this.uploadThread.interrupt();
        }
    }

    /**
     * The cast throws ClassCastException if the Activity does not implement FileServiceProtocol.
     */
    public void setListener(Activity listener) {
        mListener = (FileServiceProtocol) listener;
    }

    /**
     * Canonical paths resolve ".." and links before comparing. Appending the separator stops a
     * sibling such as /data/sync2/a from matching base /data/sync. The folder itself is not
     * counted as inside itself.
     */
    private static boolean isInsideFolder(java.io.File folder, java.io.File file) throws IOException {
        String base = folder.getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(java.io.File.separator) ? base : base + java.io.File.separator;
        return target.startsWith(prefix);
    }

    private FileService() {

        // 180000 ms is a 180 second response timeout. One connection means requests on the shared
        // client are served one at a time.
        client.setResponseTimeout(180000);
        client.setMaxConnections(1);
    }


    /**
     * Fetches a JSON array of file objects from url. Only ids not already stored locally become
     * new File records through FileController; existing records are left unchanged. The listener
     * is told true after the whole array, or false on a JSON error; records added before the error
     * stay.
     */
    public void listFiles(String url) {
        final FileController fileController = FileController.getInstance();

        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONArray jsonArray = new JSONArray(new String(responseBody));

                    for (int i=0; i<jsonArray.length(); i++){
                        JSONObject explrObject = jsonArray.getJSONObject(i);
                        int _id = explrObject.getInt("id");
                        // Local records are keyed by the numeric id as a string, for example 42
                        // becomes "42".
                        String id = _id+"";

                        boolean exists = fileUtils.fileExists(id);

                        if (!exists) {
                            String path = explrObject.getString("path");
                            // The server uses "/" between folders; an empty path becomes a lone
                            // separator, standing for the root folder.
                            path = path.replace("/", UdriveVar.pathSeparator);

                            if (path.equals("")) {
                                path = UdriveVar.pathSeparator;
                            }

                            String content = explrObject.getString("content");
                            String contentShort = explrObject.getString("contentShort");
                            String displayName = explrObject.getString("displayName");
                            String md5 = explrObject.getString("md5");
                            String size = explrObject.getString("size");
                            String formattedSize = explrObject.getString("formattedSize");
                            String owner = explrObject.getString("owner");
                            String publicCode = explrObject.getString("publicCode");
                            int ownerId = explrObject.getInt("ownerId");
                            int lastModification = explrObject.getInt("lastModification");
                            int lastUpdate = explrObject.getInt("lastUpdate");
                            boolean trash = explrObject.getBoolean("trash");
                            boolean folder = explrObject.getBoolean("folder");
                            boolean fileCanBeSharedByUsers = explrObject.getBoolean("fileCanBeSharedByUsers");
                            // A listed file has no local copy yet, so its local path and URI start
                            // as null.
                            String localPath = null;
                            String localUri = null;

                            File file = new File(_id, id, path, localPath, localUri, content, contentShort, displayName, md5,
                                    size,
                                    formattedSize,
                                    owner,
                                    publicCode,
                                    ownerId,
                                    lastModification,
                                    lastUpdate,
                                    trash,
                                    folder,
                                    fileCanBeSharedByUsers);

                            fileController.addFile(file);
                        }
                    }

                    if (mListener != null) {
                        mListener.didFinishRequestFiles(true);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    if (mListener != null) {
                        mListener.didFinishRequestFiles(false);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (mListener != null) {
                    mListener.didFinishRequestFiles(false);

                    // Status 0 means no HTTP response arrived at all, which is reported as a
                    // connection error on top of the failure.
                    if (statusCode == 0) {
                        mListener.didInternetError(true);
                    }
                }
            }
        });

    }

    public void downloadFile(final Integer id, final String displayName) {

        RequestParams params = new RequestParams();

        // The handler is bound to the main looper, so all callbacks run on the UI thread.
        RequestHandle requestHandle = client.get(UdriveApplication.mContext, UdriveVar.udriveDownload + id + "/" + UserUtils.getUserAuthCode(), params, new AsyncHttpResponseHandler(Looper.getMainLooper()) {

                @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try {

                    // getName drops any folder part of displayName. For "photo.JPG", splitting on
                    // dots gives suffix "JPG" and extension ".jpg". A name without a dot, such as
                    // "readme", gives ".readme".
                    String baseName = new java.io.File(displayName).getName();
                    String[] filenameArray = baseName.split("\\.");
                    String suffix = filenameArray[filenameArray.length-1];
                    String extension = "." + suffix;
                    extension = extension.toLowerCase();
                    // createTempFile adds random digits between the prefix and the extension. A
                    // base name shorter than three characters makes it throw, which the catch
                    // below reports as a failed download.
                    java.io.File tempFile = java.io.File.createTempFile(baseName, extension, UdriveApplication.mContext.getExternalCacheDir());

                    tempFile.mkdirs();

                    FileOutputStream fileOutputStream = new FileOutputStream(tempFile);

                    // Write the bytes in file
                    try {
                        fileOutputStream.write(responseBody);
                        fileOutputStream.flush();
                    } finally {
                        // Closing in finally releases the stream even when the write throws.
                        fileOutputStream.close();
                    }

                    Uri uri = Uri.fromFile(tempFile);

                    Log.d("Lucas", "SUCCESS");

                    if (mListener != null) {
                        mListener.didDownloadCompleted(true, uri);
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    if (mListener != null) {
                        mListener.didDownloadCompleted(false, null);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (mListener != null) {
                    mListener.didDownloadCompleted(false, null);
                }
                // Status 0 means the request got no response, so a connection error is reported
                // after the failed download.
                if(statusCode == 0) {

                    if(mListener != null) {
                        mListener.didInternetError(true);
                    }
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                if (mListener != null){
                    // Only the byte count is passed on; totalSize is not forwarded.
                    mListener.didDownloadProgress(bytesWritten);
                }
            }
        });

        // The tag is set on the returned handle, so cancelByTag and cancelAllRequest can find this
        // download.
        requestHandle.setTag(REQUEST_TAG);

    }

    public void cancelByTag(){
        // Cancels only user requests; true lets requests already running be interrupted.
        client.cancelRequestsByTAG(REQUEST_TAG, true);
    }

    public void cancelAllRequest (){
        // Both tags are cancelled, and then every request bound to the application context.
        client.cancelRequestsByTAG(REQUEST_TAG, true);
        client.cancelRequestsByTAG(AUTO_SYNC_TAG, true);

        client.cancelRequests(UdriveApplication.mContext, true);
    }

    /**
     * Deletes the observed-file record whose url equals localUrl, if there is one, inside a single
     * write transaction.
     */
    public void clearFileFromRealm(String localUrl){
        Realm realm = Realm.getDefaultInstance();

        realm.beginTransaction();
        ObservedFile observedFile = realm.where(ObservedFile.class).equalTo("url", localUrl).findFirst();
        Log.d("VICTOR", "Deleting... " + localUrl);
        if (observedFile != null) {
            observedFile.deleteFromRealm();
        }
        // The transaction is committed even when no record matched, so it is never left open.
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Takes the first observed file not yet synced and uploads it on a new thread. Each auto-sync
     * upload that succeeds calls this again, so files go up one at a time. Returns false and
     * clears the syncing flag once none is left.
     */
    public boolean nextUploadFilesSync() {

        boolean start = false;

        final Realm realm = Realm.getDefaultInstance();

        // Takes the first observed file not yet synced; the order follows the query result.
        ObservedFile observedFile = realm.where(ObservedFile.class).equalTo("sync", false).findFirst();

        if (observedFile == null) {
            Log.d("VICTOR", "No more observed files valid. Finish pooling");
            realm.close();
            setSyncing(false);

        } else {

            start = true;
            // The url is read before the Realm is closed, since the managed record cannot be used
            // after close.
            final String url = observedFile.getUrl();

            if (url != null){

                // uploadFile only builds and queues the request; its response handlers run on the
                // main looper.
                uploadThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        uploadFile(url, "_CAMERA_UPLOAD_", true);
                    }
                });

                uploadThread.start();

            }

            realm.close();
        }

        return start;
    }

    /**
     * Uploads the local file at path into remotePath. autosync picks the request tag and whether
     * the result goes to the listener or to the sync chain.
     */
    public void uploadFile(final String path, String remotePath, final Boolean autosync){
        java.io.File file = null;

        RequestParams params = new RequestParams();

        try {

            file = new java.io.File(path);

            // A directory is never uploaded; its record is removed so the queue does not pick it
            // again, and an auto-sync queue moves on.
            if(file.isDirectory()) {

                clearFileFromRealm(path);
                if (autosync) {
                    nextUploadFilesSync();
                }

            } else {

                Log.d("VICTOR", "File Size in Bytes = " + file.length());
                // 104857600 bytes is 100 * 1024 * 1024, that is 100 MB. Larger files are dropped
                // from the observed list without uploading them, and an auto-sync queue moves on.
                if (file.length() > 104857600L) {

                    Log.d("VICTOR", "File greater then 100MB");
                    clearFileFromRealm(path);
                    if (autosync) {
                        nextUploadFilesSync();
                    }

                } else {

                    // The tag decides which cancel call can stop this upload.
                    String tag = autosync ? AUTO_SYNC_TAG : REQUEST_TAG;
                    // replaceAll reads the separator as a regular expression when converting local
                    // separators for the server.
                    remotePath = remotePath.replaceAll(UdriveVar.pathSeparator, UdriveVar.fileSeparator);

                    // The file goes as a multipart part, with its name, length, user login and
                    // auth code beside it.
                    params.put("file", file);
                    params.put("fileName", file.getName());
                    params.put("login", UserUtils.getUserLogin());
                    params.put("path", remotePath);
                    params.put("length", file.length());
                    params.put("authCode", UserUtils.getUserAuthCode());

                    RequestHandle rh = client.post(UdriveApplication.mContext, UdriveVar.udriveBackup, params, new AsyncHttpResponseHandler(Looper.getMainLooper()) {

                        @Override
                        public void onStart() {
                            super.onStart();
                            Log.d("VICTOR", "Request started");
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                            // A manual upload only reports success with the local path; it does
                            // not touch the observed-file records.
                            if (!autosync) {
                                mListener.didUploadFile(true, path);

                            } else {

                                // Opened on the main thread, since this handler runs on the main
                                // looper; the record is looked up by its local path.
                                Realm realm = Realm.getDefaultInstance();

                                ObservedFile observedFile = realm.where(ObservedFile.class).equalTo("url", path).findFirst();

                                if (observedFile != null) {
                                    realm.beginTransaction();
                                    // Marking the record synced keeps nextUploadFilesSync from
                                    // choosing it again; without this the chain would upload the
                                    // same file over and over.
                                    if (observedFile.getSync() == false) {
                                        observedFile.setSync(true);
                                    }
                                    realm.copyToRealmOrUpdate(observedFile);
                                    realm.commitTransaction();
                                }

                                realm.close();
                                // Starts the next upload only after this one succeeded, so
                                // auto-sync files go up one at a time.
                                nextUploadFilesSync();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            Log.d("USTORE", "Status Code" + statusCode);

                            // A failed auto-sync upload ends the chain; its file stays unsynced
                            // and is tried again when the next chain starts.
                            if (autosync) {
                                setSyncing(false);

                            } else if (statusCode == 0) {

                                if (mListener != null)

                                    mListener.didInternetError(true);
                            }
                        }

                        @Override
                        public void onProgress(long bytesWritten, long totalSize) {
                            super.onProgress(bytesWritten, totalSize);
                            // Progress is reported only for manual uploads, so the auto-sync chain
                            // stays silent.
                            if (mListener != null && !autosync) {
                                mListener.didUploadProgress(bytesWritten);
                            }
                        }

                        @Override
                        public void onCancel() {
                            super.onCancel();
                            Log.d("VICTOR", "AsyncHTTP cancelled");
                        }
                    });

                    // Tagged after post returns; the tag chosen above decides which cancel call
                    // reaches it.
                    rh.setTag(tag);
                }

            }

        } catch (FileNotFoundException e) {
            // A file missing when it is attached to the request is dropped from the observed list,
            // and an auto-sync chain moves on to the next file. Other exceptions are only printed
            // and do not advance the queue.
            e.printStackTrace();
            clearFileFromRealm(path);
            if (autosync){
                nextUploadFilesSync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Downloads file id like downloadFile, but writes it into the sync folder under displayName,
     * replacing any file already there. Success is reported by display name rather than by URI.
     */
    public void syncFile(final Integer id, final String displayName) {

        RequestParams params = new RequestParams();

        RequestHandle requestHandle = client.get(UdriveApplication.mContext, UdriveVar.udriveDownload + id + "/" + UserUtils.getUserAuthCode(), params, new AsyncHttpResponseHandler(Looper.getMainLooper()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try {

                    java.io.File file = new java.io.File(syncUtils.getLocalPath(), displayName);

                    // Rejects names that resolve outside the sync folder. With folder
                    // /sdcard/udrive, "../a.txt" resolves to /sdcard/a.txt, which lacks the prefix
                    // /sdcard/udrive/, so an IOException reports a failed sync.
                    if (!isInsideFolder(new java.io.File(syncUtils.getLocalPath(), ""), file)) {
                        throw new IOException("Invalid file name: " + displayName);
                    }

                    FileOutputStream fileOutputStream = new FileOutputStream(file);

                    // Write the bytes in file
                    try {
                        fileOutputStream.write(responseBody);
                        fileOutputStream.flush();
                    } finally {
                        fileOutputStream.close();
                    }

                    file.createNewFile();
                    Uri uri = Uri.fromFile(file);

                    if (mListener != null) {
                        mListener.didSyncFile(true, displayName);
                        // The local record is updated with the new URI only when a listener is
                        // set.
                        fileUtils.updateFileFromSync(displayName, syncUtils.getLocalPath(), uri);
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    if (mListener != null) {
                        mListener.didSyncFile(false, displayName);
                    }
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                // Forwards only the bytes written, through the same progress callback as
                // downloadFile.
                mListener.didDownloadProgress(bytesWritten);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (mListener != null) {
                    mListener.didSyncFile(false, displayName);
                    if (statusCode == 0) {
                        mListener.didInternetError(true);
                    }

                }
            }
        });

        requestHandle.setTag(REQUEST_TAG);

    }

    /**
     * Posts the file id and auth code. On success the local record with the same id string is
     * deleted. A failure is reported only when no response arrived (status 0).
     */
    public void deleteUdriveFile(final Integer id) {

        RequestParams params = new RequestParams();
        params.put("fileId", id);
        params.put("authCode", UserUtils.getUserAuthCode());

        client.post(UdriveVar.deleteFile, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                fileUtils.deleteFile(id+"");

                if (mListener != null) {
                    mListener.didDeletedFile(true);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (statusCode == 0) {

                    if (mListener != null) {
                        mListener.didInternetError(true);
                        mListener.didDeletedFile(false);
                    }
                }
            }
        });

    }

    /**
     * The response body is the public code as plain text. It is stored on the local record with
     * this id, and the listener gets urlPublicLink followed by the code.
     */
    public void fileShareLink(final Integer id) {

        RequestParams params = new RequestParams();

        client.get(UdriveVar.publicLink + id + "/" + UserUtils.getUserAuthCode(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String publicCode = new String(responseBody);
                fileUtils.updatePublicCode(publicCode, id+"");

                if (mListener != null) {
                    mListener.didPublicLink(UdriveVar.urlPublicLink + publicCode);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                if (statusCode == 0) {
                    if (mListener != null) {
                        mListener.didInternetError(true);
                    }
                }

            }
        });
    }

    /**
     * Sends the same request as fileShareLink and stores the code the same way, but hands the link
     * to the email-share callback.
     */
    public void fileEmailShare(final Integer id) {

        RequestParams params = new RequestParams();

        client.get(UdriveVar.publicLink + id + "/" + UserUtils.getUserAuthCode(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String publicCode = new String(responseBody);
                fileUtils.updatePublicCode(publicCode, id+"");

                if (mListener != null) {
                    mListener.didEmailShare(UdriveVar.urlPublicLink +publicCode);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (statusCode == 0) {
                    if (mListener != null) {
                        mListener.didInternetError(true);
                    }
                }
            }
        });
    }

    /**
     * Asks the server to share fileId with userLogin. Only a body that is exactly "true" counts as
     * success; any other body or a failed request reports false.
     */
    public void fileUserShare(final Integer fileId, final String userLogin){

        RequestParams params = new RequestParams();
        params.put("fileId", fileId);
        params.put("userLogin", userLogin);
        params.put("authCode", UserUtils.getUserAuthCode());

        client.post(UdriveVar.userShare, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                if (mListener != null) {

                    String result = new String(responseBody);
                    Log.d("VICTOR", result + "");

                    if(Objects.equals(result, "true")){
                        mListener.didUserShare(true);
                    } else {
                        mListener.didUserShare(false);
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (mListener != null) {
                    mListener.didUserShare(false);
                }
            }
        });

    }

}
