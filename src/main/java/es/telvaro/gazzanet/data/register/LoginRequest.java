/*
 * Body of the login POST, holding the app and provider ids read from string resources plus the
 * user's credentials. Gson serialises the private fields by name, so renaming a field changes the
 * JSON sent.
 */
package es.telvaro.gazzanet.data.register;

import android.content.Context;

import es.telvaro.gazzanet.R;

public class LoginRequest {

    private String applicationId;
    private String providerId;
    private String email;
    private String password;

    public LoginRequest(Context ctx, String email, String password) {
        this.applicationId = ctx.getString(R.string.appId);
        this.providerId = ctx.getString(R.string.providerId);
        this.email = email;
        this.password = password;
    }
}
