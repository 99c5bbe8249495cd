package cynelia.com.occasio.payments.data.user

import cynelia.com.occasio.BaseOccasioApplication
import org.json.JSONObject

/**
 * The signed-in user's details (email, fullName ...), as sign-in stored them in the shared
 * preferences under "user_detail".
 */
class UserDetail private constructor() {
    val userJson: JSONObject
        get() = JSONObject(BaseOccasioApplication.getSharedPreferences().getString("user_detail", null) ?: "{}")

    companion object {
        private val instance = UserDetail()

        @JvmStatic
        fun getInstance() = instance
    }
}
