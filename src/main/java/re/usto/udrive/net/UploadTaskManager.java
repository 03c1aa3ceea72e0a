/*
 * Runs camera uploads on a fixed thread pool sized to the processor count and reuses UploadTask
 * objects. startUpload takes a task from the idle queue or makes a new one, sets its path and
 * executes its runnable. A main-looper handler logs status messages by their what code. On
 * TASK_COMPLETE it returns the task to the idle queue for the next startUpload. The single
 * instance is built in a static initializer, so getInstance never returns null.
 */
package re.usto.udrive.net;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class UploadTaskManager
{
	static final int UPLOAD_FAILED = -1;
	static final int UPLOAD_STARTED = 1;
	static final int UPLOAD_COMPLETE = 2;
	static final int TASK_COMPLETE = 3;

	/**
	 * Core and maximum pool sizes both use this count. For example, 4 cores give 4 threads, and
	 * further runnables wait in mUploadWorkQueue.
	 */
	private static int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();
	private static final int KEEP_ALIVE_TIME = 1;
	private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;

	// A queue of upload tasks. Tasks are handed to a ThreadPool.
	private final Queue<UploadTask> mUploadTaskWorkQueue = new LinkedBlockingQueue<>();

	// A queue of Runnables
	private final BlockingQueue<Runnable> mUploadWorkQueue = new LinkedBlockingQueue<>();

	//A managed pool of background upload threads
	private final ThreadPoolExecutor mUploadThreadPool = new ThreadPoolExecutor(
			NUMBER_OF_CORES,       // Initial pool size
			NUMBER_OF_CORES,       // Max pool size
			KEEP_ALIVE_TIME,
			KEEP_ALIVE_TIME_UNIT,
			mUploadWorkQueue);

	private static UploadTaskManager sInstance = null;

	static
	{
		// Creates a single static instance of UploadTaskManager
		sInstance = new UploadTaskManager();
	}

	private UploadTaskManager()
	{

	}

	public static UploadTaskManager getInstance()
	{
		return sInstance;
	}

	public static UploadTask startUpload(String fileURL)
	{
		// poll returns null when no recycled task is idle, as on the first call.
		UploadTask task = sInstance.mUploadTaskWorkQueue.poll();

		if(null == task)
		{
			task = new UploadTask();
		}

		task.initializeUploadTask(sInstance, fileURL);

		sInstance.mUploadThreadPool.execute(task.getHTTPUploadRunnable());

		return task;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message inputMessage)
		{

			// The obj field is expected to carry the task, and only the TASK_COMPLETE case uses
			// it.
			UploadTask uploadTask = (UploadTask) inputMessage.obj;

			switch(inputMessage.what)
			{
			case UPLOAD_FAILED:
				Log.d("VICTOR", "Upload Failed");
				break;
			case UPLOAD_STARTED:
				Log.d("VICTOR", "Upload Started");
				break;
			case UPLOAD_COMPLETE:
				Log.d("VICTOR", "Upload Completed");
				break;
			case TASK_COMPLETE:
				Log.d("VICTOR", "Task Completed");
				recycleTask(uploadTask);
				break;
			default:
				super.handleMessage(inputMessage);
			}
			super.handleMessage(inputMessage);
		}
	};

	void recycleTask(UploadTask uploadTask)
	{
		uploadTask.recycle();
		mUploadTaskWorkQueue.offer(uploadTask);
	}
}
