package com.ue.projects.framework.uecoreeditorial.datatype.master;

import android.content.Context;

import com.android.volley.VolleyError;
import com.ue.projects.framework.ueconnectivity.VolleyConnection;
import com.ue.projects.framework.ueconnectivity.interfaces.VolleyConnectionListener;
import com.ue.projects.framework.uecoreeditorial.parser.UEMasterParser;

import java.util.List;

/**
 * The master config of the running app: downloaded and parsed once by init, then kept for the
 * whole process with the edition of the app's language.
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

    /**
     * Downloads the master at url, keeps the version for versionCode and the edition whose country
     * code equals language (else the first one), then calls onMasterInitialized. A failed download
     * or a master without editions calls onMasterError and keeps the previous master.
     */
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
                Edition edition = editions.get(0);
                for (Edition candidate : editions) {
                    if (candidate.getCountryCode().equals(language)) {
                        edition = candidate;
                        break;
                    }
                }
                sMaster = new UEMaster(versionEdition, edition);
                listener.onMasterInitialized();
            }

            @Override
            public void onError(VolleyError error) {
                listener.onMasterError("The master could not be downloaded: " + error);
            }
        });
    }

    /** The loaded master; null before init succeeds. */
    public static UEMaster getMaster(Context context) {
        return sMaster;
    }

    public Edition getEdition() {
        return mEdition;
    }

    /** The app-wide config; null when the master has no "config" block. */
    public UEConfig getmConfig() {
        return mVersionEdition.getUeConfig();
    }

    /** Name of a drawable logo; none is known, so the logo comes from getLogoUrl. */
    public static String getLogoName() {
        return null;
    }

    /** The edition's logo URL, or null before init. */
    public static String getLogoUrl(Context context) {
        return sMaster != null ? sMaster.mEdition.getLogo() : null;
    }
}
