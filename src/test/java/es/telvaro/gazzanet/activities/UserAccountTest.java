package es.telvaro.gazzanet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ue.projects.framework.uemenu.datatypes.MenuItem;

import es.telvaro.gazzanet.R;
import es.telvaro.gazzanet.data.SessionData;
import es.telvaro.gazzanet.data.register.RegisterRequest;
import es.telvaro.gazzanet.data.remote.ApiUtils;
import es.telvaro.gazzanet.stubs.ContentServer;
import es.telvaro.gazzanet.utils.DeleteAccountUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Register, login, delete-account, web screen and guide (H6). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "it")
public class UserAccountTest {

    private ContentServer server;

    @Before
    public void setUp() {
        server = ContentServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void registerThenSameEmailShowsServerErrors() {
        RegisterActivity register = openRegister();
        fillAll(register, "mario@example.it", "password1");
        Dialog success = submit(register);
        assertEquals(register.getString(R.string.success_register), message(success));
        success.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertEquals("mario@example.it", shadowOf(register).getResultIntent().getStringExtra("email"));
        assertTrue(register.isFinishing());

        RegisterActivity again = openRegister();
        fillAll(again, "mario@example.it", "password1");
        assertEquals("L'indirizzo email è già registrato", message(submit(again)));
        assertFalse(again.isFinishing());
    }

    @Test
    public void registerValidatesInOrder() {
        RegisterActivity a = openRegister();
        TextView dataError = a.findViewById(R.id.validation_error_data);
        TextView passError = a.findViewById(R.id.validation_error_pass);
        int[] dataSteps = {R.string.validation_mail, R.string.validation_format_mail, R.string.validation_data,
                R.string.validation_provincia, R.string.validation_sesso};
        for (int step = 0; step < dataSteps.length; step++) {
            if (step == 1) setText(a, R.id.mail_et, "mario");
            if (step == 2) setText(a, R.id.mail_et, "mario@example.it");
            if (step == 3) pickDate(a);
            if (step == 4) select(a, R.id.spinner_prov, 4, "Milano");
            a.findViewById(R.id.crea_account_btn).performClick();
            assertEquals(a.getString(dataSteps[step]), dataError.getText().toString());
            assertEquals(View.VISIBLE, dataError.getVisibility());
        }
        select(a, R.id.spinner_sesso, 1, "Maschio");
        String[][] passSteps = {{"", ""}, {"corta", "corta"}, {"password1", "password2"}};
        int[] passErrors = {R.string.validation_pass, R.string.validation_pass_lenght, R.string.validation_pass_different};
        for (int step = 0; step < passSteps.length; step++) {
            setText(a, R.id.pass_et, passSteps[step][0]);
            setText(a, R.id.pass_conf_et, passSteps[step][1]);
            a.findViewById(R.id.crea_account_btn).performClick();
            assertEquals(View.GONE, dataError.getVisibility());
            assertEquals(a.getString(passErrors[step]), passError.getText().toString());
        }
        setText(a, R.id.pass_conf_et, "password1");
        a.findViewById(R.id.privacy_accept_btn).performClick();
        a.findViewById(R.id.privacy2_no_acepto_btn).performClick();
        a.findViewById(R.id.crea_account_btn).performClick();
        assertEquals(View.GONE, passError.getVisibility());
        assertEquals(a.getString(R.string.validation_selezione_privacy), message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void loginStoresSessionOnlyWithRightPassword() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        assertTrue(ApiUtils.getSslService().registerPost(ctx.getString(R.string.providerId),
                new RegisterRequest(ctx, "anna@example.it", "segreta99", "01/02/1990", true, true, true, "RM", "F"))
                .execute().isSuccessful());
        SessionData.pendingRefresh = false;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // "Registrati" opens the register screen; its result fills the e-mail.
        login.findViewById(R.id.login_register_link).performClick();
        Intent started = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(RegisterActivity.class.getName(), started.getComponent().getClassName());
        shadowOf(login).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("email", "anna@example.it"));
        assertEquals("anna@example.it", ((TextView) login.findViewById(R.id.login_email_et)).getText().toString());

        setText(login, R.id.login_pass_et, "sbagliata1");
        login.findViewById(R.id.login_btn).performClick();
        Dialog error = awaitDialog(null);
        assertEquals("Email o password errata", message(error));
        assertFalse(SessionData.isLoged(login));

        setText(login, R.id.login_pass_et, "segreta99");
        login.findViewById(R.id.login_btn).performClick();
        ContentServer.idleMainUntil(login::isFinishing, 10_000);
        assertTrue(SessionData.isLoged(login));
        assertTrue(SessionData.pendingRefresh);
        assertEquals("anna@example.it", SessionData.getUserEmail(login));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void deleteAccountUrlNeedsSession() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertFalse(DeleteAccountUtils.Companion.areDataValidForDeletingAccount(ctx));
        SessionData.login(ctx, "s-1", "u1", "anna@example.it");
        assertTrue(DeleteAccountUtils.Companion.areDataValidForDeletingAccount(ctx));
        assertEquals("https://www.publisher.example/profilo/cancellazione/?app_v2=true&providerId=gazzanet"
                        + "&applicationId=gazzanet_android&sessionId=s-1&email=anna@example.it",
                DeleteAccountUtils.Companion.getDeleteAccountUrl(ctx));
    }

    @Test
    public void webScreenShowsItemAndGuideCloses() {
        MenuItem item = new MenuItem();
        item.setName("Privacy");
        item.setUrl("https://www.publisher.example/privacy/");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GazzanetWebViewActivity.class)
                .putExtra("current_selected_item", item);
        GazzanetWebViewActivity web = Robolectric.buildActivity(GazzanetWebViewActivity.class, intent).setup().get();
        assertEquals("Privacy", web.getSupportActionBar().getTitle().toString());
        assertEquals("https://www.publisher.example/privacy/", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(Robolectric.buildActivity(GazzanetWebViewActivity.class).setup().get().isFinishing());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.guide_close).performClick();
        assertTrue(guide.isFinishing());
    }

