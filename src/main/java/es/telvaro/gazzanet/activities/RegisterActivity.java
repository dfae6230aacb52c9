/*
 * Collects a new user's registration data, checks it, and sends it to the API. onCreate wires the
 * views, the analytics steps, the clickable legal text, the spinners, the date picker and the
 * three consent pairs. The create-account button runs initValidations, which stops at the first
 * failing check; only when every check passes does initRegister build a RegisterRequest and
 * enqueue it. A successful response finishes the activity with RESULT_OK and the entered email.
 * The fields dia/mes/anio and the tags on the accept buttons hold state between these handlers.
 */
package es.telvaro.gazzanet.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ue.projects.framework.ueanalitica.manager.UETrackingManager;
import com.ue.projects.framework.ueanalitica.omniture.UEOmnitureTracker;
import com.ue.projects.framework.uemenu.datatypes.MenuItem;

import es.telvaro.gazzanet.R;
import es.telvaro.gazzanet.analitica.GazzanetOmnitureTracker;
import es.telvaro.gazzanet.configuration.Configuration;
import es.telvaro.gazzanet.data.register.RegisterRequest;
import es.telvaro.gazzanet.data.register.RegisterResponse;
import es.telvaro.gazzanet.data.remote.APIService;
import es.telvaro.gazzanet.data.remote.ApiUtils;
import es.telvaro.gazzanet.parser.LoginParse;
import es.telvaro.gazzanet.utils.Utils;

import java.io.IOException;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Relies on MenuItemActivity.onCreate to inflate getLayoutId() and set up the toolbar with
 * getCloseIconResource(), both overridden below.
 */
public class RegisterActivity extends MenuItemActivity {


