// Stand-in for the Didomi consent SDK (io.didomi.sdk.Didomi): keeps the choice in SharedPreferences, plain dialogs.
package io.didomi.sdk

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import io.didomi.sdk.events.*
import io.didomi.sdk.functionalinterfaces.DidomiCallable

class Didomi private constructor() {

    private var application: Application? = null
    private val pending = ArrayList<DidomiCallable>()
    private val listeners = ArrayList<EventListener>()

    val isReady: Boolean
        get() = application != null

    /** Runs the callbacks queued by onReady. A new Application is a new process: no listeners. */
    fun initialize(application: Application, parameters: DidomiInitializeParameters) {
        // In this stub the parameters are ignored and the SDK is ready at once, whereas the real
        // SDK uses the API key in them to load its notice configuration before becoming ready.
        this.application = application
        listeners.clear()
        pending.forEach { post(it) }
        pending.clear()
    }

    /** On the main looper once initialised. */
    fun onReady(callable: DidomiCallable) {
        if (isReady) post(callable) else pending.add(callable)
    }

    fun addEventListener(listener: EventListener) {
        listeners.add(listener)
    }

    fun removeEventListener(listener: EventListener) {
        listeners.remove(listener)
    }

    /** True until the user has made a choice. */
    fun shouldConsentBeCollected(): Boolean = !prefs().contains(KEY_CHOICE)

    fun setupUI(activity: AppCompatActivity) {
        if (!shouldConsentBeCollected()) return
        AlertDialog.Builder(activity)
            .setTitle("La tua privacy")
            .setMessage("Noi e i nostri partner usiamo cookie per misurare il traffico e personalizzare la pubblicità.")
            .setCancelable(false)
            .setPositiveButton("Accetta") { _, _ -> choose(true); fire { it.noticeClickAgree(NoticeClickAgreeEvent()) } }
            .setNegativeButton("Rifiuta") { _, _ -> choose(false); fire { it.noticeClickDisagree(NoticeClickDisagreeEvent()) } }
            .show()
    }

    /** Save keeps the current choice (none yet = disagree). */
    fun showPreferences(activity: AppCompatActivity) {
        AlertDialog.Builder(activity)
            .setTitle("Preferenze privacy")
            .setMessage("Consenti a noi e ai nostri partner tutti gli scopi?")
            .setPositiveButton("Accetta tutto") { _, _ -> choose(true); fire { it.preferencesClickAgreeToAll(PreferencesClickAgreeToAllEvent()) } }
            .setNegativeButton("Rifiuta tutto") { _, _ -> choose(false); fire { it.preferencesClickDisagreeToAll(PreferencesClickDisagreeToAllEvent()) } }
            .setNeutralButton("Salva") { _, _ ->
                if (shouldConsentBeCollected()) choose(false)
                fire { it.preferencesClickSaveChoices(PreferencesClickSaveChoicesEvent()) }
            }
            .show()
    }

    /** Every purpose and vendor as the stored choice (none = not enabled). */
    fun getCurrentUserStatus(): CurrentUserStatus = CurrentUserStatus(prefs().getBoolean(KEY_CHOICE, false))

    private fun prefs(): SharedPreferences = application!!.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    private fun choose(enabled: Boolean) {
        prefs().edit().putBoolean(KEY_CHOICE, enabled).apply()
    }

    private fun fire(event: (EventListener) -> Unit) {
        ArrayList(listeners).forEach(event)
    }

    private fun post(callable: DidomiCallable) {
        Handler(Looper.getMainLooper()).post {
            runCatching { callable.call() }.onFailure { Log.e("Didomi", "onReady callback failed", it) }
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

class CurrentUserStatus(enabled: Boolean) {
    /**
     * In this stub the purposes and vendors are a fixed list that all share one flag; the real SDK
     * takes them from the configured notice.
     */
    val purposes: Map<String, Status> = listOf("cookies", "advertising", "measure").associateWith { Status(enabled) }
    val vendors: Map<String, Status> = listOf("google", "dailymotion").associateWith { Status(enabled) }

    class Status(val enabled: Boolean?)
}
