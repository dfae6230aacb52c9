/*
 * Acts as a gate in front of the main screen. It waits for the consent SDK and shows its consent
 * dialog when consent must be collected; otherwise it goes straight to start-up. Start-up
 * initialises the master configuration when needed, makes sure the ad structure is loaded, and
 * then requests full-screen ads. The next screen opens when the ad fails to load, when it is
 * closed, or when the master fails. goToMainContainer opens the article detail directly when the
 * launch intent carries a "u" extra, otherwise the main container, and finishes this screen in
 * both cases.
 */
package es.telvaro.gazzanet.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.ue.projects.framework.ueanalitica.manager.UETrackingManager;
import com.ue.projects.framework.uecoreeditorial.datatype.master.UEMaster;
import com.ue.projects.framework.uecoreeditorial.utils.LanguageHelper;

import es.telvaro.gazzanet.R;
import es.telvaro.gazzanet.dfp.AdHelper;
import es.telvaro.gazzanet.utils.DidomiUtils;
import es.telvaro.gazzanet.utils.Utils;

import io.didomi.sdk.Didomi;
import io.didomi.sdk.events.EventListener;
import io.didomi.sdk.events.NoticeClickAgreeEvent;
import io.didomi.sdk.events.NoticeClickDisagreeEvent;
import io.didomi.sdk.events.PreferencesClickAgreeToAllEvent;
import io.didomi.sdk.events.PreferencesClickDisagreeToAllEvent;
import io.didomi.sdk.events.PreferencesClickSaveChoicesEvent;
import io.didomi.sdk.functionalinterfaces.DidomiCallable;

public class SplashActivity extends AppCompatActivity {

    /** The consent listener added by showDidomiDialog, removed from the SDK when this screen goes. */
    private EventListener didomiListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        try {
            // The decision waits until the SDK is ready; if reaching the SDK throws, start-up runs
            // anyway so the splash does not stay on screen.
            Didomi.getInstance().onReady(() -> {
                if(Didomi.getInstance().shouldConsentBeCollected()){
                    showDidomiDialog();
                }else{
                    initApp();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            initApp();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener keeps the SDK from calling initApp on this activity after it has
        // been destroyed.
        if (didomiListener != null) {
            Didomi.getInstance().removeEventListener(didomiListener);
        }
    }

    private void initApp() {
        // The master is fetched only when not yet initialised in this process; otherwise only the
        // ad structure check remains.
        if (!UEMaster.isInitialized()) {
            UEMaster.init(this, "https://cdn.apps-portal.example/app/master-android.json", Utils.getAppVersionCode(this), LanguageHelper.getLanguage(this), new UEMaster.MasterInterface() {
                @Override
                public void onMasterInitialized() {
                    //Display fullscreens asset once the master is initialized
                    AdHelper.checkAdsStructure(SplashActivity.this, result -> showFullAds());
                }

                @Override
                public void onMasterError(String error) {
                    // Without the master there is no ad structure: the main screen opens and
                    // asks for the master again.
                    Log.d("SplashActivity", "onMasterError: " + error);
                    goToMainContainer();
                }
            });


        }else{
            //Display fullscreens asset if master is already initialized
            if(AdHelper.isDFPStructureAvailable()) {
                showFullAds();
            }else{
                AdHelper.checkAdsStructure(SplashActivity.this, result -> showFullAds());
            }
        }
    }

    private void showFullAds() {
        //Push swipe-triggered interstitials far away
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).edit();
        editor.putInt("SWIPES_TO_INTERSTITIAL", 9999);
        editor.apply();

        AdHelper.getInstance().requestFullScreenAds(this, "portada", "portada", "https://www.news-site.example", new AdHelper.FullscreenAdsListener() {
            @Override
            public void onLoaded(boolean loaded) {
                // Only a failed load navigates here; after a successful load navigation waits for
                // onClosed, so a shown ad keeps the splash open until it is dismissed.
                if (!loaded) {
                    Log.d("SplashActivity", "onLoaded: false");
                    goToMainContainer();
                }
            }

            @Override
            public void onClosed() {
                Log.d("SplashActivity", "onClosed");
                goToMainContainer();
            }
        });
    }

    private void goToMainContainer() {
        // The home view is tracked on both paths, including when an article is opened directly.
        UETrackingManager.getInstance().trackAsset("static", "home", "home");

        Intent mIntent = getIntent();
        if (mIntent != null && (mIntent.getExtras() != null)) {
            final String urlNewsArticle = mIntent.getExtras().getString("u");
            // Example: a launch with a non-empty "u" extra opens the detail screen in a new task
            // with the back stack cleared, marked as coming from notifications. An empty or absent
            // "u" falls through to the main container.
            if (!TextUtils.isEmpty(urlNewsArticle)) {
                Intent intentSingleDetail = new Intent(getApplicationContext(), CMSSingleDetailActivity.class);
                intentSingleDetail.putExtra("arg_from", "notificaciones/0");
                intentSingleDetail.putExtra("arg_url_cms_item", urlNewsArticle);
                intentSingleDetail.putExtra("arg_tipo_cms_item", "noticia");
                intentSingleDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentSingleDetail);
                finish();
                return;
            }
        }
        startActivity(new Intent(SplashActivity.this, MainContainerActivity.class));
        finish();
    }
    private void showDidomiDialog(){
        // The dialog is shown first, and the listener is attached once the SDK reports that it is
        // ready.
        DidomiUtils.showDialog(this);

        try {
            Didomi.getInstance().onReady(new DidomiCallable() {
                @Override
                public void call() throws Exception {
                    // The field keeps the listener so onDestroy can remove it. Each of the five
                    // consent outcomes calls initApp, so agreeing and disagreeing both continue
                    // into the app.
                    Didomi.getInstance().addEventListener(didomiListener = new EventListener() {
                        @Override
                        public void noticeClickAgree(NoticeClickAgreeEvent event) {
                            super.noticeClickAgree(event);
                            initApp();
                        }
                        @Override
                        public void noticeClickDisagree(NoticeClickDisagreeEvent event) {
                            super.noticeClickDisagree(event);
                            initApp();
                        }
                        @Override
                        public void preferencesClickAgreeToAll(PreferencesClickAgreeToAllEvent event) {
                            super.preferencesClickAgreeToAll(event);
                            initApp();
                        }
                        @Override
                        public void preferencesClickDisagreeToAll(PreferencesClickDisagreeToAllEvent event) {
                            super.preferencesClickDisagreeToAll(event);
                            initApp();
                        }
                        @Override
                        public void preferencesClickSaveChoices(PreferencesClickSaveChoicesEvent event) {
                            super.preferencesClickSaveChoices(event);
                            initApp();
                        }

                    });
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
