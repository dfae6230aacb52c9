package es.telvaro.gazzanet.configuration;

import android.app.Application;
import android.content.Context;

import com.squareup.picasso.Picasso;
import com.ue.projects.framework.ueanalitica.manager.UETrackingManager;

import es.telvaro.gazzanet.analitica.GazzanetOmnitureTracker;
import es.telvaro.gazzanet.dfp.AdHelper;
import es.telvaro.gazzanet.utils.DidomiUtils;

/**
 * The app's one-off setup: consent SDK, analytics tracker, default ad margins and the image
 * loader. It also keeps the content parsing rules that the main screen registers.
 */
public class MainApplication extends Application {

    private static String sParseJsonRules;

    @Override
    public void onCreate() {
        super.onCreate();
        DidomiUtils.init(this);
        UETrackingManager.getInstance().setOmnitureTracker(new GazzanetOmnitureTracker());
        AdHelper.getInstance().setDefaultMargins(this);
        // Picasso.get() takes its context from Picasso's own ContentProvider, which Robolectric
        // does not start; giving it the application here works the same on a phone. The instance
        // lives as long as the process, which may create the application again (tests).
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        } catch (IllegalStateException alreadySet) {
            // Kept from an earlier application object of this process.
        }
    }

    /**
     * Registers the parsing rules (the text of "reglas-gazzanet.json").
     */
    public static void setParseJsonRules(Context context, String rulesJson) {
        sParseJsonRules = rulesJson;
    }

    public static String getParseJsonRules() {
        return sParseJsonRules;
    }
}
