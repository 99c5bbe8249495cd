package cynelia.com.occasio.ui.presentation.interface_objects.global_player

import androidx.lifecycle.MutableLiveData
import androidx.media3.session.MediaController
import cynelia.com.occasio.io.types.data.individual.playback.PlaybackDataType

/**
 * The app-wide player: the web content hands it its next playlist and controls it through the
 * player's media controller.
 */
object GlobalPlayerService {

  /** The playlist the player is to take up next. */
  val incomingPlaylistContainer = MutableLiveData<List<PlaybackDataType>>()

  private val mediaController by lazy { MediaController() }

  fun useMediaController(block: (MediaController) -> Unit) {
    block(mediaController)
  }

}
