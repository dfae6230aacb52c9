/*
 * Wraps the Didomi consent SDK for the app. init takes the Application and initializes the SDK.
 * Once the SDK reports ready, init registers a listener that logs the user's choices in the
 * consent notice and the preferences screen. showDialog and showPreferences defer their UI calls
 * to onReady in the same way, while isAllGranted reads the current consent status at once without
 * waiting. The three @JvmStatic methods catch and log SDK exceptions instead of throwing them, but
 * isAllGranted does not.
 */
package es.telvaro.gazzanet.utils

import android.app.Application
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import io.didomi.sdk.Didomi
import io.didomi.sdk.DidomiInitializeParameters
import io.didomi.sdk.events.EventListener
import io.didomi.sdk.events.NoticeClickAgreeEvent
import io.didomi.sdk.events.NoticeClickDisagreeEvent
import io.didomi.sdk.events.PreferencesClickAgreeToAllEvent
import io.didomi.sdk.events.PreferencesClickDisagreeToAllEvent
import io.didomi.sdk.events.PreferencesClickSaveChoicesEvent
import io.didomi.sdk.functionalinterfaces.DidomiCallable

import kotlin.jvm.JvmStatic

object DidomiUtils {

    private const val TAG = "DidomiUtils"

    @JvmStatic
    fun init(application: Application) {
        try {

            val parameters = DidomiInitializeParameters(
                apiKey = "YOUR_DIDOMI_API_KEY"
            )

            Didomi.getInstance().initialize(application, parameters)
            // Listener registration waits for the SDK's ready callback instead of running right
            // after initialize.
            Didomi.getInstance().onReady(object : DidomiCallable {
                override fun call() {
                    Didomi.getInstance().addEventListener(object : EventListener() {

                        // Each override only logs the event at debug level and then keeps the base
                        // class behaviour through super.
                        override fun noticeClickAgree(event: NoticeClickAgreeEvent) {
                            Log.d(TAG, event.toString())
                            super.noticeClickAgree(event)
                        }

                        override fun noticeClickDisagree(event: NoticeClickDisagreeEvent) {
                            Log.d(TAG, event.toString())
                            super.noticeClickDisagree(event)
                        }

                        override fun preferencesClickAgreeToAll(event: PreferencesClickAgreeToAllEvent) {
                            Log.d(TAG, event.toString())
                            super.preferencesClickAgreeToAll(event)
                        }

                        override fun preferencesClickDisagreeToAll(event: PreferencesClickDisagreeToAllEvent) {
                            Log.d(TAG, event.toString())
                            super.preferencesClickDisagreeToAll(event)
                        }

                        override fun preferencesClickSaveChoices(event: PreferencesClickSaveChoicesEvent) {
                            Log.d(TAG, event.toString())
                            super.preferencesClickSaveChoices(event)
                        }
                    })
                }
            })
        } catch (e: Exception) {
            // An exception from initialize or onReady is only logged, and init returns normally.
            Log.e(TAG, "Error while initializing the Didomi SDK", e)
        }
    }

    @JvmStatic
    fun showDialog(activity: AppCompatActivity) {
        try {
            // The UI call is deferred until the SDK is ready, and the callback holds the activity
            // reference until it runs.
            Didomi.getInstance().onReady(object : DidomiCallable {
                override fun call() {
                    Didomi.getInstance().setupUI(activity)
                }
            })
        } catch (e: Exception) {
            Log.e(TAG, "Error while initializing the Didomi SDK", e)
        }
    }

    @JvmStatic
    fun showPreferences(activity: AppCompatActivity) {
        // Same deferral as showDialog, but this opens the preferences screen.
        try {
            Didomi.getInstance().onReady(object : DidomiCallable {
                override fun call() {
                    Didomi.getInstance().showPreferences(activity)
                }
            })
        } catch (e: Exception) {
            Log.e(TAG, "Error while initializing the Didomi SDK", e)
        }
    }

    fun isAllGranted(): Boolean {
        // Before the SDK is ready the answer is false, without waiting for onReady.
        return if (Didomi.getInstance().isReady) {
            val status = Didomi.getInstance().getCurrentUserStatus()
            val purposesStatus = status.purposes
            val vendorsStatus = status.vendors
            // The check enabled == true counts a null status as not granted. An empty map passes
            // all(), so a status listing no purposes and no vendors yields true.
            val isValidPurposes = purposesStatus.values.all { it.enabled == true }
            val isValidVendors = vendorsStatus.values.all { it.enabled == true }
            isValidPurposes && isValidVendors
        } else {
            false
        }
    }
}
