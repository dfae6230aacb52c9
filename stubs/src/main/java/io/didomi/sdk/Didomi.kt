// Stand-in for the Didomi consent SDK (io.didomi.sdk.Didomi): no consent service here. It keeps the
// user's choice in SharedPreferences, shows a plain notice and a plain preferences dialog, and fires
// the matching event to every listener.
package io.didomi.sdk

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import io.didomi.sdk.events.EventListener
import io.didomi.sdk.events.NoticeClickAgreeEvent
import io.didomi.sdk.events.NoticeClickDisagreeEvent
import io.didomi.sdk.events.PreferencesClickAgreeToAllEvent
import io.didomi.sdk.events.PreferencesClickDisagreeToAllEvent
import io.didomi.sdk.events.PreferencesClickSaveChoicesEvent
import io.didomi.sdk.functionalinterfaces.DidomiCallable

class Didomi private constructor() {

    private var application: Application? = null
    private val pending = ArrayList<DidomiCallable>()
    private val listeners = ArrayList<EventListener>()

    /** True once initialize has run. */
    val isReady: Boolean
        get() = application != null

    /** Marks the SDK ready and runs the callbacks queued by onReady. A new Application is a new process: listeners start empty. */
    fun initialize(application: Application, parameters: DidomiInitializeParameters) {
        this.application = application
        listeners.clear()
        pending.forEach { post(it) }
        pending.clear()
    }

    /** Calls back on the main looper once initialised; queued until then. */
    fun onReady(callable: DidomiCallable) {
        if (isReady) post(callable) else pending.add(callable)
    }

    fun addEventListener(listener: EventListener) {
        listeners.add(listener)
    }

    /** True until the user has made a choice. */
    fun shouldConsentBeCollected(): Boolean = !prefs().contains(KEY_CHOICE)

    /** Shows the consent notice when consent must be collected. */
    fun setupUI(activity: AppCompatActivity) {
        if (!shouldConsentBeCollected()) return
        AlertDialog.Builder(activity)
            .setTitle("La tua privacy")
            .setMessage("Noi e i nostri partner usiamo cookie e tecnologie simili per misurare il traffico e mostrare pubblicità personalizzata. Puoi accettare o rifiutare.")
            .setCancelable(false)
            .setPositiveButton("Accetta") { _, _ -> choose(true); fire { it.noticeClickAgree(NoticeClickAgreeEvent()) } }
            .setNegativeButton("Rifiuta") { _, _ -> choose(false); fire { it.noticeClickDisagree(NoticeClickDisagreeEvent()) } }
            .show()
    }

    /** Shows the preferences: agree to all, disagree to all, or save (keeps the current choice; none yet = disagree). */
    fun showPreferences(activity: AppCompatActivity) {
        AlertDialog.Builder(activity)
            .setTitle("Preferenze privacy")
            .setMessage("Scegli se consentire a noi e ai nostri partner tutti gli scopi di trattamento.")
            .setPositiveButton("Accetta tutto") { _, _ -> choose(true); fire { it.preferencesClickAgreeToAll(PreferencesClickAgreeToAllEvent()) } }
            .setNegativeButton("Rifiuta tutto") { _, _ -> choose(false); fire { it.preferencesClickDisagreeToAll(PreferencesClickDisagreeToAllEvent()) } }
            .setNeutralButton("Salva") { _, _ ->
                if (shouldConsentBeCollected()) choose(false)
                fire { it.preferencesClickSaveChoices(PreferencesClickSaveChoicesEvent()) }
            }
            .show()
    }

    /** Every purpose and vendor enabled or not, from the stored choice (no choice = not enabled). */
    fun getCurrentUserStatus(): CurrentUserStatus = CurrentUserStatus(prefs().getBoolean(KEY_CHOICE, false))

    private fun prefs(): SharedPreferences =
        application!!.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    private fun choose(enabled: Boolean) {
        prefs().edit().putBoolean(KEY_CHOICE, enabled).apply()
    }

    private fun fire(event: (EventListener) -> Unit) {
        ArrayList(listeners).forEach(event)
    }

    private fun post(callable: DidomiCallable) {
        Handler(Looper.getMainLooper()).post {
            try {
                callable.call()
            } catch (e: Exception) {
                Log.e("Didomi", "onReady callback failed", e)
            }
        }
    }

    companion object {
        private const val PREFS = "didomi_stand_in"
        private const val KEY_CHOICE = "all_enabled"
        private val instance = Didomi()

        @JvmStatic
        fun getInstance(): Didomi = instance
    }
}

/** The user's consent: purposes and vendors by id, each enabled or not. */
class CurrentUserStatus(enabled: Boolean) {
    val purposes: Map<String, Status> = listOf("cookies", "advertising", "measure").associateWith { Status(enabled) }
    val vendors: Map<String, Status> = listOf("google", "taboola", "outbrain", "dailymotion").associateWith { Status(enabled) }

    class Status(val enabled: Boolean?)
}
