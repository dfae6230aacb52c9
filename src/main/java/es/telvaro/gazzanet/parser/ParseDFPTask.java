/*
 * Runs on an AsyncTask. doInBackground turns the DFP JSON into three parts: a map from ad unit
 * name to its UEAdUnit groups, a string configuration map, and optional Dailymotion video
 * settings. It hands all three to the shared UEDFPStructureContainer, and onPostExecute then
 * reports the outcome on the main thread. Only a successful parse calls setStructure, so a failure
 * leaves whatever structure the container held before. The passed Context is not used.
 */
package es.telvaro.gazzanet.parser;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.ue.projects.framework.dfplibrary.dfpparse.datatypes.UEAdItem;
import com.ue.projects.framework.dfplibrary.dfpparse.datatypes.UEAdSize;
import com.ue.projects.framework.dfplibrary.dfpparse.datatypes.UEAdUnit;
import com.ue.projects.framework.dfplibrary.dfpparse.datatypes.UEVideoAdsDailymotion;
import com.ue.projects.framework.dfplibrary.dfpparse.utils.UEDFPStructureContainer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Parses the DFP JSON (adUnits[].models[].items[]) into UEDFPStructureContainer. The listener
 * (if any) always gets the result, false for a null or broken JSON.
 */
public class ParseDFPTask extends AsyncTask<Context, Void, Boolean> {

    public interface ParseDFPTaskListener {
        void onDFPParsed(Boolean result);
    }

    private final String dfpJson;
    private final ParseDFPTaskListener listener;

    public ParseDFPTask(String dfpJson, ParseDFPTaskListener listener) {
        this.dfpJson = dfpJson;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Context... contexts) {
        if (dfpJson == null)
            return false;
        try {
            JSONObject root = new JSONObject(dfpJson);
            Map<String, String> configuration = new HashMap<>();
            // "configuration" is optional, and its absence gives an empty map. Each value is read
            // with optString, so numbers or booleans become their text.
            forEachString(root.optJSONObject("configuration"), configuration::put);

            Map<String, List<UEAdUnit>> adUnits = new HashMap<>();
            // "adUnits", "models", "items", "name", "model", "type" and "adUnitId" are required:
            // if one is missing, the parse throws and the whole task returns false.
            JSONArray unitsJson = root.getJSONArray("adUnits");
            for (int i = 0; i < unitsJson.length(); i++) {
                JSONObject unitJson = unitsJson.getJSONObject(i);
                List<UEAdUnit> groups = new ArrayList<>();
                JSONArray modelsJson = unitJson.getJSONArray("models");
                for (int j = 0; j < modelsJson.length(); j++) {
                    JSONObject modelJson = modelsJson.getJSONObject(j);
                    List<UEAdItem> items = parseItems(modelJson.getJSONArray("items"));
                    // A group without items is dropped, so a found group always has a first item.
                    if (!items.isEmpty())
                        groups.add(new UEAdUnit(modelJson.getString("model"), modelJson.getString("type"), items));
                }
                // A unit whose groups were all dropped is still put, with an empty list; a
                // repeated name replaces the earlier unit.
                adUnits.put(unitJson.getString("name"), groups);
            }
            JSONObject videoJson = root.optJSONObject("videoAdsDailymotion");
            // An absent "videoAdsDailymotion" gives null, and absent keys inside it give null
            // fields.
            UEDFPStructureContainer.getInstance().setStructure(configuration, adUnits, videoJson == null ? null
                    : new UEVideoAdsDailymotion(videoJson.optString("dynamiciu", null),
                    videoJson.optString("keyvalues", null), videoJson.optString("otherparams", null)));
            return true;
        } catch (JSONException e) {
            Log.e("ParseDFPTask", "Broken DFP JSON", e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (listener != null)
            listener.onDFPParsed(result);
    }

    private static List<UEAdItem> parseItems(JSONArray itemsJson) throws JSONException {
        List<UEAdItem> items = new ArrayList<>();
        for (int i = 0; i < itemsJson.length(); i++) {
            JSONObject itemJson = itemsJson.getJSONObject(i);
            UEAdSize[] sizes = null;
            // "sizes" is optional and stays null when absent. Each entry is a [width, height]
            // pair, so [[320,50],[300,250]] gives two UEAdSize values.
            JSONArray sizesJson = itemJson.optJSONArray("sizes");
            if (sizesJson != null) {
                sizes = new UEAdSize[sizesJson.length()];
                for (int k = 0; k < sizes.length; k++) {
                    JSONArray size = sizesJson.getJSONArray(k);
                    sizes[k] = new UEAdSize(size.getInt(0), size.getInt(1), null);
                }
            }
            Bundle params = new Bundle();
            forEachString(itemJson.optJSONObject("params"), params::putString);
            // Defaults for absent keys: position -1, "dinamic" false, type "dfp", contentUrl null.
            items.add(new UEAdItem(itemJson.getString("adUnitId"), sizes, itemJson.optInt("position", -1), params,
                    itemJson.optBoolean("dinamic"), itemJson.optString("type", "dfp"), itemJson.optString("contentUrl", null)));
        }
        return items;
    }

    /**
     * A null json does nothing; keys come in the JSONObject's iteration order.
     */
    private static void forEachString(JSONObject json, BiConsumer<String, String> action) {
        if (json != null) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                action.accept(key, json.optString(key));
            }
        }
    }
}
