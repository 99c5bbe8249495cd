package cynelia.com.occasio.scream.nodes;

import cynelia.com.occasio.update_notifications.UpdateManager;

/**
 * A value that notifies its subscribers when it changes.
 */
public interface UpdatingType {

	UpdateManager getUpdateManager();
}
