/*
 * Body of the register POST: the app and provider ids from string resources plus the form's
 * values, serialised by Gson under these field names.
 */
package es.telvaro.gazzanet.data.register;

import android.content.Context;

import es.telvaro.gazzanet.R;

public class RegisterRequest {

    private String applicationId;
    private String providerId;
    private String email;
    private String password;
    private String birthDate;
    private boolean privacy1;
    private boolean privacy2;
    private boolean privacy3;
    private String provincia;
    private String sex;

    /** birthDate is "dd/MM/yyyy", provincia a code of array_provincia_codes, sex an upper-case letter. */
    public RegisterRequest(Context ctx, String email, String password, String birthDate,
                           boolean privacy3, boolean privacy1, boolean privacy2,
                           String provincia, String sex) {
        this.applicationId = ctx.getString(R.string.appId);
        this.providerId = ctx.getString(R.string.providerId);
        this.email = email;
        this.password = password;
        this.birthDate = birthDate;
        // The constructor takes the flags in the order privacy3, privacy1, privacy2 but stores
        // each in its same-named field, so callers must pass them in that order.
        this.privacy1 = privacy1;
        this.privacy2 = privacy2;
        this.privacy3 = privacy3;
        this.provincia = provincia;
        this.sex = sex;
    }
}
