/*
 * Feeds OccasioFirebaseMessagingService remote messages built in the test, then checks which ones
 * become notifications and what each one logs under the "Occasio" tag. receive clears the log
 * before each message, so the list it returns holds only that message's lines. Only a message from
 * the configured sender whose JSON payload has both title and content is shown; the other cases
 * log and post nothing.
 */
package cynelia.com.occasio.notification

import android.app.NotificationManager
import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class OccasioFirebaseMessagingServiceTest {
  private val service = Robolectric.buildService(OccasioFirebaseMessagingService::class.java).create().get()
  /**
   * This sender id comes from resources; messages from any other source are rejected.
   */
  private val sender = service.getString(cynelia.com.occasio.R.string.gcm_defaultSenderId)

  private fun receive(payload: String?, from: String = sender): List<String> {
    ShadowLog.clear()
    // A null payload sends a message with no data at all, which is different from an empty payload
    // string.
    service.onMessageReceived(RemoteMessage(from, if (payload == null) emptyMap() else mapOf("payload" to payload)))
    return ShadowLog.getLogsForTag("Occasio").map { it.msg }
  }

  /**
   * A shadow of the notification manager, read after messages arrive to see what was posted.
   */
  private val manager = shadowOf(service.getSystemService(NotificationManager::class.java))

  @Test
  fun messageWithContentIsShown() {
    // The manifest must register the service for the messaging event action within this package,
    // or Firebase would not deliver messages to it.
    val found = service.packageManager.queryIntentServices(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(service.packageName), 0)
    assertEquals(OccasioFirebaseMessagingService::class.java.name, found.single().serviceInfo.name)
    val logs = receive("""{"title": "Tonight", "content": "Doors at 8"}""")
    val shown = manager.allNotifications.single()
    assertEquals("Tonight", shown.extras.getString("android.title"))
    assertEquals("Doors at 8", shown.extras.getCharSequence("android.text").toString())
    // Posting the notification creates exactly one channel.
    assertEquals(1, manager.notificationChannels.size)
    assertEquals(listOf("Firebase notification received"), logs)
  }

  @Test
  fun otherMessagesAreNotShown() {
    // A title without content is received and logged but not shown.
    assertEquals(listOf("Firebase notification received"), receive("""{"title": "Tonight"}"""))
    assertEquals("No payload {tag=FirebaseNotification}", receive(null).last())
    assertEquals("No title in payload {tag=FirebaseNotification}", receive("""{"content": "x"}""").last())
    // Malformed JSON logs the JSONException's text instead of throwing out of onMessageReceived.
    assertTrue(receive("not json").last().startsWith("org.json.JSONException"))
    // A message from another source is logged as an exception that carries the message's
    // description.
    assertTrue(receive("""{"title": "t", "content": "c"}""", "/topics/other").last().startsWith("java.lang.Exception: RemoteMessage{from=/topics/other"))
    // This check comes last, so it covers all five messages above: none of them produced a
    // notification.
    assertTrue(manager.allNotifications.isEmpty())
  }
}
