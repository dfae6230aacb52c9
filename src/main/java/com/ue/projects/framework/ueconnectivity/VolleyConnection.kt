/*
 * Wraps one Volley request queue, built on the first getInstance call with a disk cache in a
 * "volley" folder under the app's cache dir and started at once. createGetRequest sends each URL
 * through Connections.resolveUrl and keeps Volley's cache headers, so shouldCache can make use of
 * them.
 */
package com.ue.projects.framework.ueconnectivity

import android.content.Context
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.DiskBasedCache
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.StringRequest
import com.ue.projects.framework.ueconnectivity.interfaces.VolleyConnectionListener
import java.io.File

/**
 * The app's Volley queue; URLs go through [Connections.resolveUrl], bodies are read as UTF-8.
 */
class VolleyConnection private constructor(context: Context) {

    private val queue = RequestQueue(
        DiskBasedCache(File(context.cacheDir, "volley")),
        BasicNetwork(HurlStack())
    ).apply { start() }

    /** A null url reports an error at once. */
    fun createGetRequest(url: String?, shouldCache: Boolean, listener: VolleyConnectionListener) {
        if (url == null) {
            listener.onError(VolleyError("no url"))
            return
        }
        val request = object : StringRequest(Request.Method.GET, Connections.resolveUrl(url),
            Response.Listener { listener.onSuccess(it) },
            Response.ErrorListener { listener.onError(it) }) {
            // Replaces StringRequest's parsing so the body is decoded as UTF-8 rather than with
            // the charset Volley would take from the response headers.
            override fun parseNetworkResponse(response: NetworkResponse): Response<String> =
                Response.success(String(response.data, Charsets.UTF_8), HttpHeaderParser.parseCacheHeaders(response))
        }
        request.setShouldCache(shouldCache)
        queue.add(request)
    }

    companion object {
        private var instance: VolleyConnection? = null

        /**
         * Synchronized so two threads can't each build a queue; the application context is used so
         * the singleton holds no activity.
         */
        @Synchronized
        fun getInstance(context: Context): VolleyConnection =
            instance ?: VolleyConnection(context.applicationContext).also { instance = it }
    }
}