    /**
     * Day, month and year of the last chosen date, used to open the date picker on that date. They
     * start as today's date in onCreate. mes is zero-based, as Calendar and DatePicker use.
     */
    private int dia;
    private int mes;
    private int anio;
    /**
     * Prefix that pads a single-digit day or month to two digits in obtenerFecha.
     */
    private static final String CERO = "0";
    private static final String BARRA = "/";
    /**
     * HTML with two %s placeholders, filled in order: the privacy URL first, then the conditions
     * URL.
     */
    private static final String FINAL_TEXT = "Completando la registrazione dichiaro di essere maggiorenne e di avere preso visione dell'<a " +
            "href='%s'>informativa privacy</a> redatta ai sensi del Regolamento UE 679/2016 e di accettare i <a href='%s'>termini e le condizioni del servizio</a>";
    private TextView dateText;
    private EditText mailEt;
    private EditText passEt;
    private EditText passConfirmEt;
    private TextView provinciaText;
    private TextView sessoText;
    private TextView errorDataTxt;
    private TextView errorPassTxt;
    /**
     * Set in onCreate and used by initRegister to send the request.
     */
    private APIService mAPIService;
    /**
     * Kept as a field because initRegister reads its selected position to pick the province code.
     */
    private Spinner mProvSpinner;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first, since it calls setContentView; every findViewById below depends on the
        // inflated layout.
        super.onCreate(savedInstanceState);
        mAPIService = ApiUtils.getSslService();
        //Tracking
        final View emailData = findViewById(R.id.mail_register_layout);
        // Tracks "step 1" only when the global tracker is a GazzanetOmnitureTracker; otherwise
        // nothing is sent.
        UEOmnitureTracker omnitureTracker = UETrackingManager.getInstance().getOmnitureTracker();
        if (omnitureTracker != null && omnitureTracker instanceof GazzanetOmnitureTracker) {
            ((GazzanetOmnitureTracker) omnitureTracker).trackRegisterState(this, "step 1");
        }
        // Reveals the email form and hides the tapped button, so the "step 2" tracking fires once
        // per screen.
        findViewById(R.id.register_mail_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailData.setVisibility(View.VISIBLE);
                v.setVisibility(View.GONE);
                UEOmnitureTracker omnitureTracker = UETrackingManager.getInstance().getOmnitureTracker();
                if (omnitureTracker != null && omnitureTracker instanceof GazzanetOmnitureTracker) {
                    ((GazzanetOmnitureTracker) omnitureTracker).trackRegisterState(RegisterActivity.this, "step 2");
                }
            }
        });
        TextView textoPrivacy = findViewById(R.id.condition_privacy_txt);
        String titolari = this.getString(R.string.titolari_privacy);
        // Fills the condition_privacy format string with the titolari_privacy text.
        textoPrivacy.setText(this.getString(R.string.condition_privacy, titolari));

        final TextView finalTextTextView = findViewById(R.id.final_text);
        final String urlPrivacy = Configuration.getInstance().getPrivacyUrl();

        // Html.fromHtml turns each anchor into a URLSpan, which is collected on the next lines.
        final CharSequence sequence = Html.fromHtml(String.format(FINAL_TEXT,urlPrivacy, Configuration.getInstance().getConditionUrl()));
        final SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        // Each URLSpan is swapped for a ClickableSpan with the same start, end and flags, so a tap
        // opens GazzanetWebViewActivity instead of the default link handling.
        final URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (final URLSpan span : urls) {
            final int start = strBuilder.getSpanStart(span);
            final int end = strBuilder.getSpanEnd(span);
            final int flags = strBuilder.getSpanFlags(span);
            final ClickableSpan clickable = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // Abre el enlace pulsado en un WebView propio
                    if (view.getContext() != null) {
                        Intent intent = new Intent(RegisterActivity.this,GazzanetWebViewActivity.class);
                        MenuItem data = new MenuItem();
                        data.setUrl(span.getURL());
                        // The page title comes from comparing the tapped URL with the privacy URL.
                        // Any other URL is titled "Termini e condizioni". If both URLs are equal,
                        // both links are titled "Privacy".
                        if (TextUtils.equals(span.getURL(),urlPrivacy)){
                            data.setName("Privacy");
                        }else {
                            data.setName("Termini e condizioni");
                        }
                        // Uses the same extra key that MenuItemActivity.onCreate reads into
                        // mMenuItem.
                        intent.putExtra("current_selected_item", data);
                        startActivity(intent);
                    }
                }
            };
            strBuilder.setSpan(clickable, start, end, flags);
            // Removes the original URLSpan so that only the new ClickableSpan handles the tap.
            strBuilder.removeSpan(span);
        }
        finalTextTextView.setText(strBuilder);
        // Without LinkMovementMethod the TextView would not send touches to the ClickableSpans.
        finalTextTextView.setMovementMethod(LinkMovementMethod.getInstance());
        errorDataTxt = findViewById(R.id.validation_error_data);
        errorPassTxt = findViewById(R.id.validation_error_pass);
        mailEt = findViewById(R.id.mail_et);
        dateText = findViewById(R.id.datepicker_et);
        provinciaText = findViewById(R.id.provincia_et);
        sessoText = findViewById(R.id.sesso_et);
        passEt = findViewById(R.id.pass_et);
        passConfirmEt = findViewById(R.id.pass_conf_et);
        findViewById(R.id.crea_account_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initValidations();
            }
        });


        // obtener la fecha actual
        final Calendar calendar = Calendar.getInstance();
        // Seeds the picker with today's date until the user picks one.
        mes = calendar.get(Calendar.MONTH);
        dia = calendar.get(Calendar.DAY_OF_MONTH);
        anio = calendar.get(Calendar.YEAR);

        // Tapping the date row opens the date dialog instead of letting the user type.
        findViewById(R.id.date_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                obtenerFecha();
            }
        });

        // The visible row only forwards the tap to the hidden spinner through obtenerProvincia.
        findViewById(R.id.provincia_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                obtenerProvincia();
            }
        });

        findViewById(R.id.sesso_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                obtenerSesso();
            }
        });

       mProvSpinner = findViewById(R.id.spinner_prov);
        // Agregamos un oyente para cuando cambie
        mProvSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Vamos a obtener el elemento seleccionado
                String seleccion = mProvSpinner.getSelectedItem().toString();
                // Choosing the "selecciona" placeholder clears the text, so initValidations treats
                // the province as missing.
                if (!seleccion.equals(getString(R.string.selecciona))) {
                    provinciaText.setText(seleccion);
                }else {
                    provinciaText.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        final Spinner sessoSpinner = findViewById(R.id.spinner_sesso);
        // Agregamos un oyente para cuando cambie
        sessoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Vamos a obtener el elemento seleccionado
                String seleccion = sessoSpinner.getSelectedItem().toString();
                // Same placeholder rule as for the province: the placeholder leaves sessoText
                // empty.
                if (!seleccion.equals(getString(R.string.selecciona))) {
                    sessoText.setText(seleccion);
                }else {
                    sessoText.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Wires the three accept/refuse pairs. initValidations and initRegister later read each
        // pair's state from the accept button's tag.
        initAccettoButton(R.id.privacy_accept_btn,R.id.privacy_no_accept_btn);
        initAccettoButton(R.id.privacy2_acepto_btn,R.id.privacy2_no_acepto_btn);
        initAccettoButton(R.id.privacy3_acepto_btn,R.id.privacy3_no_acepto_btn);
    }

    private void obtenerSesso() {
        findViewById(R.id.spinner_sesso).performClick();
    }

    private void obtenerProvincia() {
        findViewById(R.id.spinner_prov).performClick();
    }

    /**
     * Runs two groups of checks in order, and only the first failure is shown. The data group
     * covers email presence, email format, date, province and sex, with its message in
     * errorDataTxt. The password group runs only if the data group passed. For example, an empty
     * email together with a short password shows only the email message.
     */
    private void initValidations() {
        String error = null;
        errorDataTxt.setVisibility(View.GONE);
        errorPassTxt.setVisibility(View.GONE);
        if (mailEt.getText().toString().isEmpty()) {
            error = getString(R.string.validation_mail);
        }else if (!Utils.isValidEmail(mailEt.getText().toString())) {
            error = getString(R.string.validation_format_mail);
        }else if (dateText.getText().toString().isEmpty()){
            error = getString(R.string.validation_data);
        }else if (provinciaText.getText().toString().isEmpty()) {
            error = getString(R.string.validation_provincia);
        }else if (sessoText.getText().toString().isEmpty()) {
            error = getString(R.string.validation_sesso);
        }
        if (error!=null){
            errorDataTxt.setText(error);
            errorDataTxt.setVisibility(View.VISIBLE);
            scrollToView(mailEt);
        }else {
            // error is already null here; the second group reuses the variable.
            error=null;
            if (passEt.getText().toString().isEmpty()) {
                error = getString(R.string.validation_pass);
            }else if (passEt.getText().toString().length()<8){
                error = getString(R.string.validation_pass_lenght);
            }else if (!passConfirmEt.getText().toString().equals(passEt.getText().toString()) ){
                error = getString(R.string.validation_pass_different);
            }
            if (error!=null){
                errorPassTxt.setText(error);
                errorPassTxt.setVisibility(View.VISIBLE);
                scrollToView(passEt);
            }else {
                // A null tag means neither button of that pair was ever tapped. Tapping refuse
                // sets the tag to false, which passes this check and is sent as false.
                if (findViewById(R.id.privacy_accept_btn).getTag()==null||
                        findViewById(R.id.privacy3_acepto_btn).getTag()==null||
                        findViewById(R.id.privacy2_acepto_btn).getTag()==null){
                    Utils.createAlert(RegisterActivity.this,R.string.validation_selezione_privacy).create().show();
                }else {
                    initRegister();
                }
            }
        }

    }

    /**
     * Posting the scroll delays it until the ScrollView has processed pending layout. It then
     * scrolls to the bottom edge of the given view, measured in its parent's coordinates.
     */
    private void scrollToView(final View view) {
        final ScrollView scrollView = findViewById(R.id.scrollview);
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, view.getBottom());
            }
        });
    }

    /**
     * The accept view's tag is the pair's only state. Accept sets it to true and highlights
     * itself; refuse highlights itself and sets it to false. Both reset the other button's
     * background to white.
     */
    private void initAccettoButton(int acepto_id, int no_acepto_id) {
        final View acepto= findViewById(acepto_id);
        final View noAcepto= findViewById(no_acepto_id);
        acepto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setBackgroundResource(R.color.conditions_buttons_selected);
                v.setTag(true);
                noAcepto.setBackgroundResource(R.color.ue_white);
            }
        });
        noAcepto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setBackgroundResource(R.color.conditions_buttons_selected);
                acepto.setBackgroundResource(R.color.ue_white);
                acepto.setTag(false);

            }
        });
    }


    /**
     * Opens the dialog on the stored date and writes the choice as dd/MM/yyyy, adding 1 to the
     * zero-based month. For example, 5 March 2000 arrives as monthOfYear 2 and is shown as
     * "05/03/2000".
     */
    private void obtenerFecha() {
        DatePickerDialog recogerFecha = new DatePickerDialog(RegisterActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int yearNew, int monthOfYear, int dayOfMonth) {
                //Formateo el día obtenido: antepone el 0 si son menores de 10
                String diaFormateado = (dayOfMonth < 10)? CERO + String.valueOf(dayOfMonth):String.valueOf(dayOfMonth);
                //Formateo el mes obtenido: antepone el 0 si son menores de 10
                String mesFormateado = (monthOfYear + 1 < 10)? CERO + String.valueOf(monthOfYear + 1):String.valueOf(monthOfYear + 1);
                //Muestro la fecha con el formato deseado
                dia = dayOfMonth;
                // Stores the zero-based month so the next dialog reopens on the same date.
                mes = monthOfYear;
                anio = yearNew;
                dateText.setText(diaFormateado + BARRA + mesFormateado + BARRA + yearNew);

            }
            //Estos valores deben ir en ese orden
        }, anio, mes, dia);
        //Muestro el widget
        recogerFecha.show();

    }

    /**
     * Only delegates to the superclass; no request code is handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Replaces the parent's close icon with a back icon.
     */
    @Override
    public int getCloseIconResource() {
        return R.drawable.ic_back;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    /**
     * Reads each consent from its accept tag, treating null as false. They are passed to
     * RegisterRequest in the order privacy3, privacy1, privacy2.
     */
    private void initRegister() {
        boolean isPrivacy1 =findViewById(R.id.privacy_accept_btn).getTag()!=null? (boolean) findViewById(R.id.privacy_accept_btn).getTag():false;
        boolean isPrivacy2=findViewById(R.id.privacy2_acepto_btn).getTag()!=null? (boolean) findViewById(R.id.privacy2_acepto_btn).getTag():false;
        boolean isPrivacy3 =findViewById(R.id.privacy3_acepto_btn).getTag()!=null? (boolean) findViewById(R.id.privacy3_acepto_btn).getTag():false;
        // Takes the code at the same index as the spinner selection, so the code array and the
        // spinner entries must share positions.
        String[] provList = getResources().getStringArray(R.array.array_provincia_codes);
        String provincia = provList[mProvSpinner.getSelectedItemPosition()];
        // Sex is sent as its first character upper-cased; for example, "maschio" becomes "M".
        // initValidations has already made sure sessoText is not empty, so charAt(0) exists.
        RegisterRequest rq = new RegisterRequest(this,
                mailEt.getText().toString(),
                passEt.getText().toString(),
                dateText.getText().toString(),
                isPrivacy3,
                isPrivacy1,
                isPrivacy2,
                provincia,
                String.valueOf(sessoText.getText().toString().charAt(0)).toUpperCase());
        // The progress view shown here is hidden again in both onResponse and onFailure.
        showProgressView(true);
        mAPIService.registerPost(getString(R.string.providerId),rq).enqueue(new Callback<RegisterResponse>() {
            @Override
            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                showProgressView(false);
                // On success an alert is shown. Only when the user taps it does the activity set
                // RESULT_OK with the email, track the action and finish.
                if(response.isSuccessful()) {
                    Utils.createAlert(RegisterActivity.this, R.string.success_register, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.putExtra("email",mailEt.getText().toString());
                            setResult(Activity.RESULT_OK,intent);
                            //Tracking
                            UEOmnitureTracker mTracker = UETrackingManager.getInstance().getOmnitureTracker();
                            if (mTracker != null && mTracker instanceof GazzanetOmnitureTracker) {
                                ((GazzanetOmnitureTracker)mTracker).trackRegisterAction(RegisterActivity.this);
                            }
                            finish();
                        }
                    }).create().show();
                }else {
                    // The error body is read once as a string and passed to LoginParse, which
                    // shows the alert. A null body or an IOException shows nothing to the user.
                    try {
                        if (response.errorBody()!=null) {
                            String error = response.errorBody().string();
                            LoginParse.parseErrorAndShowAlert(RegisterActivity.this, error);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<RegisterResponse> call, Throwable t) {
                // A network failure only hides the progress view and writes a debug log; the form
                // stays as filled in.
                showProgressView(false);
                Log.d(RegisterActivity.class.getSimpleName(), "onFailure: ");
            }
        });

    }
}
