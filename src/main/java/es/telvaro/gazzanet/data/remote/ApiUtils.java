/*
 * Hands out one cached APIService for the account API. The service is built lazily and rebuilt
 * whenever Connections.resolveUrl maps the base URL to a different value.
 */
package es.telvaro.gazzanet.data.remote;

import android.os.Handler;
import android.os.Looper;

import com.ue.projects.framework.ueconnectivity.Connections;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiUtils {

    private static final String BASE_URL = "https://www.publisher.example/api/";

    private static String sBaseUrl;
    private static APIService sService;

    /** Rebuilt when the resolved base URL changes. */
    public static synchronized APIService getSslService() {
        // Resolved on every call, so a change of the resolved URL takes effect on the next
        // request. The method is synchronized, so concurrent callers share a single rebuild.
        String baseUrl = Connections.resolveUrl(BASE_URL);
        if (sService == null || !baseUrl.equals(sBaseUrl)) {
            // The callback executor posts to the main looper, so enqueue callbacks run on the UI
            // thread and can touch views.
            sService = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(new OkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build()
                    .create(APIService.class);
            sBaseUrl = baseUrl;
        }
        return sService;
    }
}
