/*
 * Gives the app's privacy and terms URLs through one shared instance. Each getter asks fromMaster
 * for its configuration key and gets a fixed default when the master is not initialised or the
 * value is missing or empty.
 */
package es.telvaro.gazzanet.configuration;

import android.text.TextUtils;

import com.ue.projects.framework.uecoreeditorial.datatype.master.UEMaster;

import java.util.Map;

/**
 * App URLs: the master edition's "conf" ("privacy_url", "condition_url"), else the defaults.
 */
public class Configuration {

    private static final Configuration INSTANCE = new Configuration();

    public static Configuration getInstance() {
        return INSTANCE;
    }

    public String getPrivacyUrl() {
        return fromMaster("privacy_url", "https://www.publisher.example/privacy/");
    }

    public String getConditionUrl() {
        return fromMaster("condition_url", "https://www.publisher.example/condizioni/");
    }

    private String fromMaster(String key, String defaultUrl) {
        // Before the master is initialised the defaults are returned, so early callers still get a
        // URL.
        if (UEMaster.isInitialized()) {
            Map<String, String> conf = UEMaster.getMaster(null).getEdition().getConfiguration();
            if (conf != null && !TextUtils.isEmpty(conf.get(key))) {
                return conf.get(key);
            }
        }
        return defaultUrl;
    }
}
