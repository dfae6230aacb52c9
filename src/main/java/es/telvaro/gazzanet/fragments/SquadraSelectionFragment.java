/*
 * Builds a screen of team checkboxes. onCreateView has load fetch the URL that the master
 * configuration holds under "url_squadre", read each object of its "squadre" array into a Squadra
 * and store the list. showChoices then draws one CheckBox per stored team. Which boxes start
 * checked comes from a ";"-joined preference, and each toggle sends the ids of all checked boxes
 * to the host activity's OnSquadraCoreListener. load, download, showChoices and addRow are static
 * package-level helpers that keep no fragment state, so other screens can pass their own keys,
 * readers and listeners.
 */
package es.telvaro.gazzanet.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's favourite teams (master conf "url_squadre"), checked from INIT_CONFIGURATION /
 * SQUADRA_CUORE. Its static helpers serve the other choice screens too.
 */
public class SquadraSelectionFragment extends Fragment {

    /**
     * Receives the termIds of the boxes checked after each toggle, in row order; nothing here
     * writes that list back to the preference.
     */
    public interface OnSquadraCoreListener {
        void onSquadrasChangeListener(List<String> selectedTermIds);
    }

    /**
     * Maps one array element to an item; a JSONException thrown here aborts the whole load, so
     * nothing is kept.
     */
    interface JsonReader<T> {
        T read(JSONObject json) throws JSONException;
    }

    public static SquadraSelectionFragment newInstance() {
        return new SquadraSelectionFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selection, container, false);
        ((TextView) view.findViewById(R.id.selection_title)).setText(R.string.squadra_title);
        LinearLayout rows = view.findViewById(R.id.selection_container);
        // The cast throws ClassCastException when the host activity does not implement
        // OnSquadraCoreListener.
        OnSquadraCoreListener listener = (OnSquadraCoreListener) requireActivity();
        // The reader needs both "termId" and "name" in every element. The show step reads the
        // stored list back, so after a failed download or parse it shows whatever list was kept
        // earlier, or nothing if that is null.
        load(rows.getContext(), "url_squadre", "squadre",
                json -> new Squadra(json.getString("termId"), json.getString("name")), PersistentData::setSquadraList,
                () -> showChoices(rows, PersistentData.getSquadraList(rows.getContext()), Squadra::getTermId,
                        Squadra::getName, "SQUADRA_CUORE", listener::onSquadrasChangeListener));
        return view;
    }

    /**
     * Keeps the array arrayName at the master's conf URL key (all items read, or nothing kept), then
     * runs show, also on failure.
     */
    static <T> void load(Context context, String key, String arrayName, JsonReader<T> reader,
                         BiConsumer<Context, List<T>> keeper, Runnable show) {
        UEMaster master = UEMaster.getMaster(context);
        // A missing master or configuration gives a null url, which download treats as an error,
        // so show still runs.
        Map<String, String> configuration = master != null ? master.getEdition().getConfiguration() : null;
        download(context, configuration != null ? configuration.get(key) : null, response -> {
            try {
                JSONArray array = new JSONObject(response).getJSONArray(arrayName);
                List<T> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(reader.read(array.getJSONObject(i)));
                }
                // Reached only when every element was read; a parse error skips keeper and goes
                // straight to show.
                keeper.accept(context, list);
            } catch (JSONException ignored) {
            }
            show.run();
        }, show);
    }

    /** Through the app's cache, answering on the main thread; a null url fails. */
    static void download(Context context, String url, Consumer<String> onSuccess, Runnable onError) {
        if (url == null) {
            onError.run();
            return;
        }
        Connections.getJsonAsyncFromURLConnection(context, url, "UTF-8", CacheManager.CacheType.PERSISTENT,
                Connections.CachePolicy.MODIFICATION_TIME_CHECK, false, new ConnectionResult() {
                    @Override
                    public void onConnectionSuccess(String response) {
                        onSuccess.accept(response);
                    }

                    @Override
                    public void onConnectionError(int retCode) {
                        onError.run();
                    }
                });
    }

    /** One CheckBox per item (if any), checked from the ";"-joined INIT_CONFIGURATION value of prefKey. */
    static <T> void showChoices(LinearLayout rows, List<T> items, Function<T, String> id, Function<T, String> name,
                                String prefKey, Consumer<List<String>> onChange) {
        if (items == null) return;
        // Stored "12;40" gives ["12","40"], so a team whose termId is "40" starts checked; an
        // empty or absent value gives no checked boxes.
        String stored = rows.getContext().getSharedPreferences("INIT_CONFIGURATION", Context.MODE_PRIVATE)
                .getString(prefKey, "");
        List<String> selected = TextUtils.isEmpty(stored) ? new ArrayList<>() : Arrays.asList(stored.split(";"));
        // Clearing first keeps one row per item when showChoices runs again on the same container.
        rows.removeAllViews();
        for (T item : items) {
            addRow(rows, new CheckBox(rows.getContext()), id.apply(item), name.apply(item),
                    selected.contains(id.apply(item)), (button, isChecked) -> {
                        // The list is rebuilt from all children on every toggle instead of being
                        // tracked, so it matches the boxes on screen. Every child must be a
                        // CompoundButton tagged with its id, as addRow makes them.
                        List<String> ids = new ArrayList<>();
                        for (int i = 0; i < rows.getChildCount(); i++) {
                            CompoundButton box = (CompoundButton) rows.getChildAt(i);
                            if (box.isChecked()) {
                                ids.add((String) box.getTag());
                            }
                        }
                        onChange.accept(ids);
                    });
        }
    }

    /** The listener comes after the initial state, so that state reports nothing. */
    static void addRow(LinearLayout rows, CompoundButton row, String id, String text, boolean checked,
                       CompoundButton.OnCheckedChangeListener listener) {
        // 48 density-independent pixels converted to pixels; for example, 96 px at density 2.0.
        row.setMinHeight((int) (48 * rows.getResources().getDisplayMetrics().density));
        row.setText(text);
        row.setTag(id);
        row.setChecked(checked);
        row.setOnCheckedChangeListener(listener);
        rows.addView(row);
    }
}
