/*
 * Runs one camera upload on a pool thread. It reports its thread to the owning task and drops to
 * background priority. It then passes the task's file path to the shared file service, unless the
 * thread was already interrupted.
 */
package re.usto.udrive.net;

import re.usto.udrive.files.service.FileService;

public class FileUploadRunnable implements Runnable
{
	private final static String LOG_TAG = FileUploadRunnable.class.getSimpleName();

	private FileService service = FileService.getInstance();

	final TaskRunnableUploadMethods mUploadTask;

	interface TaskRunnableUploadMethods
	{
		void setUploadThread(Thread currentThread);

		String getFileURL();
	}

	FileUploadRunnable(TaskRunnableUploadMethods task)
	{
		mUploadTask = task;
	}

	@Override
	public void run()
	{
		mUploadTask.setUploadThread(Thread.currentThread());

		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

		try
		{
			// Checking here lets a task that was cancelled before it started skip the upload.
			// Thread.interrupted also clears the flag.
			if(Thread.interrupted())
				throw new InterruptedException();

			service.uploadFile(mUploadTask.getFileURL(), "_CAMERA_UPLOAD_", true);
		} catch(InterruptedException ignore)
		{
			return;
		} finally
		{
			// Clears any interrupt left on the pooled thread, so the next runnable that runs on it
			// does not start out interrupted.
			Thread.interrupted();
		}
	}
}
