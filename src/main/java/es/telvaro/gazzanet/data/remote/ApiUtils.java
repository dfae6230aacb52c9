package es.telvaro.gazzanet.data.remote;

import android.os.Handler;
import android.os.Looper;

import com.ue.projects.framework.ueconnectivity.Connections;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit service of the user API.
 */
public class ApiUtils {

    private static final String BASE_URL = "https://www.publisher.example/api/";

    private static String sBaseUrl;
    private static APIService sService;

    /**
     * The service over an HTTPS (TLS) OkHttp client, with callbacks on the main thread. It is
     * rebuilt when the resolved base URL changes (see Connections.resolveUrl).
     */
    public static synchronized APIService getSslService() {
        String baseUrl = Connections.resolveUrl(BASE_URL);
        if (sService == null || !baseUrl.equals(sBaseUrl)) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            sService = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(new OkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainHandler::post)
                    .build()
                    .create(APIService.class);
            sBaseUrl = baseUrl;
        }
        return sService;
    }
}
