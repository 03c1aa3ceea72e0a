/*
 * Runs as a started service that watches the DCIM camera folder for files that have finished being
 * written. When the sync preference is on, it asks FileSyncIntentService to record each such file
 * for upload. On creation it also sends one gallery backup request, so files already in the folder
 * get queued. The observer is kept in a static field so that onDestroy can stop it, along with the
 * file service's upload thread.
 */
package re.usto.udrive.observedFiles;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import re.usto.udrive.files.service.FileService;

/**
 * <p/>
 * Watches the camera folder and queues new files for upload.
 */
public class FileObserverService extends Service
{
	public static String monitoredPath = "/Camera/";
	public static FileObserver observer;

	public FileObserverService()
	{
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		Log.d("VICTOR", "FileObserverService created.");
		startWatching();
	}

	@Override
	public void onDestroy()
	{
		FileService.getInstance().stopUploadThread();
		Log.d("VICTOR", "FileObserverService destroyed.");
		if(observer != null)
		{
			observer.stopWatching();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		throw new UnsupportedOperationException("Not yet implemented");
	}

	private void startWatching()
	{
		// For example, with external storage at /storage/emulated/0 this watches
		// /storage/emulated/0/DCIM/Camera/. The trailing slash lets file names be appended
		// directly.
		final String pathToWatch = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + monitoredPath;
		// Only CLOSE_WRITE is watched, i.e. a file closed after being written, as a new photo is.
		observer = new FileObserver(pathToWatch, FileObserver.CLOSE_WRITE)
		{
			@Override
			public void onEvent(int event, final String file)
			{
				// A null file name is skipped, as are files named .probe.
				if(file != null && !file.equals(".probe"))
				{
					Log.d("MediaListenerService", "" + event);
					Log.d("MediaListenerService", "File created [" + pathToWatch + file + "]");

					// FileObserver delivers events on its own thread, so the preference check and
					// startService are posted to the main looper.
					new Handler(Looper.getMainLooper()).post(new Runnable()
					{
						@Override
						public void run()
						{
							if(getSharedPreferences("usto.re.mobile", Context.MODE_PRIVATE).getBoolean("sync_enabled", false) == true)
							{
								//put the new file to the table and add to the scheduler.
								Log.d("VICTOR", "Service add file to the upload queue");
								Intent uploadIntent = new Intent(getApplicationContext(), FileSyncIntentService.class);
								uploadIntent.setAction(FileSyncIntentService.BKP_ACTION);
								// The full path is the watched folder plus the name from the
								// event, which is the same string form that putFileSyncTable turns
								// into a File.
								uploadIntent.putExtra(FileSyncIntentService.FILE_URL, pathToWatch + file);
								startService(uploadIntent);
							}
							else
							{
								Log.d("VICTOR", "Isnt sync by the time");
							}
						}
					});
				}
			}
		};
		Log.d("VICTOR", "Start to monitor " + monitoredPath);
		observer.startWatching();

		Log.d("VICTOR", "Look for files to upload");
		Intent uploadIntent = new Intent(getApplicationContext(), FileSyncIntentService.class);
		uploadIntent.setAction(FileSyncIntentService.BKP_GALLERY_ACTION);
		startService(uploadIntent);
	}
}
