/*
 * Holds a news article's list fields, its media map and its body. setTextoElements turns an HTML
 * body into an ordered list of Parrafo objects. Regex matches of block tags and lone images split
 * the HTML, and the text between matches becomes paragraphs too. Each piece turns into elements
 * through elementsOf, and addParrafo keeps only pieces that yield at least one element. The
 * multimedia map links several parts: it resolves the thumbnail key, supplies the first video and
 * backs replacement keys in the body.
 */
package com.ue.projects.framework.uecmsparser.datatypes;

import android.os.Parcel;

import com.ue.projects.framework.uecmsparser.datatypes.multimedia.Multimedia;
import com.ue.projects.framework.uecmsparser.datatypes.multimedia.MultimediaImagen;
import com.ue.projects.framework.uecmsparser.datatypes.multimedia.MultimediaVideo;
import com.ue.projects.framework.uecmsparser.datatypes.noticia.FirmaItem;
import com.ue.projects.framework.uecmsparser.datatypes.noticia.Parrafo;
import com.ue.projects.framework.uecmsparser.datatypes.noticia.SubtituloItem;
import com.ue.projects.framework.uecmsparser.datatypes.noticia.elements.ElementTexto;
import com.ue.projects.framework.uecmsparser.datatypes.noticia.elements.ElementWebView;
import com.ue.projects.framework.uecmsparser.datatypes.noticia.elements.ParrafoElement;
import com.ue.projects.framework.uecmsparser.utils.Utils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A news article: list data and, unless it is a lite copy, its body as paragraphs (subtitles not parcelled).
 */
