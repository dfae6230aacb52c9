package es.telvaro.gazzanet.configuration;

import android.text.TextUtils;

import com.ue.projects.framework.uecoreeditorial.datatype.master.UEMaster;

import java.util.Map;

/**
 * App URLs. The master edition's "conf" block may override them ("privacy_url",
 * "condition_url"); before the master is loaded the fixed defaults apply.
 */
public class Configuration {

    private static final String DEFAULT_PRIVACY_URL = "https://www.publisher.example/privacy/";
    private static final String DEFAULT_CONDITION_URL = "https://www.publisher.example/condizioni/";

    private static Configuration sInstance;

    public static Configuration getInstance() {
        if (sInstance == null) {
            sInstance = new Configuration();
        }
        return sInstance;
    }

    public String getPrivacyUrl() {
        return fromMaster("privacy_url", DEFAULT_PRIVACY_URL);
    }

    public String getConditionUrl() {
        return fromMaster("condition_url", DEFAULT_CONDITION_URL);
    }

    private String fromMaster(String key, String defaultUrl) {
        if (UEMaster.isInitialized()) {
            Map<String, String> conf = UEMaster.getMaster(null).getEdition().getConfiguration();
            if (conf != null && !TextUtils.isEmpty(conf.get(key))) {
                return conf.get(key);
            }
        }
        return defaultUrl;
    }
}
