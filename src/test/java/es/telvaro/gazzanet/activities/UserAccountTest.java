/*
 * Robolectric tests of registration, login, the delete-account URL, the web screen and the guide,
 * with a ContentServer stub serving the account API. Helpers fill RegisterActivity field by field
 * through its views: text is set directly, the date comes from the date picker and spinners are
 * waited on until they copy the choice into their text field. Server answers arrive
 * asynchronously, so clickForDialog waits for a new dialog to be showing before its message is
 * read.
 */
package es.telvaro.gazzanet.activities;

import static es.telvaro.gazzanet.stubs.ContentServer.idleMainUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.ue.projects.framework.uemenu.datatypes.MenuItem;

import es.telvaro.gazzanet.R;
import es.telvaro.gazzanet.data.SessionData;
import es.telvaro.gazzanet.data.register.RegisterRequest;
import es.telvaro.gazzanet.data.remote.ApiUtils;
import es.telvaro.gazzanet.stubs.ContentServer;
import es.telvaro.gazzanet.utils.DeleteAccountUtils;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class UserAccountTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets its own freshly started
     * server.
     */
    private final ContentServer server = ContentServer.start();
    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void registerThenSameEmailShowsServerErrors() throws Exception {
        RegisterActivity register = filledRegister();
        // Turning privacy2 back to no after filledRegister accepted it is why the sent privacy2
        // value is false.
        click(register, R.id.privacy2_no_acepto_btn);
        Dialog success = clickForDialog(register, R.id.crea_account_btn);
        // The registration body exactly as the stub server received it.
        JSONObject sent = server.getUser("mario@example.it");
        // Expected trace: privacy1 true, privacy2 false, privacy3 true, province MI, sex M, birth
        // date 12/05/1990.
        assertEquals("true false true MI M 12/05/1990", sent.getBoolean("privacy1") + " " + sent.getBoolean("privacy2") + " "
                + sent.getBoolean("privacy3") + " " + sent.getString("provincia") + " " + sent.getString("sex") + " " + sent.getString("birthDate"));
        assertEquals(register.getString(R.string.success_register), message(success));
        // button1 is the platform id of a dialog's positive button.
        success.findViewById(android.R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertEquals("mario@example.it", shadowOf(register).getResultIntent().getStringExtra("email"));
        assertTrue(register.isFinishing());

        // A second registration with the same email is refused by the server, and its message is
        // shown while the screen stays open.
        RegisterActivity again = filledRegister();
        assertEquals("L'indirizzo email è già registrato", message(clickForDialog(again, R.id.crea_account_btn)));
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
            click(a, R.id.crea_account_btn);
            assertEquals(a.getString(dataSteps[step]), dataError.getText().toString());
            assertEquals(View.VISIBLE, dataError.getVisibility());
        }
        select(a, R.id.spinner_sesso, 1, "Maschio");
        // Password checks in order: empty, too short, then a mismatch; the data error stays hidden
        // throughout.
        String[][] passSteps = {{"", ""}, {"corta", "corta"}, {"password1", "password2"}};
        int[] passErrors = {R.string.validation_pass, R.string.validation_pass_lenght, R.string.validation_pass_different};
        for (int step = 0; step < passSteps.length; step++) {
            setText(a, R.id.pass_et, passSteps[step][0]);
            setText(a, R.id.pass_conf_et, passSteps[step][1]);
            click(a, R.id.crea_account_btn);
            assertEquals(View.GONE, dataError.getVisibility());
            assertEquals(a.getString(passErrors[step]), passError.getText().toString());
        }
        setText(a, R.id.pass_conf_et, "password1");
        // With privacy accepted but privacy2 refused and privacy3 unset, the selection dialog is
        // shown instead of a server call.
        click(a, R.id.privacy_accept_btn, R.id.privacy2_no_acepto_btn, R.id.crea_account_btn);
        assertEquals(View.GONE, passError.getVisibility());
        assertEquals(a.getString(R.string.validation_selezione_privacy), message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void loginStoresSessionOnlyWithRightPassword() throws Exception {
        // The account is created directly through the API so that the login screen has a user to
        // check.
        assertTrue(ApiUtils.getSslService().registerPost(ctx.getString(R.string.providerId),
                new RegisterRequest(ctx, "anna@example.it", "segreta99", "01/02/1990", true, true, true, "RM", "F"))
                .execute().isSuccessful());
        // Reset here so that the later assertTrue shows the login itself set the flag.
        SessionData.pendingRefresh = false;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        click(login, R.id.login_register_link);
        Intent started = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(RegisterActivity.class.getName(), started.getComponent().getClassName());
        // Returning RESULT_OK with an email from registration fills the login email field.
        shadowOf(login).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("email", "anna@example.it"));
        assertEquals("anna@example.it", text(login, R.id.login_email_et));

        setText(login, R.id.login_pass_et, "sbagliata1");
        // A wrong password shows the server's message and stores no session.
        assertEquals("Email o password errata", message(clickForDialog(login, R.id.login_btn)));
        assertFalse(SessionData.isLoged(login));

        setText(login, R.id.login_pass_et, "segreta99");
        click(login, R.id.login_btn);
        // The screen finishes only after a successful login answer.
        idleMainUntil(login::isFinishing, 10_000);
        assertTrue(SessionData.isLoged(login));
        assertTrue(SessionData.pendingRefresh);
        assertEquals("anna@example.it", SessionData.getUserEmail(login));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void deleteAccountUrlNeedsSession() {
        assertFalse(DeleteAccountUtils.Companion.areDataValidForDeletingAccount(ctx));
        SessionData.login(ctx, "s-1", "u1", "anna+gn@example.it");
        assertTrue(DeleteAccountUtils.Companion.areDataValidForDeletingAccount(ctx));
        // The + and @ in the email are percent-encoded as %2B and %40.
        assertEquals("https://www.publisher.example/profilo/cancellazione/?app_v2=true&providerId=gazzanet"
                        + "&applicationId=gazzanet_android&sessionId=s-1&email=anna%2Bgn%40example.it",
                DeleteAccountUtils.Companion.getDeleteAccountUrl(ctx));
    }

    @Test
    public void webScreenShowsItemAndGuideCloses() {
        String url = "https://www.publisher.example/privacy/";
        MenuItem item = new MenuItem();
        item.setName("Privacy");
        item.setUrl(url);
        GazzanetWebViewActivity web = Robolectric.buildActivity(GazzanetWebViewActivity.class,
                new Intent(ctx, GazzanetWebViewActivity.class).putExtra("current_selected_item", item)).setup().get();
        assertEquals("Privacy", web.getSupportActionBar().getTitle().toString());
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        // Without a MenuItem extra the web screen finishes at once.
        assertTrue(Robolectric.buildActivity(GazzanetWebViewActivity.class).setup().get().isFinishing());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        click(guide, R.id.guide_close);
        assertTrue(guide.isFinishing());
    }

    private static RegisterActivity openRegister() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(a, R.id.register_mail_btn);
        return a;
    }

    private static RegisterActivity filledRegister() {
        RegisterActivity a = openRegister();
        setText(a, R.id.mail_et, "mario@example.it");
        pickDate(a);
        select(a, R.id.spinner_prov, 4, "Milano");
        select(a, R.id.spinner_sesso, 1, "Maschio");
        setText(a, R.id.pass_et, "password1");
        setText(a, R.id.pass_conf_et, "password1");
        click(a, R.id.privacy_accept_btn, R.id.privacy2_acepto_btn, R.id.privacy3_acepto_btn);
        return a;
    }

    private static Dialog clickForDialog(Activity a, int id) {
        // Remembering the previous dialog keeps a stale one from being returned as the answer.
        Dialog before = ShadowDialog.getLatestDialog();
        click(a, id);
        idleMainUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing(), 10_000);
        return ShadowDialog.getLatestDialog();
    }

    private static void pickDate(RegisterActivity a) {
        click(a, R.id.date_layout);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based, so 4 is May, shown as 12/05/1990.
        dialog.updateDate(1990, 4, 12);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("12/05/1990", text(a, R.id.datepicker_et));
    }

    private static void select(RegisterActivity a, int spinnerId, int row, String expected) {
        ((Spinner) a.findViewById(spinnerId)).setSelection(row);
        // Each spinner copies its choice into a text field; only two spinners are handled, so any
        // id other than spinner_prov maps to sesso_et.
        int field = spinnerId == R.id.spinner_prov ? R.id.provincia_et : R.id.sesso_et;
        // The copy happens through the selection listener on the looper, so the text is polled.
        idleMainUntil(() -> expected.equals(text(a, field)), 5_000);
    }

    private static void click(Activity a, int... ids) {
        // Clicks in the order given, which matters for the privacy buttons.
        for (int id : ids) a.findViewById(id).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void setText(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String message(Dialog dialog) {
        // Fails with a clear assertion instead of a NullPointerException when no dialog appeared.
        assertNotNull(dialog);
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
