/*
 * Runs one download, sync or upload, chosen by the action extra of the starting intent, and shows
 * its progress. onCreate registers the activity as the FileService listener and loads the File
 * record by the id extra for download and sync. For upload it treats that same extra as a local
 * path. It then sets the bar's maximum from the byte size. Service callbacks move the bar, open a
 * downloaded file in another app, or finish after a sync or upload. Leaving with back, or
 * destroying the activity, cancels requests through cancelByTag.
 */
package re.usto.udrive.files.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import re.usto.udrive.R;
import re.usto.udrive.application.UdriveApplication;
import re.usto.udrive.files.model.File;
import re.usto.udrive.files.service.FileService;
import re.usto.udrive.files.service.FileServiceProtocol;
import re.usto.udrive.main.MainActivity;
import re.usto.udrive.utils.FileUtils;
import re.usto.udrive.utils.UdriveVar;
import re.usto.udrive.utils.UserUtils;

public class FileViewController extends Activity implements FileServiceProtocol {


    private File file;
    private TextView file_name;
    private String action;
    private Activity activity;
    private FileService service;
    private FileUtils fileUtils;
    private ProgressBar progressBar;

    private Context requestAsync;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.file_view_controller);

        Intent intent  = getIntent();

        service = FileService.getInstance();
        // Set before any request below is sent, so the request's callbacks come to this activity.
        service.setListener(this);
        fileUtils = new FileUtils();
        action = intent.getStringExtra("action");

        // GET THE CURRENT FILE
        file = fileUtils.getFileById(intent.getStringExtra("id"));

        // For upload, the id extra carries a local file path rather than a record id.
        String uploadPath = intent.getStringExtra("id");


        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            progressBar.setProgressTintList(ColorStateList.valueOf(Color.rgb(255, 102, 0)));

        file_name = (TextView) findViewById(R.id.file_name_controller);

        // action must be non-null, or equals throws NullPointerException; a value that matches
        // none of the three starts nothing.
        if (action.equals("download")) {
            service.downloadFile(file.realmGet$_id(), file.realmGet$displayName());
            // The stored size is parsed as a long. A non-numeric value throws
            // NumberFormatException.
            progressBar.setMax(barMax(Long.parseLong(file.realmGet$size())));
            file_name.setText(file.realmGet$displayName());
        } else if (action.equals("sync")) {
            service.syncFile(file.realmGet$_id(), file.realmGet$displayName());
            progressBar.setMax(barMax(Long.parseLong(file.realmGet$size())));
            file_name.setText(file.realmGet$displayName());
        } else if (action.equals("upload")) {
            try {

                // The upload target is the folder the file list last stored in the application.
                String currentPath = ((UdriveApplication) getApplication()).getCurrentPath();

                Log.d("UploadDebug", "Uploading to " + currentPath);

                service.uploadFile(uploadPath, currentPath, false);
                java.io.File localFile = new java.io.File(uploadPath);
                // java.io.File.length() returns 0 for a missing file, which leaves a bar with a
                // maximum of 0.
                progressBar.setMax(barMax(localFile.length()));
                file_name.setText(localFile.getName());

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * A size in bytes as the bar's maximum, capped at Integer.MAX_VALUE, the largest it takes.
     */
    private static int barMax(long size) {
        // For example, 5000 stays 5000, while 3,000,000,000 becomes 2,147,483,647 instead of
        // wrapping to a negative int.
        return (int) Math.min(size, Integer.MAX_VALUE);
    }

    /**
     * Returns true when at least one activity handles ACTION_VIEW for the MIME type.
     */
    private boolean canDisplay(String mimeType){
        PackageManager packageManager = getPackageManager();
        Intent testIntent = new Intent(Intent.ACTION_VIEW);
        testIntent.setType(mimeType);
        List<ResolveInfo> list = packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if(list.size() > 0) {
            return true;
        }
        else
        {
            return  false;
        }

    }

    @Override
    public void didFinishRequestFiles(boolean success) {

    }

    @Override
    public void didDownloadProgress(long downloadProgress) {
        // The cast keeps the low 32 bits, so it matches barMax only for values up to
        // Integer.MAX_VALUE.
        progressBar.setProgress((int)downloadProgress);
    }

    @Override
    public void didSetMax(long max, String fileName) {

    }

    @Override
    public void didUploadProgress(long uploadProgress) {
        if (uploadProgress != 6)
            progressBar.setProgress((int) uploadProgress);
    }

    @Override
    public void didDownloadCompleted(boolean success, Uri fileUri) {

        if (success) {
            MimeTypeMap myMime = MimeTypeMap.getSingleton();
            String type = "*/*";

            if (myMime.hasExtension(myMime.getFileExtensionFromUrl(fileUri.toString())))
                type = myMime.getMimeTypeFromExtension
                        (myMime.getFileExtensionFromUrl(fileUri.toString()));

            boolean openIt = canDisplay(type);

            if (openIt) {
                Intent newIntent = new Intent();
                newIntent.setAction(android.content.Intent.ACTION_VIEW);
                newIntent.setDataAndType(fileUri, type);
                startActivity(newIntent);
                // The activity closes only when a viewer was started; otherwise it stays open
                // after the toast, and a failed download does nothing at all.
                finish();
            } else {
                Toast.makeText(this, R.string.no_apps_handle, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void didUploadFile(boolean success, String localURI) {
        // Refreshes the listing of the current folder before returning to MainActivity; the
        // success flag is not checked.
        service.listFiles(UdriveVar.getFolder +
                UserUtils.getUserAuthCode() + "/" +
                ((UdriveApplication) getApplication()).getCurrentPath() + "/1/600");

        Intent it = new Intent(this, MainActivity.class);
        startActivity(it);
        finish();
    }

    @Override
    public void didSyncFile(boolean success, String fileName) {
        // Closes whether or not the sync succeeded.
        finish();
    }

    @Override
    public void didDeletedFile(boolean success) {

    }

    @Override
    public void didPublicLink(String publicCode) {

    }

    @Override
    public void didEmailShare(String accessPath) {

    }

    @Override
    public void didUserShare(boolean success) {

    }

    @Override
    public void didInternetError(boolean internetError) {
        Toast.makeText(FileViewController.this, R.string.coonection_problem, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Pending service requests are cancelled when the user backs out.
        service.cancelByTag();
        finish();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Also cancels requests when the activity is destroyed by other means.
        service.cancelByTag();
        finish();
    }
}
