package es.telvaro.gazzanet.configuration;

import android.app.Application;
import android.content.Context;

import com.squareup.picasso.Picasso;
import com.ue.projects.framework.ueanalitica.manager.UETrackingManager;

import es.telvaro.gazzanet.analitica.GazzanetOmnitureTracker;
import es.telvaro.gazzanet.dfp.AdHelper;
import es.telvaro.gazzanet.utils.DidomiUtils;

/**
 * One-off setup: consent SDK, trackers, ad margins, image loader; keeps the parsing rules.
 */
public class MainApplication extends Application {

    private static String sParseJsonRules;

    @Override
    public void onCreate() {
        super.onCreate();
        DidomiUtils.init(this);
        UETrackingManager.getInstance().setOmnitureTracker(new GazzanetOmnitureTracker());
        UETrackingManager.getInstance().getNielsenTracker().start(this);
        AdHelper.getInstance().setDefaultMargins(this);
        // Picasso.get() needs Picasso's ContentProvider, which Robolectric doesn't start.
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        } catch (IllegalStateException alreadySet) {
            // Set by an earlier application object of this process (tests).
        }
    }

    /** Registers the text of "reglas-gazzanet.json". */
    public static void setParseJsonRules(Context context, String rulesJson) {
        sParseJsonRules = rulesJson;
    }
}
