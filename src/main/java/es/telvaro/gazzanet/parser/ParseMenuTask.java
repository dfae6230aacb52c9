/*
 * Runs on an AsyncTask. onPreExecute tells the listener, doInBackground walks the "menu" array
 * recursively into MenuItem trees wrapped in a MenuConfiguration, and onPostExecute hands the
 * result back on the main thread. The white list decides which actionTypes are kept; the
 * no-selectable list decides which kept items get a false selectable flag. The listener is called
 * without a null check, so one must be given.
 */
package es.telvaro.gazzanet.parser;

import android.content.Context;
import android.os.AsyncTask;

import com.ue.projects.framework.uemenu.datatypes.MenuConfiguration;
import com.ue.projects.framework.uemenu.datatypes.MenuItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Parses the menu JSON ({"menu":[items with optional "children"]}) off the main thread. Items whose
 * actionType is not in the white list are dropped with their children; no-selectable ones are marked.
 */
public class ParseMenuTask extends AsyncTask<Context, Void, MenuConfiguration> {

    public interface OnGetMenuTaskListener {
        void onMenuTaskPreExecute();

        /** null when the JSON can't be parsed. */
        void onMenuTaskPostExecute(MenuConfiguration menuConfiguration);
    }

    private final String mMenuJson;
    private final ArrayList<String> mWhiteList;
    private final ArrayList<String> mNoSelectableList;
    private final OnGetMenuTaskListener mListener;

    public ParseMenuTask(String menuJson, ArrayList<String> whiteList, ArrayList<String> noSelectableList,
                         OnGetMenuTaskListener listener) {
        mMenuJson = menuJson;
        mWhiteList = whiteList;
        mNoSelectableList = noSelectableList;
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        mListener.onMenuTaskPreExecute();
    }

    @Override
    protected MenuConfiguration doInBackground(Context... contexts) {
        try {
            MenuConfiguration configuration = new MenuConfiguration();
            // Top-level items start at level 0 with no parent; a missing "menu" or broken JSON
            // ends in the catch and returns null.
            configuration.setItems(parseItems(new JSONObject(mMenuJson).getJSONArray("menu"), null, 0));
            return configuration;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(MenuConfiguration menuConfiguration) {
        mListener.onMenuTaskPostExecute(menuConfiguration);
    }

    /** Children get parent and level + 1; position = index among the kept siblings. */
    private ArrayList<MenuItem> parseItems(JSONArray array, MenuItem parent, int level) throws JSONException {
        ArrayList<MenuItem> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            // A missing actionType reads as "", so such an item is kept only if the white list
            // contains "".
            String actionType = json.optString("actionType");
            if (!mWhiteList.contains(actionType)) continue;

            // Position is items.size() before the add: if A is kept, B dropped and C kept, C gets
            // position 1. Absent string keys read as "", and elementType reads as 0.
            MenuItem item = new MenuItem(json.optString("id"), json.optInt("elementType"), json.optString("name"), level,
                    items.size(), 0, parent, actionType, null, json.optString("adModel"), json.optString("url"),
                    json.optString("urlJSON"), json.optString("titleNav"), json.optString("idAnalitica"),
                    json.optString("icono"), !mNoSelectableList.contains(actionType));
            item.setAndroidScheme(json.optString("androidScheme"));
            JSONArray children = json.optJSONArray("children");
            if (children != null) {
                // Children are parsed before the item is added, with this item as their parent, so
                // a dropped item's children are never read.
                item.setChildren(parseItems(children, item, level + 1));
            }
            items.add(item);
        }
        return items;
    }
}
