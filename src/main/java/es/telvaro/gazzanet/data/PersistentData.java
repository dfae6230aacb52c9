/*
 * Keeps small values in one private SharedPreferences file. Plain strings go through getString and
 * setString, and getParam and setParam share the same keys. Lists are stored as JSON array text
 * under fixed keys: teams and affiliates as objects of their fields, read back by readList with a
 * per-type reader. News items are reduced to a lite object on save and rebuilt as lite
 * NoticiaItems on load. Writes use apply, so they reach disk asynchronously but are visible to the
 * next read in the same process.
 */
package es.telvaro.gazzanet.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.ue.projects.framework.uecmsparser.datatypes.NoticiaItem;
import com.ue.projects.framework.uecmsparser.datatypes.multimedia.Multimedia;
import com.ue.projects.framework.uecmsparser.datatypes.multimedia.MultimediaImagen;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Function;

/** Values kept between launches: cached JSON, parameters, teams, affiliates, lite news lists, favourites. */
public class PersistentData {

    /**
     * File name and the keys of the stored lists; a caller key passed to setString that equals one
     * of these would overwrite that list.
     */
    private static final String PREFS = "PersistentData";
    private static final String SQUADRA_LIST = "SQUADRA_LIST";
    private static final String AFFILIATI_LIST = "AFFILIATI_LIST";
    private static final String FAVORITOS = "FAVORITOS";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The stored text, or null. */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void setString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** Same store as getString (e.g. "TOKEN_FIREBASE"). */
    public static String getParam(Context context, String key) {
        return getString(context, key);
    }

    public static void setParam(Context context, String key, String value) {
        setString(context, key, value);
    }

    /** null if none was saved. */
    public static List<Squadra> getSquadraList(Context context) {
        // Fields missing from an entry come back as empty strings, the optString default.
        return readList(context, SQUADRA_LIST, json -> new Squadra(json.optString("termId"), json.optString("name")));
    }

    /**
     * Rewrites the whole stored list; a null id or name is left out of its object and reads back
     * as an empty string.
     */
    public static void setSquadraList(Context context, List<Squadra> list) {
        JSONArray array = new JSONArray();
        for (Squadra squadra : list) {
            array.put(object("termId", squadra.getTermId(), "name", squadra.getName()));
        }
        setString(context, SQUADRA_LIST, array.toString());
    }

    /** null if none was saved. */
    public static List<Affiliati> getAffiliatiList(Context context) {
        return readList(context, AFFILIATI_LIST,
                json -> new Affiliati(json.optString("blogId"), json.optString("blogname"), json.optString("logo")));
    }

    public static void setAffiliatiList(Context context, List<Affiliati> list) {
        JSONArray array = new JSONArray();
        for (Affiliati affiliati : list) {
            array.put(object("blogId", affiliati.getBlogId(), "blogname", affiliati.getBlogname(), "logo", affiliati.getLogo()));
        }
        setString(context, AFFILIATI_LIST, array.toString());
    }

    /** Saves news under key in lite form: id, title, link, cintillo and thumbnail. */
    public static void saveLiteCMSList(Context context, ArrayList<NoticiaItem> items, String key) {
        // Overwrites whatever was under key; body text and other media are not kept.
        setString(context, key, toLiteJson(items).toString());
    }

    /** The user's saved articles (lite form), never null. */
    public static List<NoticiaItem> getFavoritos(Context context) {
        // A missing or unparsable entry becomes an empty mutable list, so callers can add to it
        // and save it back.
        List<NoticiaItem> list = readList(context, FAVORITOS, PersistentData::fromLiteJson);
        return list != null ? list : new ArrayList<>();
    }

    public static void setFavoritos(Context context, List<NoticiaItem> items) {
        // Replaces the whole list, so removing an item means saving the remaining list.
        setString(context, FAVORITOS, toLiteJson(items).toString());
    }

    /** null when nothing (or no JSON array) is stored under key. */
    private static <T> List<T> readList(Context context, String key, Function<JSONObject, T> reader) {
        String json = getString(context, key);
        if (json == null) return null;
        try {
            // Malformed text throws JSONException, which the catch turns into null just like a
            // missing entry.
            JSONArray array = new JSONArray(json);
            List<T> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(reader.apply(array.optJSONObject(i)));
            }
            return list;
        } catch (JSONException e) {
            return null;
        }
    }

    private static JSONArray toLiteJson(List<NoticiaItem> items) {
        JSONArray array = new JSONArray();
        for (NoticiaItem item : items) {
            array.put(object("id", item.getId(), "titulo", item.getTitulo(), "link", item.getLink(),
                    "cintillo", item.getCintillo(), "thumbnail", thumbnailUrl(item)));
        }
        return array;
    }

    /** keysAndValues: key, value, key, value... (a null value leaves the key out). */
    private static JSONObject object(String... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** List items' thumbnails are images (the parser's). */
    private static String thumbnailUrl(NoticiaItem item) {
        // Any other thumbnail type, or none, stores no URL, and the item then reads back with no
        // image.
        return item.getThumbnail() instanceof MultimediaImagen ? ((MultimediaImagen) item.getThumbnail()).getUrl() : null;
    }

    /** The thumbnail becomes an image under key "1", as the parser does. */
    private static NoticiaItem fromLiteJson(JSONObject json) {
        NoticiaItem item = new NoticiaItem();
        item.setLiteVersion(true);
        item.setId(json.optString("id"));
        item.setTitulo(json.optString("titulo"));
        item.setLink(json.optString("link"));
        item.setCintillo(json.optString("cintillo"));
        // A missing key yields an empty string, so items saved without a thumbnail get no
        // multimedia map at all.
        String thumbnail = json.optString("thumbnail");
        if (!thumbnail.isEmpty()) {
            MultimediaImagen imagen = new MultimediaImagen();
            imagen.setUrl(thumbnail);
            LinkedHashMap<String, Multimedia> multimedia = new LinkedHashMap<>();
            multimedia.put("1", imagen);
            item.setMultimedia(multimedia);
            // The thumbnail is named by its key in the multimedia map, so this key must match the
            // one put above.
            item.setThumbnail("1");
        }
        return item;
    }
}
