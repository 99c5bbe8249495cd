/*
 * Dispatches a script command by its "action" string. "set_playlist" turns each element of the
 * "playlist" array into a PlaybackDataType and stores the list in GlobalPlayerService's shared
 * incoming playlist container. "pause" and "play" are forwarded to the media controller through
 * GlobalPlayerService.useMediaController. An absent or unknown action throws
 * IllegalArgumentException, and every call that does not throw returns null.
 */
package cynelia.com.occasio.javascript.action_bridges.global_player

import androidx.media3.session.MediaController
import cynelia.com.occasio.io.types.data.individual.playback.PlaybackDataType
import cynelia.com.occasio.javascript.JavaScriptBridge
import cynelia.com.occasio.javascript.JavaScriptUtils
import cynelia.com.occasio.javascript.JavaScriptValue
import cynelia.com.occasio.ui.presentation.interface_objects.global_player.GlobalPlayerService

class GlobalPlayer : JavaScriptBridge() {

  override fun execute(input: JavaScriptValue): JavaScriptValue? {

    val action = input.getProperty("action")?.asString() ?: throw IllegalArgumentException("No action provided")

    when(action) {
      "set_playlist" -> {

        val incomingPlaylistContainer = GlobalPlayerService.incomingPlaylistContainer

        // A missing "playlist" array stores an empty list. An element the creator rejects throws
        // before the assignment below, so the container never receives a partial playlist.
        val resourcePlaylist: List<PlaybackDataType> =
          JavaScriptUtils.getArray(input, "playlist")?.map { value ->
            PlaybackDataType.CREATOR.withJavaScriptValue(value) ?: throw IllegalArgumentException("Invalid playlist item: $value")
          } ?: emptyList()

        incomingPlaylistContainer.value = resourcePlaylist
      }
      "pause" -> { GlobalPlayerService.useMediaController(MediaController::pause) }
      "play" -> { GlobalPlayerService.useMediaController(MediaController::play) }
      else -> {
        throw IllegalArgumentException("Invalid action: ${input.getProperty("action")}")
      }
    }

    return null

  }

  companion object {
    const val TYPE = "global_player"
  }

}
