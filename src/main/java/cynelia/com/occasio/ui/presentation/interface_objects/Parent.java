package cynelia.com.occasio.ui.presentation.interface_objects;

import android.content.Context;

/**
 * What holds interface controls: they draw on its context.
 */
public interface Parent {

	Context getContext();
}
