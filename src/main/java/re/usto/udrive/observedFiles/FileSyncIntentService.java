/*
 * Records camera files as unsynced rows in the default Realm and starts the upload chain, handling
 * intents one at a time on the IntentService worker thread. BKP_ACTION adds the one file named by
 * FILE_URL and starts uploads only if the file service is not already syncing. BKP_GALLERY_ACTION
 * adds every regular file in the camera folder, then starts uploads if the sync preference is on.
 * Both paths write ObservedFile rows keyed by absolute path.
 */
package re.usto.udrive.observedFiles;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import io.realm.Realm;

import java.io.File;

import re.usto.udrive.files.service.FileService;
import re.usto.udrive.utils.UserUtils;

public class FileSyncIntentService extends IntentService
{
	public static final String LOCAL_SYNC_URL = "/DCIM/Camera/";
	public static final String FILE_URL = "re.usto.udrive.files.extra.url";
	public static final String BKP_ACTION = "re.usto.udrive.files.extra.bkp";
	public static final String BKP_GALLERY_ACTION = "re.usto.udrive.files.extra.gallery_backup";

	public FileSyncIntentService()
	{
		super("FileSyncIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		if(intent != null)
		{
			final String action = intent.getAction();
			// Unknown actions are ignored.
			switch(action)
			{
			case BKP_ACTION:
				String fileUrl = intent.getStringExtra(FILE_URL);
				putFileSyncTable(fileUrl);
				break;
			case BKP_GALLERY_ACTION:
				gallerySync();
				break;
			default:
				break;
			}
		}
	}

	public void gallerySync()
	{
		Realm realm = Realm.getDefaultInstance();
		realm.setAutoRefresh(false);
		String path = Environment.getExternalStorageDirectory().toString() + LOCAL_SYNC_URL;
		File directory = new File(path);
		// listFiles returns null when the folder is missing or unreadable. In that case no rows
		// are written, but the sync check below still runs.
		File[] files = directory.listFiles();

		if(files != null)
		{
			for(File file : files)
			{
				if(file.isFile())
				{
					// Each file is written in its own transaction. An exception, such as a url
					// already present as primary key, is swallowed and the loop goes on.
					ObservedFile obsFile = new ObservedFile();
					try
					{
						realm.beginTransaction();
						obsFile.setUid(UserUtils.getUserId());
						obsFile.setUrl(file.getAbsolutePath());
						obsFile.setLastModified(file.lastModified());
						obsFile.setSync(false);
						realm.copyToRealm(obsFile);
					} catch(Exception e)
					{

					} finally
					{
						realm.commitTransaction();
					}
				}
			}
		}

		realm.close();

		if(getSharedPreferences("usto.re.mobile", Context.MODE_PRIVATE).getBoolean("sync_enabled", false) == true)
		{
			Log.d("VICTOR", "Start to Upload Sync Files");
			startToUploadSyncFiles();
		}
		else
		{
			Log.d("VICTOR", "Service cancelled at time");
		}
	}

	private void putFileSyncTable(String uri)
	{

		File file = new File(uri);

		// Paths that are not regular files, including deleted ones, add nothing and start no
		// upload.
		if(file.isFile())
		{
			Realm realm = Realm.getDefaultInstance();

			realm.beginTransaction();

			ObservedFile obsFile = new ObservedFile();
			obsFile.setUid(UserUtils.getUserId());
			obsFile.setUrl(file.getAbsolutePath());
			obsFile.setLastModified(file.lastModified());
			obsFile.setSync(false);
			try
			{
				realm.copyToRealm(obsFile);
				realm.commitTransaction();

				realm.close();

				// When syncing is already true, no second chain is started. The flag is set in
				// startToUploadSyncFiles.
				if(FileService.getInstance().getSyncing())
				{
					Log.d("VICTOR", "File added to the queue");
				}
				else
				{
					Log.d("VICTOR", "File added to the queue AND restarting Upload Thread Pooling");
					startToUploadSyncFiles();
				}

			} catch(Exception e)
			{
				realm.close();
			}
		}
	}

	private static void startToUploadSyncFiles()
	{
		FileService service = FileService.getInstance();
		// The flag is set before the first upload, so later calls to putFileSyncTable see syncing
		// and do not start a second chain.
		service.setSyncing(true);
		service.nextUploadFilesSync();
	}
}
