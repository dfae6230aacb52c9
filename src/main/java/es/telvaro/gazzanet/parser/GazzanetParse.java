/*
 * Turns JSON feeds from the news backend into the CMS framework's item types. A list feed goes
 * through parseList or parseVideoList to parseItemObject, then parseNoticiaObject; a single
 * article goes through parseItem to parseItemDetailObject, then parseNoticiaDetailObject. Both
 * article parsers normalise the date, build the author and thumbnail with setMultimedia, and
 * (unless lite) the body paragraphs. The getDefaultItem and sendMessage hooks do nothing here, so
 * in this class a product type other than news or video yields null and exceptions are swallowed.
 */
package es.telvaro.gazzanet.parser;

import android.content.Context;
import android.text.TextUtils;

import com.ue.projects.framework.uecmsparser.datatypes.CMSItem;
import com.ue.projects.framework.uecmsparser.datatypes.CMSList;
import com.ue.projects.framework.uecmsparser.datatypes.NoticiaItem;
import com.ue.projects.framework.uecmsparser.datatypes.multimedia.Multimedia;
import com.ue.projects.framework.uecmsparser.datatypes.multimedia.MultimediaImagen;
import com.ue.projects.framework.uecmsparser.datatypes.noticia.FirmaItem;
import com.ue.projects.framework.uecmsparser.datatypes.noticia.Parrafo;
import com.ue.projects.framework.uecmsparser.datatypes.noticia.SubtituloItem;
import com.ue.projects.framework.uecmsparser.datatypes.noticia.elements.ElementTexto;
import com.ue.projects.framework.uecmsparser.datatypes.noticia.elements.ElementWebView;
import com.ue.projects.framework.uecmsparser.datatypes.noticia.elements.ParrafoElement;
import com.ue.projects.framework.uecoreeditorial.datatype.DailymotionMultimedia;

