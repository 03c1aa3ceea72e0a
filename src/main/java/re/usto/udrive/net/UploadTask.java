/*
 * Holds one upload's state, the file path and the thread running it. It owns a single
 * FileUploadRunnable that reads that state back through the callback interface, so a pooled task
 * can be reinitialized and executed again.
 */
package re.usto.udrive.net;

public class UploadTask implements FileUploadRunnable.TaskRunnableUploadMethods
{
	static private UploadTaskManager sUploadManager;

	private Runnable mUploadRunnable;
	private Thread mCurrentThread;

	private String mFileURL;

	Thread mThreadThis;

	UploadTask()
	{
		mUploadRunnable = new FileUploadRunnable(this);
		sUploadManager = UploadTaskManager.getInstance();
	}

	Runnable getHTTPUploadRunnable()
	{
		return mUploadRunnable;
	}

	void initializeUploadTask(UploadTaskManager uploadTaskManager, String fileURL)
	{
		// Overwrites the static manager reference, so every task sees the one passed most
		// recently.
		sUploadManager = uploadTaskManager;
		mFileURL = fileURL;
	}

	void recycle()
	{

	}

	@Override
	public void setUploadThread(Thread currentThread)
	{
		synchronized(sUploadManager)
		{
			mCurrentThread = currentThread;
		}
	}

	@Override
	public String getFileURL()
	{
		return mFileURL;
	}
}
