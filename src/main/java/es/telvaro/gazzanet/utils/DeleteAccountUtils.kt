package es.telvaro.gazzanet.utils

import android.content.Context
import android.net.Uri

import es.telvaro.gazzanet.R
import es.telvaro.gazzanet.data.SessionData

class DeleteAccountUtils {

    companion object {

        private const val BASE_URL = "https://www.publisher.example/profilo/cancellazione/"

        private const val QUERY_STRING_SEPARATOR = "?"
        private const val QUERY_SEPARATOR = "&"
        private const val PARAMETER_SEPARATOR = "="

        private const val PARAMETER_APPV2_KEY = "app_v2"
        private const val PARAMETER_APPV2_VALUE = "true"

        private const val PARAMETER_PROVIDER_KEY = "providerId"
        private const val PARAMETER_APPLICATION_KEY = "applicationId"
        private const val PARAMETER_EMAIL_KEY = "email"
        private const val PARAMETER_SESSION_KEY = "sessionId"

        /**
         * Builds the URL for retrieving the specific URL for deleting a user account from the
         * website
         * @param context The [Context] used for extracting parameters
         * */
        fun getDeleteAccountUrl(context: Context?): String {

            // A null context returns the bare BASE_URL with no query string.
            val url = context?.let {
                val providerId : String = context.getString(R.string.providerId)
                val appId : String = context.getString(R.string.appId)
                val sessionId : String? = SessionData.getSessionId(context)
                val userEmail : String? = SessionData.getUserEmail(context)

                // Parameters follow a fixed order: app_v2, providerId, applicationId, sessionId,
                // email. The session id and email are URL-encoded (Uri.encode), and a missing one
                // shows up as the text "null" (for example "&sessionId=null").
                // areDataValidForDeletingAccount checks exactly these two values.
                BASE_URL +
                        QUERY_STRING_SEPARATOR +
                        PARAMETER_APPV2_KEY + PARAMETER_SEPARATOR + PARAMETER_APPV2_VALUE +
                        QUERY_SEPARATOR  +
                        PARAMETER_PROVIDER_KEY + PARAMETER_SEPARATOR + providerId +
                        QUERY_SEPARATOR +
                        PARAMETER_APPLICATION_KEY + PARAMETER_SEPARATOR + appId +
                        QUERY_SEPARATOR +
                        PARAMETER_SESSION_KEY + PARAMETER_SEPARATOR + Uri.encode(sessionId) +
                        QUERY_SEPARATOR +
                        PARAMETER_EMAIL_KEY + PARAMETER_SEPARATOR + Uri.encode(userEmail)
            }

            return url ?: BASE_URL
        }

        /**
         * Checks if there are required parameters for being able to delete a user account
         * @param context The [Context] used for extracting parameters
         * @return True if parameters are valid for deleting an account
         * */
        fun areDataValidForDeletingAccount(context: Context?): Boolean {
            val sessionId : String? = context?.let { SessionData.getSessionId(it) }
            val userEmail : String? = context?.let { SessionData.getUserEmail(it) }

            // An empty string counts as missing, just like null. A null context leaves both values
            // null, so the result is false.
            val validSessionId = !sessionId.isNullOrEmpty()
            val validUserEmail = !userEmail.isNullOrEmpty()

            return (validSessionId && validUserEmail)
        }
    }
}
