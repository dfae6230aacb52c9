/*
 * Retrofit description of the account endpoints, each a POST with a JSON body under the base URL
 * that ApiUtils sets.
 */
package es.telvaro.gazzanet.data.remote;

import es.telvaro.gazzanet.data.register.LoginRequest;
import es.telvaro.gazzanet.data.register.LoginResponse;
import es.telvaro.gazzanet.data.register.LogoutRequest;
import es.telvaro.gazzanet.data.register.LogoutResponse;
import es.telvaro.gazzanet.data.register.RegisterRequest;
import es.telvaro.gazzanet.data.register.RegisterResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface APIService {

    @POST("users/{providerId}/register")
    Call<RegisterResponse> registerPost(@Path("providerId") String providerId, @Body RegisterRequest body);

    @POST("users/{providerId}/login")
    Call<LoginResponse> loginPost(@Path("providerId") String providerId, @Body LoginRequest body);

    /**
     * Logout is addressed by the user's id, whereas register and login use the provider id; the
     * session to close travels in the body.
     */
    @POST("users/{userId}/logout")
    Call<LogoutResponse> logoutPost(@Path("userId") String userId, @Body LogoutRequest body);
}
