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

/**
 * Parses the DFP structure JSON into UEDFPStructureContainer:
 * {"configuration":{key:value}, "videoAdsDailymotion":{dynamiciu,keyvalues,otherparams} (optional),
 *  "adUnits":[{"name", "models":[{"model","type","items":[{"adUnitId","sizes":[[w,h]],"position",
 *  "params":{key:value},"dinamic","type","contentUrl"}]}]}]}.
 * The listener (if any) always gets the result, false for a null or broken JSON.
 */
public class ParseDFPTask extends AsyncTask<Context, Void, Boolean> {

    private static final String TAG = "ParseDFPTask";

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
            Map<String, String> configuration = toStringMap(root.optJSONObject("configuration"));

            UEVideoAdsDailymotion video = null;
            JSONObject videoJson = root.optJSONObject("videoAdsDailymotion");
            if (videoJson != null)
                video = new UEVideoAdsDailymotion(videoJson.optString("dynamiciu", null),
                        videoJson.optString("keyvalues", null), videoJson.optString("otherparams", null));

            Map<String, List<UEAdUnit>> adUnits = new HashMap<>();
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
                adUnits.put(unitJson.getString("name"), groups);
            }
            UEDFPStructureContainer.getInstance().setStructure(configuration, adUnits, video);
            return true;
        } catch (JSONException e) {
            Log.e(TAG, "Broken DFP JSON", e);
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
            JSONArray sizesJson = itemJson.optJSONArray("sizes");
            if (sizesJson != null) {
                sizes = new UEAdSize[sizesJson.length()];
                for (int k = 0; k < sizes.length; k++) {
                    JSONArray size = sizesJson.getJSONArray(k);
                    sizes[k] = new UEAdSize(size.getInt(0), size.getInt(1), size.getInt(0) + "x" + size.getInt(1));
                }
            }
            Bundle params = new Bundle();
            Map<String, String> paramsMap = toStringMap(itemJson.optJSONObject("params"));
            for (Map.Entry<String, String> entry : paramsMap.entrySet())
                params.putString(entry.getKey(), entry.getValue());
            items.add(new UEAdItem(itemJson.getString("adUnitId"), sizes, itemJson.optInt("position", -1), params,
                    itemJson.optBoolean("dinamic"), itemJson.optString("type", "dfp"), itemJson.optString("contentUrl", null)));
        }
        return items;
    }

    private static Map<String, String> toStringMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        if (json != null) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
        }
        return map;
    }
}
