package es.telvaro.gazzanet.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ue.projects.framework.ueconnectivity.Connections;
import com.ue.projects.framework.ueconnectivity.cache.CacheManager;
import com.ue.projects.framework.ueconnectivity.interfaces.ConnectionResult;
import com.ue.projects.framework.uecoreeditorial.datatype.master.UEMaster;

import es.telvaro.gazzanet.R;
import es.telvaro.gazzanet.data.PersistentData;
import es.telvaro.gazzanet.data.Squadra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's favourite teams: one CheckBox per team of the master's "url_squadre" list, checked
 * from INIT_CONFIGURATION / SQUADRA_CUORE. Every change hands the checked ids to the host.
 */
public class SquadraSelectionFragment extends Fragment {

    /**
     * Implemented by the host activity, which stores the choice.
     */
    public interface OnSquadraCoreListener {
        void onSquadrasChangeListener(List<String> selectedTermIds);
    }

    private OnSquadraCoreListener mListener;
    private LinearLayout mContainer;

    public static SquadraSelectionFragment newInstance() {
        return new SquadraSelectionFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mListener = (OnSquadraCoreListener) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selection, container, false);
        ((TextView) view.findViewById(R.id.selection_title)).setText(R.string.squadra_title);
        mContainer = view.findViewById(R.id.selection_container);
        String url = getConfigurationUrl(inflater.getContext(), "url_squadre");
        if (url == null) {
            showSquadre(PersistentData.getSquadraList(inflater.getContext()));
        } else {
            download(inflater.getContext(), url, new ConnectionResult() {
                @Override
                public void onConnectionSuccess(String response) {
                    try {
                        JSONArray array = new JSONObject(response).getJSONArray("squadre");
                        List<Squadra> squadre = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.getJSONObject(i);
                            squadre.add(new Squadra(json.getString("termId"), json.getString("name")));
                        }
                        PersistentData.setSquadraList(mContainer.getContext(), squadre);
                        showSquadre(squadre);
                    } catch (JSONException e) {
                        onConnectionError(0);
                    }
                }

                @Override
                public void onConnectionError(int retCode) {
                    showSquadre(PersistentData.getSquadraList(mContainer.getContext()));
                }
            });
        }
        return view;
    }

    private void showSquadre(List<Squadra> squadre) {
        if (squadre == null) return;
        List<String> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (Squadra squadra : squadre) {
            ids.add(squadra.getTermId());
            names.add(squadra.getName());
        }
        showChoices(mContainer, ids, names, "SQUADRA_CUORE",
                () -> mListener.onSquadrasChangeListener(getCheckedIds(mContainer)));
    }

    /**
     * A URL of the master edition's "conf" block, or null without a master.
     */
    static String getConfigurationUrl(Context context, String key) {
        UEMaster master = UEMaster.getMaster(context);
        Map<String, String> configuration = master != null ? master.getEdition().getConfiguration() : null;
        return configuration != null ? configuration.get(key) : null;
    }

    /**
     * Downloads a list through the app's cache; the result comes on the main thread.
     */
    static void download(Context context, String url, ConnectionResult result) {
        Connections.getJsonAsyncFromURLConnection(context, url, "UTF-8", CacheManager.CacheType.PERSISTENT,
                Connections.CachePolicy.MODIFICATION_TIME_CHECK, false, result);
    }

    /**
     * Fills container with one CheckBox per id (tagged with it), checked when the id is in the
     * ";"-joined INIT_CONFIGURATION value of prefKey; onChange runs on every change.
     */
    static void showChoices(LinearLayout container, List<String> ids, List<String> names, String prefKey,
                            final Runnable onChange) {
        String stored = container.getContext().getSharedPreferences("INIT_CONFIGURATION", Context.MODE_PRIVATE)
                .getString(prefKey, "");
        List<String> selected = TextUtils.isEmpty(stored) ? new ArrayList<>() : Arrays.asList(stored.split(";"));
        container.removeAllViews();
        for (int i = 0; i < ids.size(); i++) {
            CheckBox box = new CheckBox(container.getContext());
            box.setMinHeight((int) (48 * container.getResources().getDisplayMetrics().density));
            box.setText(names.get(i));
            box.setTag(ids.get(i));
            box.setChecked(selected.contains(ids.get(i)));
            box.setOnCheckedChangeListener((button, isChecked) -> onChange.run());
            container.addView(box);
        }
    }

    /**
     * Ids of the checked boxes, in list order.
     */
    static List<String> getCheckedIds(LinearLayout container) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            CheckBox box = (CheckBox) container.getChildAt(i);
            if (box.isChecked()) {
                ids.add((String) box.getTag());
            }
        }
        return ids;
    }
}
