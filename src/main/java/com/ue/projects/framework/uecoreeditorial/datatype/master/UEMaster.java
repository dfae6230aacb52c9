package com.ue.projects.framework.uecoreeditorial.datatype.master;

import android.content.Context;

import com.android.volley.VolleyError;
import com.ue.projects.framework.ueconnectivity.VolleyConnection;
import com.ue.projects.framework.ueconnectivity.interfaces.VolleyConnectionListener;
import com.ue.projects.framework.uecoreeditorial.parser.UEMasterParser;

import java.util.List;

/**
 * The master config, downloaded once by init and kept with the edition of the app's language.
 */
public class UEMaster {

    public interface MasterInterface {
        void onMasterInitialized();

        void onMasterError(String message);
    }

    private static UEMaster sMaster;

    private final VersionEdition mVersionEdition;
    private final Edition mEdition;

    private UEMaster(VersionEdition versionEdition, Edition edition) {
        mVersionEdition = versionEdition;
        mEdition = edition;
    }

    public static boolean isInitialized() {
        return sMaster != null;
    }

    /** Keeps the edition of language (else the first); an error keeps the previous master. */
    public static void init(Context context, String url, final int versionCode, final String language,
                            final MasterInterface listener) {
        VolleyConnection.Companion.getInstance(context).createGetRequest(url, true, new VolleyConnectionListener() {
            @Override
            public void onSuccess(String response) {
                VersionEdition versionEdition = UEMasterParser.getMasterFromData(response, versionCode);
                List<Edition> editions = versionEdition != null ? versionEdition.getEditions() : null;
                if (editions == null || editions.isEmpty()) {
                    listener.onMasterError("The master has no edition");
                    return;
                }
                sMaster = new UEMaster(versionEdition, editions.stream()
                        .filter(e -> e.getCountryCode().equals(language)).findFirst().orElse(editions.get(0)));
                listener.onMasterInitialized();
            }

            @Override
            public void onError(VolleyError error) {
                listener.onMasterError("The master could not be downloaded: " + error);
            }
        });
    }

    /** Null before init succeeds. */
    public static UEMaster getMaster(Context context) {
        return sMaster;
    }

    public Edition getEdition() {
        return mEdition;
    }

    /** Null when the master has no "config" block. */
    public UEConfig getmConfig() {
        return mVersionEdition.getUeConfig();
    }

    /** No drawable logo: the logo comes from getLogoUrl. */
    public static String getLogoName() {
        return null;
    }

    /** Null before init. */
    public static String getLogoUrl(Context context) {
        return sMaster != null ? sMaster.mEdition.getLogo() : null;
    }
}
