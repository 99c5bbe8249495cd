package cynelia.com.occasio.update_notifications;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks one at a time, in the order given, on the main looper.
 */
public class UpdateQueue {
	private static UpdateQueue sInstance;

	public static synchronized UpdateQueue getInstance() {
		if (sInstance == null) {
			sInstance = new UpdateQueue();
		}
		return sInstance;
	}

	public void execute(final Task task) {
		new Handler(Looper.getMainLooper()).post(task::run);
	}

	public interface Task {

		Void run();
	}
}