public class NoticiaItem extends CMSItem {
    /** An HTML block that makes one paragraph, or a lone image. */
    private static final Pattern BLOCK = Pattern.compile(
            "<(p|h[1-6]|ul|ol|blockquote|figure|table|pre)\\b[^>]*>(.*?)</\\1\\s*>|<img\\b[^>]*>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    /**
     * Finds every img tag in a piece of markup, with or without a src.
     */
    private static final Pattern IMG = Pattern.compile("<img\\b[^>]*>", Pattern.CASE_INSENSITIVE);
    /**
     * Group 1 is a src value in single or double quotes; an img whose src is unquoted yields no
     * image element.
     */
    private static final Pattern SRC = Pattern.compile("\\bsrc\\s*=\\s*[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE);

    private boolean liteVersion;
    private String cintillo;
    private String sectionId;
    private String sectionName;
    private String model;
    private boolean tipoWeb;
    private ArrayList<FirmaItem> firmas;
    private String firstPublishedAt;
    private String publishedAt;
    private String antetitulo;
    private String entradilla;
    private boolean hasVideo;
    private int ttlComments;
    private ArrayList<SubtituloItem> subtitulos;
    /**
     * Insertion-ordered, so getFirstVideoPrincipal finds the first video that was put in.
     */
    private LinkedHashMap<String, Multimedia> multimedia;
    /**
     * Starts empty; each setTextoElements call replaces it with a new list.
     */
    private ArrayList<Parrafo> texto = new ArrayList<>();

    public NoticiaItem() {
    }

    /**
     * Reads in the same order writeToParcel writes, right after CMSItem's own fields.
     */
    protected NoticiaItem(Parcel in) {
        super(in);
        liteVersion = in.readInt() == 1;
        cintillo = in.readString();
        sectionId = in.readString();
        sectionName = in.readString();
        model = in.readString();
        tipoWeb = in.readInt() == 1;
        // A null list is written as a -1 length and read back as null.
        firmas = in.createTypedArrayList(FirmaItem.CREATOR);
        firstPublishedAt = in.readString();
        publishedAt = in.readString();
        antetitulo = in.readString();
        entradilla = in.readString();
        hasVideo = in.readInt() == 1;
        ttlComments = in.readInt();
        // A 1/0 marker says whether a map follows, so a null map stays null instead of coming back
        // empty.
        if (in.readInt() == 1) {
            multimedia = new LinkedHashMap<>();
            // readMap puts entries in parcel order into a LinkedHashMap, so key order survives the
            // round trip.
            in.readMap(multimedia, Multimedia.class.getClassLoader());
        }
        texto = in.createTypedArrayList(Parrafo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(liteVersion ? 1 : 0);
        dest.writeString(cintillo);
        dest.writeString(sectionId);
        dest.writeString(sectionName);
        dest.writeString(model);
        dest.writeInt(tipoWeb ? 1 : 0);
        dest.writeTypedList(firmas);
        dest.writeString(firstPublishedAt);
        dest.writeString(publishedAt);
        dest.writeString(antetitulo);
        dest.writeString(entradilla);
        dest.writeInt(hasVideo ? 1 : 0);
        dest.writeInt(ttlComments);
        dest.writeInt(multimedia == null ? 0 : 1);
        if (multimedia != null) {
            dest.writeMap(multimedia);
        }
        dest.writeTypedList(texto);
    }

    public static final Creator<NoticiaItem> CREATOR = Utils.creator(NoticiaItem::new, NoticiaItem[]::new);

    @Override
    public Multimedia getThumbnail() {
        // Needs both the map and a key; a key absent from the map also gives null.
        return multimedia != null && thumbnail != null ? multimedia.get(thumbnail) : null;
    }

    /**
     * Returns the first video in map order, or null when there is no map or no video.
     */
    public MultimediaVideo getFirstVideoPrincipal() {
        return multimedia == null ? null : (MultimediaVideo) multimedia.values().stream()
                .filter(media -> media instanceof MultimediaVideo).findFirst().orElse(null);
    }

    /**
     * Returns the stored flag only. It is not checked against the media map, so it can be true
     * while getFirstVideoPrincipal returns null.
     */
    public boolean hasVideoPrincipal() {
        return hasVideo;
    }

    /**
     * With no replacements, no piece is ever swapped for a mapped element.
     */
    public void setTextoElements(String html, String baseUrl, boolean asWebView) {
        setTextoElements(html, baseUrl, null, asWebView);
    }

    /**
     * Builds the body: asWebView keeps the HTML as one web view; else each block and each text run
     * between blocks makes a paragraph (a lone replacements key -> its value, or the media under it;
     * images -> MultimediaImagen against baseUrl; the rest -> ElementTexto, a p block's inner HTML).
     */
    public void setTextoElements(String html, String baseUrl, Map<?, ?> replacements, boolean asWebView) {
        // Always starts a new list, so any previous body is dropped even when the new HTML yields
        // nothing.
        texto = new ArrayList<>();
        if (asWebView) {
            // The whole HTML and base URL go into one untagged paragraph; no splitting or image
            // extraction takes place.
            addParrafo("", Collections.singletonList(new ElementWebView(baseUrl, html)));
            return;
        }
        Matcher block = BLOCK.matcher(html);
        // start marks the end of the previous match, so the text between two matches is never
        // skipped.
        int start = 0;
        while (block.find()) {
            // Text before this match, possibly empty or just whitespace. addParrafo skips it when
            // it yields no elements.
            String between = html.substring(start, block.start());
            addParrafo("", elementsOf(between, between, baseUrl, replacements));
            String tag = block.group(1);
            // For a lone img, group 1 is null and the whole tag is both inner and markup. For a
            // paired tag, inner is the content between the tags.
            String inner = tag == null ? block.group() : block.group(2);
            // Only p blocks drop their own tags from the text element; other blocks keep full
            // markup, so lists, tables and quotes keep their HTML structure.
            String markup = "p".equalsIgnoreCase(tag) ? inner : block.group();
            // Example: "Hi<p>A <img src='x.jpg'></p>" gives an untagged paragraph with text Hi. It
            // then gives a p paragraph holding the resolved image first and then text A.
            addParrafo(tag == null ? "img" : tag.toLowerCase(Locale.ROOT), elementsOf(inner, markup, baseUrl, replacements));
            start = block.end();
        }
        // Whatever follows the last match, or the whole HTML when nothing matched, becomes the
        // final piece.
        String rest = html.substring(start);
        addParrafo("", elementsOf(rest, rest, baseUrl, replacements));
    }

    private ArrayList<ParrafoElement> elementsOf(String inner, String markup, String baseUrl, Map<?, ?> replacements) {
        ArrayList<ParrafoElement> elements = new ArrayList<>();
        // A piece whose trimmed text is exactly a replacements key is swapped whole, and nothing
        // else in it is parsed.
        String key = inner.trim();
        if (replacements != null && replacements.containsKey(key)) {
            Object value = replacements.get(key);
            // A value that is not an element is used as a media key: its string form is looked up
            // in the multimedia map.
            if (!(value instanceof ParrafoElement) && multimedia != null) {
                value = multimedia.get(String.valueOf(value));
            }
            // When neither the value nor the media found is a ParrafoElement, the piece yields
            // nothing and no paragraph is added.
            if (value instanceof ParrafoElement) {
                elements.add((ParrafoElement) value);
            }
            return elements;
        }
        // Images are read from markup, and each one becomes its own element, in document order and
        // before any text.
        Matcher img = IMG.matcher(markup);
        while (img.find()) {
            Matcher src = SRC.matcher(img.group());
            if (src.find()) {
                MultimediaImagen imagen = new MultimediaImagen();
                imagen.setUrl(absoluteUrl(baseUrl, src.group(1)));
                elements.add(imagen);
            }
        }
        // The text element keeps the markup, minus img tags, only when something visible is left
        // after stripping tags and &nbsp;. Example: a p block holding only &nbsp; or only an image
        // gives no text element.
        String text = IMG.matcher(markup).replaceAll("").trim();
        if (!text.replaceAll("<[^>]*>|&nbsp;", "").trim().isEmpty()) {
            elements.add(new ElementTexto(text));
        }
        return elements;
    }

    private void addParrafo(String tag, List<ParrafoElement> elements) {
        if (!elements.isEmpty()) {
            // texto.size() is passed, so the value counts only paragraphs already added: 0, 1, 2
            // with no gaps for skipped pieces.
            Parrafo parrafo = new Parrafo(tag, texto.size(), false);
            // A copy, so later changes to the caller's list do not reach the paragraph.
            parrafo.setElements(new ArrayList<>(elements));
            texto.add(parrafo);
        }
    }

    /**
     * Resolves relative references with java.net.URL: base path /news/ and src img/x.jpg give
     * /news/img/x.jpg on the base's host, while an absolute src stays absolute. A null base, or a
     * base or URL that fails to parse, returns the src unchanged.
     */
    private static String absoluteUrl(String baseUrl, String url) {
        try {
            return baseUrl == null ? url : new URL(new URL(baseUrl), url).toString();
        } catch (MalformedURLException e) {
            return url;
        }
    }

    public void setLiteVersion(boolean liteVersion) {
        this.liteVersion = liteVersion;
    }

    public String getCintillo() {
        return cintillo;
    }

    public void setCintillo(String cintillo) {
        this.cintillo = cintillo;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public boolean isTipoWeb() {
        return tipoWeb;
    }

    public void setTipoWeb(boolean tipoWeb) {
        this.tipoWeb = tipoWeb;
    }

    public ArrayList<FirmaItem> getFirmas() {
        return firmas;
    }

    public void setFirmas(ArrayList<FirmaItem> firmas) {
        this.firmas = firmas;
    }

    public void setFirstPublishedAt(String firstPublishedAt) {
        this.firstPublishedAt = firstPublishedAt;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public void setAntetitulo(String antetitulo) {
        this.antetitulo = antetitulo;
    }

    public String getEntradilla() {
        return entradilla;
    }

    public void setEntradilla(String entradilla) {
        this.entradilla = entradilla;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public void setTtlComments(int ttlComments) {
        this.ttlComments = ttlComments;
    }

    public void setSubtitulos(ArrayList<SubtituloItem> subtitulos) {
        this.subtitulos = subtitulos;
    }

    /** Null when the item has no media. */
    public LinkedHashMap<String, Multimedia> getMultimedia() {
        return multimedia;
    }

    public void setMultimedia(LinkedHashMap<String, Multimedia> multimedia) {
        this.multimedia = multimedia;
    }

    /** Never null. */
    public List<Parrafo> getTexto() {
        return texto;
    }

    public void setTexto(ArrayList<Parrafo> texto) {
        this.texto = texto;
    }
}