import es.telvaro.gazzanet.data.GazzanetMultimediaVideo;
import es.telvaro.gazzanet.utils.GazzanetHTMLUtils;
import es.telvaro.gazzanet.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GazzanetParse {

    public static GazzanetParse newInstance() {
        return new GazzanetParse();
    }

    /**
     * Parsea el contenido localizado en la url principal
     *
     * @param jsonStr contenido del json
     * @return List, puede contener distintos tipos de noticias
     */
    public CMSList parseList(Context context, String jsonStr, boolean hasVideo) {
        return parseList(context, jsonStr, hasVideo, -1);
    }

    /**
     * Takes entries from the first array key present in a fixed order, so a feed carrying several
     * of them only yields the first. A limit of -1 means no cap. Otherwise, with limit 3 over 10
     * entries, length is 3, and entries that are not objects or parse to null are skipped without
     * counting, so the loop keeps scanning until 3 items are added or the array ends. Invalid JSON
     * yields an empty list.
     */
    public CMSList parseList(Context context, String jsonStr, boolean hasVideo, int limit) {

        CMSList list = new CMSList();
        try {
            JSONObject json = new JSONObject(jsonStr);
            JSONArray arrayCMS = json.optJSONArray("documentiHpSito");
            if (arrayCMS == null) {
                arrayCMS = json.optJSONArray("documentiSezione");
            }
            if (arrayCMS == null) {
                arrayCMS = json.optJSONArray("documentiAffiliato");
            }
            if (arrayCMS == null) {
                arrayCMS = json.optJSONArray("posizioni");
            }
            // Only the videobar array sets this, so every entry of that feed is forced to the
            // video type in parseItemObject.
            boolean hasVideoSection = false;
            if (arrayCMS == null) {
                arrayCMS = json.optJSONArray("videobar");
                if (arrayCMS != null) {
                    hasVideoSection = true;
                }
            }
            if (arrayCMS != null) {
                final int length = limit == -1 ? arrayCMS.length() : Math.min(limit, arrayCMS.length());
                int added = 0;
                for (int index = 0; index < arrayCMS.length() && added < length; index++) {
                    JSONObject jsonObject = arrayCMS.optJSONObject(index);
                    if (jsonObject != null) {
                        CMSItem item = parseItemObject(context, jsonObject, false, true, false, hasVideoSection);
                        if (item != null) {
                            list.add(item);
                            ++added;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Here videobar is an object keyed by position, not an array, and only positions 1 to 5 are
     * read. Each position is tried both plain and zero-padded, so "3" or "03" both match. Missing
     * positions are skipped, so the result holds between 0 and 5 items, in position order.
     */
    public CMSList parseVideoList(String jsonStr) {
        CMSList list = new CMSList();
        try {
            JSONObject json = new JSONObject(jsonStr);
            JSONObject arrayVideo = json.optJSONObject("videobar");

            if (arrayVideo != null) {
                final int length = 5;
                for (int index = 1; index < length + 1; index++) {
                    String jsonIndex = String.valueOf(index);

                    JSONObject jsonObject = arrayVideo.optJSONObject(jsonIndex);
                    if (jsonObject == null) {
                        jsonObject = arrayVideo.optJSONObject("0" + jsonIndex);
                    }

                    if (jsonObject != null) {
                        String videoTitle = jsonObject.optString("title");
                        String videoUrl = jsonObject.optString("url");
                        String iconUrl = jsonObject.optString("image-mobile");
                        // Prefers the mobile image and uses the generic image only when the mobile
                        // one is absent or empty.
                        if (TextUtils.isEmpty(iconUrl)) {
                            iconUrl = jsonObject.optString("image");
                        }

                        NoticiaItem item = new NoticiaItem();
                        item.setType("video");
                        // The item id is the position string (for example "3"), not a content id.
                        item.setId(jsonIndex);
                        item.setTitulo(videoTitle);
                        item.setHasVideo(true);
                        // A relative icon path is prefixed with this base. The null section name
                        // means the image branch of setMultimedia is always taken.
                        setMultimedia("https://www.sports-news.example", item, iconUrl, null, null);

                        item.setLink(videoUrl);
                        item.setLinkRedireccion(videoUrl);

                        list.add(item);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * inCache is passed on as hasExpired, so a true value makes the result null without parsing.
     * Invalid JSON also gives null.
     */
    public CMSItem parseItem(Context context, String jsonStr, boolean inCache, String url) {
        CMSItem item = null;
        try {
            JSONObject json = new JSONObject(jsonStr);
            item = parseItemDetailObject(context, json, inCache, false, url);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    protected CMSItem parseItemDetailObject(Context context, JSONObject json, boolean hasExpired, boolean itemLite, String url) {

        CMSItem item = null;
        // A null object or a true hasExpired returns null straight away.
        if (json != null && !hasExpired) {
            try {
                String productType = json.optString("product_type");
                // A missing or empty product_type is treated as a news article.
                if (TextUtils.isEmpty(productType)) {
                    productType = "news";
                }
                if ("news".equals(productType)) {
                    item = parseNoticiaDetailObject(context, json, itemLite, url);
                } else {
                    item = getDefaultItem(json, productType, itemLite);
                }
                if (item != null) {
                    item.setType(productType);
                    item.setIsRedireccion(false);

                    // A thumbnail carrying the video icon (set by setMultimedia for a video main
                    // multimedia) overrides the product type, so such a news item is reported as
                    // video.
                    if (item.getThumbnail() != null && TextUtils.equals(item.getThumbnail().getHasIcon(), "video")) {
                        item.setType("video");
                    }
                }
            } catch (Exception ex) {
                sendMessage(ex);
            }
        }
        return item;
    }

    /**
     * Works on one list entry. productType is never null here, because optString returns an empty
     * string for a missing key, which makes the switch safe. Unlike the detail path, it does not
     * retype items from their thumbnail icon.
     */
    protected CMSItem parseItemObject(Context context, JSONObject json, boolean hasExpired, boolean itemLite, boolean isGalleryCarousel, boolean hasVideoSection) {
        CMSItem item = null;
        if (json != null && !hasExpired) {
            try {
                String productType = json.optString("product_type");
                if (hasVideoSection) {
                    productType = "video";
                } else if (TextUtils.isEmpty(productType)) {
                    productType = "news";
                }

                switch (productType) {
                    case "news":
                    case "video":
                        item = parseNoticiaObject(context, json, itemLite);
                        break;
                    default:
                        item = getDefaultItem(json, productType, itemLite);
                }
                if (item != null) {
                    item.setType(productType);
                    item.setIsRedireccion(false);
                }
            } catch (Exception ex) {
                sendMessage(ex);
            }
        }
        return item;
    }

    /**
     * Reads the detail-format keys (name, description, url, date and so on), which differ from the
     * list keys used by parseNoticiaObject. A lite item keeps only the header fields and the
     * thumbnail. A full item also gets its body from contentarticle or contentarticlev2. Returns
     * null only for a null object.
     */
    protected NoticiaItem parseNoticiaDetailObject(Context context, JSONObject jsonObject, boolean itemLite, String baseUrl) throws JSONException {
        if (jsonObject != null) {

            String id = jsonObject.optString("term_ID", "");
            String sectionId = jsonObject.optString("idBlog", "");
            String title = jsonObject.optString("name", "");
            String cintillo = jsonObject.optString("main_category", "");
            String entradilla = jsonObject.optString("description", "");
            String link = jsonObject.optString("url", "");

            String date = jsonObject.optString("date");
            // The API gives times such as 2020-06-12 21:00:21, which are reformatted to Fri, 12
            // Jun 2020 21:00:21 followed by the device zone offset. A missing date is the empty
            // string, which fails to parse and leaves publishedAt empty.
            SimpleDateFormat apiFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            SimpleDateFormat dateFormat = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
            String publishedAt;
            try {
                Date d = apiFormat.parse(date);
                publishedAt = dateFormat.format(d);
            } catch (ParseException e) {
                e.printStackTrace();
                publishedAt = "";
            }
            String modelo = jsonObject.optString("model", "");

            int ttlComent = jsonObject.optInt("ttlComments", 0);
            String tipoDocumento = jsonObject.optString("tipoDocumentoWp", "");
            boolean hasVideo = TextUtils.equals(tipoDocumento, "video");
            boolean tipoWeb = jsonObject.optBoolean("tipoWeb", false);
            String antetitulo = jsonObject.optString("antetitulo", "");

            String url_thumb = jsonObject.optString("url_mainimage");

            ArrayList<SubtituloItem> subtituloItemList = new ArrayList<>();
            ArrayList<FirmaItem> firmaItemList = new ArrayList<>();
            JSONObject firma = jsonObject.optJSONObject("author");
            String authorJSON = "";
            if (firma != null) {
                authorJSON = firma.optString("display_name");
                FirmaItem firmaItem = new FirmaItem();
                firmaItem.setName(authorJSON);
                JSONObject social = firma.optJSONObject("social");
                if (social != null) {
                    // Takes twitter, falls back to facebook when that key is absent, then to
                    // gplus.
                    String twitter = social.optString("twitter", social.optString("facebook", social.optString("gplus")));
                    firmaItem.setLocation(twitter);
                }
                firmaItemList.add(firmaItem);
            }
            NoticiaItem item = new NoticiaItem();
            item.setLiteVersion(itemLite);
            item.setId(id);
            item.setCintillo(cintillo);
            item.setSectionId(sectionId);
            item.setTitulo(title);

            item.setLinkRedireccion(link);
            item.setLink(link);
            item.setModel(modelo);
            item.setTipoWeb(tipoWeb);
            item.setFirmas(firmaItemList);
            item.setFirstPublishedAt(publishedAt);
            item.setPublishedAt(publishedAt);
            item.setAntetitulo(antetitulo);
            item.setEntradilla(entradilla);
            item.setHasVideo(hasVideo || item.getFirstVideoPrincipal() != null);
            String sectionName = jsonObject.optString("custom-post");
            item.setSectionName(sectionName);

            JSONArray multimediaJSON = jsonObject.optJSONArray("multimedia");
            // The && binds tighter than ||, so the fallback runs when multimedia is absent, or
            // when its first element is an empty array. A plain video field then becomes the main
            // multimedia through setMultimedia.
            if (multimediaJSON == null || multimediaJSON.length() > 0 && multimediaJSON.get(0) instanceof JSONArray && ((JSONArray) multimediaJSON.get(0)).length() == 0) {
                String video = jsonObject.optString("video");
                if (!video.isEmpty()) {
                    String imageDomain = Utils.getDomainByIdBlog(context, sectionId);
                    setMultimedia(imageDomain, item, url_thumb, sectionName, video);
                }
            }

            // An item built here always has a thumbnail map only from the fallback above, so the
            // v2 branch below can find multimedia already present.
            if (!itemLite) {
                String contentarticle = jsonObject.optString("contentarticle");
                String contentarticleV2 = jsonObject.optString("contentarticlev2");
                // The legacy contentarticle is used only when the v2 field is empty. Its escaped
                // angle brackets are restored and newlines removed, and the HTML is wrapped in a
                // full page rendered as a single web view paragraph.
                if (!TextUtils.isEmpty(contentarticle) && TextUtils.isEmpty(contentarticleV2)) {
                    contentarticle = contentarticle.replaceAll("&gt;", ">");
                    contentarticle = contentarticle.replaceAll("&lt;", "<");
                    contentarticle = contentarticle.replaceAll("\\n", "");
                    ArrayList<Parrafo> parrafos = new ArrayList<>();
                    Parrafo parrafo = new Parrafo("", 0);
                    ArrayList<ParrafoElement> elements = new ArrayList<>();
                    String content = "<!DOCTYPE html lang=\"es\"><head>" +
                            "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no\">" +
                            "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-15\"/>" +
                            "<link rel=\"stylesheet\" type=\"text/css\" href=\"http://css.news-assets.example/includes2013/LIBS/css/font.css\">" +
                            "<link rel=\"stylesheet\" type=\"text/css\" href=\"http://css.news-assets.example/includes2013/LIBS/css/mobile-videogazzetta.css\">" +
                            "<link rel=\"stylesheet\" type=\"text/css\" href=\"http://css.news-assets.example/player/css/rcs-video.min.css\">" +
                            "<body style=\"font: 15px Lato-Regular; background-color:#fff\">%s</body></html>";
                    // The article HTML is passed as the format argument, so percent signs in it
                    // are not interpreted.
                    elements.add(new ElementWebView(null, String.format(content, contentarticle)));
                    parrafo.setElements(elements);
                    parrafos.add(parrafo);

                    item.setTexto(parrafos);

                } else if (!TextUtils.isEmpty(contentarticleV2)) {
                    // A LinkedHashMap keeps the videos in feed order. Entries sharing a key
                    // overwrite each other, so duplicates by id keep the last one.
                    LinkedHashMap<String, Multimedia> multimedia = new LinkedHashMap<>();
                    if (multimediaJSON != null) {
                        for (int i = 0; i < multimediaJSON.length(); i++) {
                            // Elements that are not objects, such as the empty nested array tested
                            // above, are skipped.
                            JSONObject jsonObjectMultimedia = multimediaJSON.optJSONObject(i);
                            if (jsonObjectMultimedia != null) {
                                String videoProvider = jsonObjectMultimedia.optString("videoProvider").toLowerCase(Locale.getDefault());
                                switch (videoProvider) {
                                    case "dailymotion":
                                        String videoId = jsonObjectMultimedia.optString("videoId");
                                        DailymotionMultimedia multimediaDailymotion = new DailymotionMultimedia();
                                        multimediaDailymotion.setVideoProvider("dailymotion");
                                        multimediaDailymotion.setVideoId(videoId);
                                        // Dailymotion entries are keyed by their video id. All
                                        // other providers use id-video and are treated as embedded
                                        // media files.
                                        multimedia.put(multimediaDailymotion.getVideoId(), multimediaDailymotion);
                                        break;
                                    default:
                                        GazzanetMultimediaVideo multimediaEmbeddedMedia = new GazzanetMultimediaVideo();
                                        multimediaEmbeddedMedia.setId(jsonObjectMultimedia.optString("id-video"));
                                        multimediaEmbeddedMedia.setVideoUrl(jsonObjectMultimedia.optString("mediaFile"));
                                        multimediaEmbeddedMedia.setImageUrl(jsonObjectMultimedia.optString("data-thumb-url")); // image url
                                        multimedia.put(multimediaEmbeddedMedia.getId(), multimediaEmbeddedMedia);
                                        break;
                                }
                            }
                        }
                        // When the item had no multimedia yet, the parsed map becomes its
                        // multimedia and the custom tag is renamed to gazzanet-video. When a
                        // fallback video already filled it, the maps are merged, the tag is
                        // renamed to figure, and the figures' id-video attributes are rewritten by
                        // replaceVideoElements.
                        if (!multimedia.isEmpty()) {
                            if (item.getMultimedia() == null || item.getMultimedia().isEmpty()) {
                                item.setMultimedia(multimedia);
                                // replaceAll renames every occurrence of the text, so opening and
                                // closing tags both change.
                                contentarticleV2 = contentarticleV2.replaceAll("native-video-gazzanet", "gazzanet-video");
                            } else {
                                item.getMultimedia().putAll(multimedia);
                                contentarticleV2 = replaceVideoElements(contentarticleV2.replaceAll("native-video-gazzanet", "figure"));
                            }
                        } else {
                            contentarticleV2 = contentarticleV2.replaceAll("native-video-gazzanet", "gazzanet-video");
                        }
                    } else {
                        contentarticleV2 = contentarticleV2.replaceAll("native-video-gazzanet", "gazzanet-video");
                    }
                    // The helper's result is read only through the two keys checked below. If the
                    // replacements key is absent, the plain overload of setTextoElements is used.
                    Map<String, Object> stringObjectMap = GazzanetHTMLUtils.replaceHtmlEntitiesWhitIdentifiers(contentarticleV2, "gazzanet-video");
                    if (stringObjectMap.containsKey("replacedHtmlString")) {
                        contentarticleV2 = (String) stringObjectMap.get("replacedHtmlString");
                    }
                    if (stringObjectMap.containsKey("htmlReplacements")) {
                        item.setTextoElements(contentarticleV2, baseUrl, (Map) stringObjectMap.get("htmlReplacements"), false);
                    } else {
                        item.setTextoElements(contentarticleV2, baseUrl, false);
                    }
                }
                // Images whose URL contains uploads/sites are pointed at the 761x508 variant. The
                // greedy group reaches the last matching extension, so
                // .../uploads/sites/2/a.jpg?x=1 becomes .../uploads/sites/2/a-761x508.jpg?x=1.
                List<Parrafo> texto = item.getTexto();
                for (Parrafo parrafo : texto) {
                    List<ParrafoElement> elements = parrafo.getElements();
                    for (ParrafoElement element : elements) {
                        if (element instanceof MultimediaImagen) {
                            MultimediaImagen imagen = (MultimediaImagen) element;
                            if (imagen.getUrl().contains("uploads/sites")) {
                                String sImagen = imagen.getUrl();
                                sImagen = Pattern.compile("(.*)?\\.(jpg|jpeg|png|gif)", Pattern.CASE_INSENSITIVE).matcher(sImagen).replaceFirst("$1-761x508.$2");
                                imagen.setUrl(sImagen);
                            }
                        }
                    }
                }
                item.setTtlComments(ttlComent);
                item.setSubtitulos(subtituloItemList);
            }

            return item;
        }

        return null;
    }

    /**
     * Rewrites id-video attributes only inside figure elements and leaves the text between figures
     * untouched. It finds the first "<figure " and its closing tag (9 characters long), rewrites
     * that segment, and recurses on the remainder. For example, x<figure id-video="7"></figure>y
     * becomes x<figure data-ue-idvideo="7"></figure>y. A figure without a closing tag, and
     * everything after it, is returned unchanged.
     */
    private String replaceVideoElements(String contentarticleV2) {
        int fIndex = contentarticleV2.indexOf("<figure ");
        if (fIndex != -1) {
            String prevContent = contentarticleV2.substring(0, fIndex);
            String nextContent = contentarticleV2.substring(fIndex);
            int lastIndex = nextContent.indexOf("</figure>");
            if (lastIndex != -1) {
                lastIndex += 9;
                String figureElement = nextContent.substring(0, lastIndex);
                String restContent = nextContent.substring(lastIndex);
                String replacedElement = figureElement.replaceAll(" id-video=", " data-ue-idvideo=");

                replacedElement = prevContent + replacedElement + replaceVideoElements(restContent);
                return replacedElement;
            }
        }
        return contentarticleV2;
    }


    /**
     * Reads the list-format keys (idPost, titolo, indirizzoUrl and so on). It always sets a
     * thumbnail, even when the thumbImage key is missing, because optString then yields an empty
     * string rather than null. A null object returns null.
     */
    public NoticiaItem parseNoticiaObject(Context context, JSONObject jsonObject, boolean itemLite) {
        if (jsonObject != null) {

            String id = jsonObject.optString("idPost", "");
            String sectionId = jsonObject.optString("idBlog", "");
            String title = jsonObject.optString("titolo", "");
            String cintillo = jsonObject.optString("nomeBlog", "");
            String entradilla = jsonObject.optString("categoria", "");
            String link = jsonObject.optString("indirizzoUrl", "");
            String linkWebview = jsonObject.optString("indirizzoUrlWebview", "");

            String date = jsonObject.optString("data");
            SimpleDateFormat apiFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            // A second accepted format with a T separator, tried only when the space-separated
            // format fails. If both fail, the date is empty.
            SimpleDateFormat apiFormatThree = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH); // 2020-06-12T21:00:21
            SimpleDateFormat dateFormat = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);

            String publishedAt;
            try {
                Date d = apiFormat.parse(date);
                publishedAt = dateFormat.format(d);
            } catch (ParseException pe) {
                try {
                    Date d = apiFormatThree.parse(date);
                    publishedAt = dateFormat.format(d);
                } catch (ParseException e) {
                    e.printStackTrace();
                    publishedAt = "";
                }
            }
            String modelo = jsonObject.optString("model", "");

            int ttlComent = jsonObject.optInt("ttlComments", 0);
            String tipoDocumento = jsonObject.optString("tipoDocumentoWp", "");
            boolean hasVideo = TextUtils.equals(tipoDocumento, "video");
            // For video documents the link is replaced by a URL built from the post and blog ids,
            // instead of indirizzoUrl.
            if (hasVideo) {
                link = Utils.generateJsonNoticia(id, sectionId);
            }
            // tipoWeb defaults to true only for the tappoeditoriale document type when the feed
            // omits the flag.
            boolean tipoWeb = jsonObject.optBoolean("tipoWeb", TextUtils.equals(tipoDocumento, "tappoeditoriale"));
            String antetitulo = jsonObject.optString("antetitulo", "");

            String url_thumb = jsonObject.optString("thumbImage");

            // Same 761x508 rewrite as for body images: .../uploads/sites/x.png becomes
            // .../uploads/sites/x-761x508.png.
            if (url_thumb.contains("uploads/sites")) {
                url_thumb = Pattern.compile("(.*)?\\.(jpg|jpeg|png|gif)", Pattern.CASE_INSENSITIVE).matcher(url_thumb).replaceFirst("$1-761x508.$2");
            }

            ArrayList<SubtituloItem> subtituloItemList = new ArrayList<>();
            String authorJSON = jsonObject.optString("autore");
            ArrayList<FirmaItem> firmaItemList = new ArrayList<>();
            // Exactly one author is always added, with an empty name when autore is missing.
            FirmaItem firmaItem = new FirmaItem();
            firmaItem.setName(authorJSON);
            firmaItemList.add(firmaItem);

            NoticiaItem item = new NoticiaItem();
            item.setLiteVersion(itemLite);
            item.setId(id);
            item.setCintillo(cintillo);
            item.setSectionId(sectionId);
            item.setTitulo(title);

            // The redirect link is the webview URL, while the link keeps the canonical (or
            // generated video) URL.
            item.setLinkRedireccion(linkWebview);

            item.setLink(link);

            item.setModel(modelo);
            item.setTipoWeb(tipoWeb);
            item.setFirmas(firmaItemList);
            item.setFirstPublishedAt(publishedAt);
            item.setPublishedAt(publishedAt);
            item.setAntetitulo(antetitulo);
            item.setEntradilla(entradilla);
            item.setHasVideo(hasVideo || item.getFirstVideoPrincipal() != null);
            String imageDomain = Utils.getImageDomain();
            setMultimedia(imageDomain, item, url_thumb, null, null);

            if (!itemLite) {
                JSONArray jsonArray = jsonObject.optJSONArray("paragraph");
                if (jsonArray != null) {
                    // Without a paragraph array the text is left unset.
                    item.setTexto(getTextoElements(jsonArray));
                }

                item.setTtlComments(ttlComent);
                item.setSubtitulos(subtituloItemList);
            }

            return item;
        }

        return null;
    }

    /**
     * Replaces the item's whole multimedia map with a single entry under key "1" and makes that
     * entry the thumbnail. A null URL leaves the item untouched. A relative path gets the domain
     * prefixed, so "/img/a b.jpg" with domain D becomes "D/img/a%20b.jpg". A video entry with HTML
     * content is built only when the section name is "video" and the video field is non-empty;
     * otherwise an image entry is built, flagged with the video icon when the item already has a
     * main video.
     */
    private void setMultimedia(String imageDomain, NoticiaItem item, String url_thumb, String sectionName, String video) {
        if (url_thumb != null) {
            if (!url_thumb.startsWith("http:") && !url_thumb.startsWith("https:")) {
                url_thumb = imageDomain + url_thumb;
            }
            url_thumb = url_thumb.replaceAll(" ", "%20");
            if (TextUtils.equals(sectionName, "video") && !TextUtils.isEmpty(video)) {
                GazzanetMultimediaVideo multimediaVideo = new GazzanetMultimediaVideo();
                multimediaVideo.setHasIcon("video");
                multimediaVideo.setImageUrl(url_thumb);
                multimediaVideo.setHtmlContent(video);
                multimediaVideo.setBaseUrl(imageDomain);

                LinkedHashMap<String, Multimedia> multimedia = new LinkedHashMap<>();
                multimedia.put("1", multimediaVideo);
                item.setMultimedia(multimedia);
            } else {
                MultimediaImagen multimediaImagen = new MultimediaImagen();
                if (item.hasVideoPrincipal()) {
                    multimediaImagen.setHasIcon("video");
                }
                multimediaImagen.setUrl(url_thumb);

                LinkedHashMap<String, Multimedia> multimedia = new LinkedHashMap<>();
                multimedia.put("1", multimediaImagen);
                item.setMultimedia(multimedia);
            }
            item.setThumbnail("1");
        }
    }

    /**
     * Turns paragraph objects into one Parrafo each. Only the text and photo types are kept, and
     * entries with empty content or URL are dropped, so the result may be shorter than the input.
     */
    private ArrayList<Parrafo> getTextoElements(JSONArray jsonArray) {
        ArrayList<Parrafo> parrafos = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            String type = jsonObject.optString("type");
            if (TextUtils.equals(type, "text")) {
                Parrafo parrafo = new Parrafo("", 0, false);
                String content = jsonObject.optString("content");
                if (!TextUtils.isEmpty(content)) {
                    ArrayList<ParrafoElement> elements = new ArrayList<>();
                    elements.add(new ElementTexto(content));
                    parrafo.setElements(elements);
                    parrafos.add(parrafo);
                }
            } else if (TextUtils.equals(type, "photo")) {
                Parrafo parrafo = new Parrafo("", 0, false);
                String url = jsonObject.optString("url");
                if (!TextUtils.isEmpty(url)) {
                    ArrayList<ParrafoElement> elements = new ArrayList<>();
                    MultimediaImagen multimediaImagen = new MultimediaImagen();
                    multimediaImagen.setUrl(url);
                    elements.add(multimediaImagen);
                    parrafo.setElements(elements);
                    parrafos.add(parrafo);
                }
            }
        }
        return parrafos;
    }

    /**
     * Hook for product types other than news or video. It returns null here, so such entries are
     * left out of lists and single items.
     */
    protected CMSItem getDefaultItem(JSONObject jsonObject, String productType, boolean itemLite) {
        return null;
    }

    /**
     * Hook that receives exceptions caught during item parsing. Here they are discarded.
     */
    protected void sendMessage(Exception ex) {
        // do nothing
    }

    /**
     * Returns the key names of rel.topics, in the order the JSON object iterates them. A missing
     * object or invalid JSON gives an empty list, not null.
     */
    public static List<String> parseFirebaseTopics(String firebaseJsonStr) {
        List<String> topicsResult = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(firebaseJsonStr);
            JSONObject rel = obj.optJSONObject("rel");

            if (rel != null) {
                JSONObject topics = rel.optJSONObject("topics");
                if (topics != null) {
                    Iterator<String> keys = topics.keys();

                    while (keys.hasNext()) {
                        topicsResult.add(keys.next());
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return topicsResult;
    }

    /**
     * Returns the id field as a string. It is empty when the key is missing or the JSON is
     * invalid.
     */
    public String parseItemGazzetta(String jsonStr) {
        String url = "";
        try {
            JSONObject obj = new JSONObject(jsonStr);
            url = obj.optString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return url;
    }
}
