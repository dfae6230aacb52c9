/*
 * Posts the typed email and password as a LoginRequest with the provider id through the SSL
 * service, with a progress view shown while waiting. A successful HTTP response whose body has
 * status 0 stores the session through SessionData.login, returns RESULT_OK and finishes. An error
 * body is parsed and shown as an alert, and a network failure is only logged. The register link
 * opens RegisterActivity for a result and fills the email from its "email" extra.
 */
package es.telvaro.gazzanet.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

import es.telvaro.gazzanet.R;
import es.telvaro.gazzanet.data.SessionData;
import es.telvaro.gazzanet.data.register.LoginRequest;
import es.telvaro.gazzanet.data.register.LoginResponse;
import es.telvaro.gazzanet.data.remote.ApiUtils;
import es.telvaro.gazzanet.parser.LoginParse;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** A good login stores the session (the main screen refreshes its drawer on resume) and closes. */
public class LoginActivity extends MenuItemActivity {

    /**
     * Request code that onActivityResult matches to recognise RegisterActivity's result.
     */
    private static final int REGISTER_ACTIVITY = 1;

    private EditText mEmailEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEmailEt = findViewById(R.id.login_email_et);
        findViewById(R.id.login_btn).setOnClickListener(v -> login());
        findViewById(R.id.login_register_link).setOnClickListener(v ->
                startActivityForResult(new Intent(this, RegisterActivity.class), REGISTER_ACTIVITY));
    }

    private void login() {
        EditText pass = findViewById(R.id.login_pass_et);
        LoginRequest request = new LoginRequest(this, mEmailEt.getText().toString(), pass.getText().toString());
        // Shown before the call starts and hidden first thing in both callbacks.
        showProgressView(true);
        // enqueue runs the call asynchronously; on Android, Retrofit delivers the callbacks on the
        // main thread, so they can touch views.
        ApiUtils.getSslService().loginPost(getString(R.string.providerId), request).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                showProgressView(false);
                LoginResponse body = response.body();
                // Retrofit gives an error body only for unsuccessful responses, so a 2xx reply
                // with a non-zero status or no body shows nothing.
                if (response.isSuccessful() && body != null && body.getStatus() == 0) {
                    SessionData.login(LoginActivity.this, body.getSessionId(), body.getUserId(), body.getEmail());
                    setResult(RESULT_OK);
                    finish();
                } else if (response.errorBody() != null) {
                    try {
                        // The error body is read once as a string; a read failure is only logged.
                        LoginParse.parseErrorAndShowAlert(LoginActivity.this, response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                showProgressView(false);
                Log.d("LoginActivity", "onFailure: " + t.getMessage());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled registration or missing data leaves the email field as it was.
        if (requestCode == REGISTER_ACTIVITY && resultCode == RESULT_OK && data != null) {
            mEmailEt.setText(data.getStringExtra("email"));
        }
    }

    /** It slides in from the bottom, so it leaves sliding down. */
    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the slide-down animation applies to this exit.
        overridePendingTransition(R.anim.no_move, R.anim.slide_out_down);
    }
}