    // --- helpers

    private static RegisterActivity openRegister() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        a.findViewById(R.id.register_mail_btn).performClick();
        return a;
    }

    private static void fillAll(RegisterActivity a, String email, String password) {
        setText(a, R.id.mail_et, email);
        pickDate(a);
        select(a, R.id.spinner_prov, 4, "Milano");
        select(a, R.id.spinner_sesso, 1, "Maschio");
        setText(a, R.id.pass_et, password);
        setText(a, R.id.pass_conf_et, password);
        for (int id : new int[]{R.id.privacy_accept_btn, R.id.privacy2_acepto_btn, R.id.privacy3_acepto_btn}) {
            a.findViewById(id).performClick();
        }
    }

    /** Taps "Crea account" and waits for the server's answer alert. */
    private static Dialog submit(RegisterActivity a) {
        Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.crea_account_btn).performClick();
        return awaitDialog(before);
    }

    private static Dialog awaitDialog(Dialog before) {
        ContentServer.idleMainUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing(), 10_000);
        return ShadowDialog.getLatestDialog();
    }

    private static void pickDate(RegisterActivity a) {
        a.findViewById(R.id.date_layout).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(1990, 4, 12);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12/05/1990", ((TextView) a.findViewById(R.id.datepicker_et)).getText().toString());
    }

    /** Picks a spinner row as its dialog would; the row's text lands in the field beside it. */
    private static void select(RegisterActivity a, int spinnerId, int row, String expected) {
        Spinner spinner = a.findViewById(spinnerId);
        spinner.setSelection(row);
        TextView field = a.findViewById(spinnerId == R.id.spinner_prov ? R.id.provincia_et : R.id.sesso_et);
        ContentServer.idleMainUntil(() -> expected.equals(field.getText().toString()), 5_000);
    }

    private static void setText(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String message(Dialog dialog) {
        assertNotNull(dialog);
        TextView message = dialog.findViewById(android.R.id.message);
        return message.getText().toString();
    }
}
