package es.telvaro.gazzanet.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.ue.projects.framework.uecmsparser.datatypes.NoticiaItem;
import com.ue.projects.framework.uecmsparser.datatypes.multimedia.Multimedia;
import com.ue.projects.framework.uecmsparser.datatypes.multimedia.MultimediaImagen;
import com.ue.projects.framework.uecmsparser.datatypes.multimedia.MultimediaVideo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Values the app keeps between launches, in the "PersistentData" preferences: cached JSON (menu,
 * ad structure), parameters such as the push token, the team and affiliate lists, the lite news
 * lists and the favourites. Lists are stored as JSON text.
 */
public class PersistentData {

    private static final String PREFS = "PersistentData";
    private static final String SQUADRA_LIST = "SQUADRA_LIST";
    private static final String AFFILIATI_LIST = "AFFILIATI_LIST";
    private static final String FAVORITOS = "FAVORITOS";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored text, or null.
     */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void setString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Same store as getString; used for parameters such as "TOKEN_FIREBASE".
     */
    public static String getParam(Context context, String key) {
        return getString(context, key);
    }

    public static void setParam(Context context, String key, String value) {
        setString(context, key, value);
    }

    /**
     * Teams saved by setSquadraList, or null if none was saved.
     */
    public static List<Squadra> getSquadraList(Context context) {
        JSONArray array = readArray(context, SQUADRA_LIST);
        if (array == null) return null;
        List<Squadra> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            list.add(new Squadra(json.optString("termId"), json.optString("name")));
        }
        return list;
    }

    public static void setSquadraList(Context context, List<Squadra> list) {
        JSONArray array = new JSONArray();
        try {
            for (Squadra squadra : list) {
                array.put(new JSONObject().put("termId", squadra.getTermId()).put("name", squadra.getName()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setString(context, SQUADRA_LIST, array.toString());
    }

    /**
     * Affiliate sites saved by setAffiliatiList, or null if none was saved.
     */
    public static List<Affiliati> getAffiliatiList(Context context) {
        JSONArray array = readArray(context, AFFILIATI_LIST);
        if (array == null) return null;
        List<Affiliati> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            list.add(new Affiliati(json.optString("blogId"), json.optString("blogname"), json.optString("logo")));
        }
        return list;
    }

    public static void setAffiliatiList(Context context, List<Affiliati> list) {
        JSONArray array = new JSONArray();
        try {
            for (Affiliati affiliati : list) {
                array.put(new JSONObject().put("blogId", affiliati.getBlogId())
                        .put("blogname", affiliati.getBlogname()).put("logo", affiliati.getLogo()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setString(context, AFFILIATI_LIST, array.toString());
    }

    /**
     * Saves a short list of news under key in lite form: id, title, link, cintillo and thumbnail.
     */
    public static void saveLiteCMSList(Context context, ArrayList<NoticiaItem> items, String key) {
        setString(context, key, toLiteJson(items).toString());
    }

    /**
     * The user's saved articles (lite form), never null.
     */
    public static List<NoticiaItem> getFavoritos(Context context) {
        List<NoticiaItem> list = new ArrayList<>();
        JSONArray array = readArray(context, FAVORITOS);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(fromLiteJson(array.optJSONObject(i)));
            }
        }
        return list;
    }

    public static void setFavoritos(Context context, List<NoticiaItem> items) {
        setString(context, FAVORITOS, toLiteJson(items).toString());
    }

    private static JSONArray readArray(Context context, String key) {
        String json = getString(context, key);
        if (json == null) return null;
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            return null;
        }
    }

    private static JSONArray toLiteJson(List<NoticiaItem> items) {
        JSONArray array = new JSONArray();
        try {
            for (NoticiaItem item : items) {
                array.put(new JSONObject()
                        .put("id", item.getId())
                        .put("titulo", item.getTitulo())
                        .put("link", item.getLink())
                        .put("cintillo", item.getCintillo())
                        .put("thumbnail", thumbnailUrl(item.getThumbnail())));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    private static String thumbnailUrl(Multimedia thumbnail) {
        if (thumbnail instanceof MultimediaImagen) return ((MultimediaImagen) thumbnail).getUrl();
        if (thumbnail instanceof MultimediaVideo) return ((MultimediaVideo) thumbnail).getImageUrl();
        return null;
    }

    /**
     * Rebuilds a lite NoticiaItem; the thumbnail becomes an image under key "1", as the parser does.
     */
    private static NoticiaItem fromLiteJson(JSONObject json) {
        NoticiaItem item = new NoticiaItem();
        item.setLiteVersion(true);
        item.setId(json.optString("id"));
        item.setTitulo(json.optString("titulo"));
        item.setLink(json.optString("link"));
        item.setCintillo(json.optString("cintillo"));
        String thumbnail = json.optString("thumbnail");
        if (!thumbnail.isEmpty()) {
            MultimediaImagen imagen = new MultimediaImagen();
            imagen.setUrl(thumbnail);
            LinkedHashMap<String, Multimedia> multimedia = new LinkedHashMap<>();
            multimedia.put("1", imagen);
            item.setMultimedia(multimedia);
            item.setThumbnail("1");
        }
        return item;
    }
}
