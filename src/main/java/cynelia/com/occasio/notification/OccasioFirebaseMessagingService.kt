/*
 * Receives Firebase Cloud Messaging messages and checks the sender. Messages from the app's
 * configured default sender are built into a Notification, which is shown only when it has
 * content. Messages from any other sender are reported as an exception. Exceptions raised while
 * parsing or showing a notification are caught and logged, so they do not escape
 * onMessageReceived.
 */
package cynelia.com.occasio.notification

import cynelia.com.occasio.R
import cynelia.com.occasio.logging.Logger
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONException

class OccasioFirebaseMessagingService : FirebaseMessagingService() {

  override fun onMessageReceived(message: RemoteMessage) {

    if(message.getFrom() == applicationContext.getString(R.string.gcm_defaultSenderId)) {
      try {
        val notification = Notification(message)
        // A notification without content is still built and recorded as a breadcrumb, but it is
        // not displayed.
        if(notification.getContent() != null) {
          notification.show()
        }
        Logger.leaveBreadcrumb("Firebase notification received")
      } catch (e: JSONException) {
        Logger.logException(e)
      } catch (e: Notification.MalformedPayloadException) {
        Logger.logDebugWithTag("FirebaseNotification", e.message)
      } catch (e: Exception) {
        Logger.logDebugWithTag("FirebaseNotification", e.message)
      }
    } else {
      try {
        Logger.logException(Exception(message.toString()))
      } catch (_: Throwable) { /* we want no error if logging fails */ }
    }
  }

}
