/*
 * Builds a contact email intent whose mailto recipient is the chosen menu item's name. When a
 * Context is given, it also adds a subject, a fixed extra recipient and a body with device and app
 * details plus the stored Firebase token.
 */
package es.telvaro.gazzanet.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

import com.ue.projects.framework.uemenu.datatypes.MenuItem

import es.telvaro.gazzanet.R
import es.telvaro.gazzanet.data.PersistentData

/**
 * Utilidad para preparar y devolver emails.
 * */
object EmailUtils {

    fun getContactEmailIntent(context: Context?, selectedItem: MenuItem): Intent {
        val intent = Intent(
            Intent.ACTION_SENDTO,
            Uri.fromParts("mailto", selectedItem.name, null)
        )
        // Without a Context the intent carries only the mailto recipient, with no subject or body.
        context?.let {
            val subject = context.getString(R.string.contacto_asunto)
            val token = PersistentData.getParam(context, "TOKEN_FIREBASE")
            // The body opens with two blank lines above a separator line. A device line then reads
            // like "<model> 34 (14)", giving the model, SDK level and release.
            var deviceInfo = "\n\n"
            deviceInfo += "------------------------------------------------------------------\n"
            deviceInfo += "Applicazione ${context.getString(R.string.app_name)}\n"
            deviceInfo += "Model device & OS: ${Build.MODEL} ${Build.VERSION.SDK_INT} (${Build.VERSION.RELEASE})\n"
            deviceInfo += "Version App: 139 (5.0.13)\n"
            deviceInfo += "Token:  $token\n"
            // putExtra returns the same Intent, so this chain adds all three extras to intent.
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_EMAIL, arrayOf("info@contact.example"))
                .putExtra(Intent.EXTRA_TEXT, deviceInfo)
        }
        return intent
    }

}
