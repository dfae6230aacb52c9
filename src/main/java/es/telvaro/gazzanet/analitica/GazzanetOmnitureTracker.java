package es.telvaro.gazzanet.analitica;

import android.content.Context;

import com.ue.projects.framework.ueanalitica.omniture.UEOmnitureTracker;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The app's Omniture events: drawer sections, home customisation, search and registration. */
public class GazzanetOmnitureTracker extends UEOmnitureTracker {

    /** A section opened from the drawer. */
    public void trackMainMenuSelectedState(Context context, String idAnalitica) {
        trackState(context, idAnalitica, Collections.singletonMap("section", idAnalitica));
    }

    /** A personalisation choice, e.g. type "home" with the chosen tab's analytics id. */
    public void trackCustomizeAction(Context context, String type, String idAnalitica) {
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put("value", idAnalitica);
        trackAction(context, "personalizza", data);
    }

    public void trackSearchState(Context context, String query) {
        trackState(context, "ricerca", Collections.singletonMap("query", query));
    }

    /** step: "step 1" or "step 2". */
    public void trackRegisterState(Context context, String step) {
        trackState(context, "registrazione", Collections.singletonMap("step", step));
    }

    public void trackRegisterAction(Context context) {
        trackAction(context, "registrazione completata", Collections.<String, String>emptyMap());
    }
}
