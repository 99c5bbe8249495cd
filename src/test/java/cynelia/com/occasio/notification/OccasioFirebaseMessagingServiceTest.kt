package cynelia.com.occasio.notification

import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class OccasioFirebaseMessagingServiceTest {
  private val service = Robolectric.buildService(OccasioFirebaseMessagingService::class.java).create().get()
  private val sender = service.getString(cynelia.com.occasio.R.string.gcm_defaultSenderId)

  private fun receive(payload: String?, from: String = sender): List<String> {
    service.onMessageReceived(RemoteMessage(from, if (payload == null) emptyMap() else mapOf("payload" to payload)))
    return ShadowLog.getLogsForTag("Occasio").map { it.msg }
  }

  private fun posted() = shadowOf(service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

  @Test
  fun messageWithContentIsShown() {
    val logs = receive("""{"title": "Tonight", "content": "Doors open at eight"}""")
    val shown = posted().single()
    assertEquals("Tonight", shown.extras.getString("android.title"))
    assertEquals("Doors open at eight", shown.extras.getCharSequence("android.text").toString())
    assertTrue(shadowOf(service.getSystemService(NotificationManager::class.java)).notificationChannels.isNotEmpty())
    assertEquals(listOf("Firebase notification received"), logs)
  }

  @Test
  fun messageWithoutContentIsNotShown() {
    assertEquals(listOf("Firebase notification received"), receive("""{"title": "Tonight"}"""))
    assertTrue(posted().isEmpty())
  }

  @Test
  fun badMessagesAreLogged() {
    assertEquals("No payload {tag=FirebaseNotification}", receive(null).single())
    assertEquals("No title in payload {tag=FirebaseNotification}", receive("""{"content": "x"}""").last())
    assertTrue(receive("not json").last().startsWith("org.json.JSONException"))
    assertTrue(receive("""{"title": "t", "content": "c"}""", "/topics/other").last().startsWith("java.lang.Exception: RemoteMessage{from=/topics/other"))
    assertTrue(posted().isEmpty())
  }
}
