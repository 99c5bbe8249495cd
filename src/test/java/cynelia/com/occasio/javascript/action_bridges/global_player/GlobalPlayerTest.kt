/*
 * Drives the GlobalPlayer JavaScript action bridge with JSON requests and checks the effect on the
 * shared GlobalPlayerService: the playlist it publishes and the play state of its media
 * controller. A request with no action, or with an unknown action, throws
 * IllegalArgumentException.
 */
package cynelia.com.occasio.javascript.action_bridges.global_player

import cynelia.com.occasio.javascript.JavaScriptValue
import cynelia.com.occasio.ui.presentation.interface_objects.global_player.GlobalPlayerService
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GlobalPlayerTest {
  /**
   * Each call builds a new bridge, so any state these tests check lives in GlobalPlayerService,
   * not in the bridge.
   */
  private fun call(json: String) = GlobalPlayer().execute(JavaScriptValue(JSONObject(json)))
  /**
   * Reads the url of each item in the playlist the service currently publishes; the !! fails the
   * test if no playlist has been published.
   */
  private fun playlistUrls() = GlobalPlayerService.incomingPlaylistContainer.value!!.map { it.value.getString("url") }
  private fun playing(): Boolean {
    var playing = false
    // playWhenReady is read inside the callback; if useMediaController never invokes it, the
    // helper reports false.
    GlobalPlayerService.useMediaController { playing = it.playWhenReady }
    return playing
  }

  @Test
  fun setPlaylistHandsThePlayerEveryItem() {
    // set_playlist returns null and publishes the items in their given order.
    assertNull(call("""{"action": "set_playlist", "playlist": [{"url": "a.mp3"}, {"url": "b.mp3"}]}"""))
    assertEquals(listOf("a.mp3", "b.mp3"), playlistUrls())
    // One item without a url makes the whole request throw, and the next assert shows the earlier
    // playlist is kept, so no partial list is published.
    assertThrows(IllegalArgumentException::class.java) { call("""{"action": "set_playlist", "playlist": [{"url": "c.mp3"}, {"title": "x"}]}""") }
    assertEquals(listOf("a.mp3", "b.mp3"), playlistUrls())
    // With no playlist key, the published playlist is replaced by an empty one.
    call("""{"action": "set_playlist"}""")
    assertTrue(playlistUrls().isEmpty())
  }

  @Test
  fun playAndPauseReachTheController() {
    call("""{"action": "play"}""")
    assertTrue(playing())
    call("""{"action": "pause"}""")
    assertFalse(playing())
    assertThrows(IllegalArgumentException::class.java) { call("{}") }
    assertThrows(IllegalArgumentException::class.java) { call("""{"action": "rewind"}""") }
  }
}
