/*
 * Checks that NoticiaItem turns article HTML into paragraphs of typed elements, and that a CMSList
 * holding such an item comes back intact from a Parcel. article() builds an item with a thumbnail
 * and two videos in its multimedia map, then passes HTML with video markers through
 * setTextoElements. body() flattens the paragraphs into one string, so both tests compare against
 * BODY. The second test writes the list with writeParcelable, rewinds, reads it back and checks
 * fields, multimedia key order and the same body.
 */
package com.ue.projects.framework.uecmsparser.datatypes;

import static org.junit.Assert.*;

import android.os.Parcel;

import com.ue.projects.framework.uecmsparser.datatypes.multimedia.*;
import com.ue.projects.framework.uecmsparser.datatypes.noticia.FirmaItem;
import com.ue.projects.framework.uecmsparser.datatypes.noticia.elements.*;
import com.ue.projects.framework.uecoreeditorial.datatype.DailymotionMultimedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;
import java.util.stream.Collectors;

/** Article bodies built from HTML, and news lists carried in a Parcel. */
@RunWith(RobolectricTestRunner.class)
public class NoticiaItemTest {

    private static final String BASE = "https://www.publisher.example/calcio/articolo-1/";
    // Blank text, &nbsp; and the unknown video are dropped.
    private static final String BODY = "<h2>Titolo</h2> | Uno <a href=\"/x\">link</a> | img https://www.publisher.example/img/a.jpg"
            + " | testo libero | img https://cdn.example/b.png + <figure><figcaption>Foto</figcaption></figure> | dm x8 | video v1";

    /** The body: paragraphs joined by " | ", the elements of one by " + ". */
    private static String body(NoticiaItem item) {
        // Elements are matched by type in order. Anything not matched earlier is cast to
        // DailymotionMultimedia, so an element of any other type would fail the test with a
        // ClassCastException.
        return item.getTexto().stream().map(p -> p.getElements().stream().map(e -> e instanceof ElementTexto t ? t.getText()
                : e instanceof MultimediaImagen i ? "img " + i.getUrl() : e instanceof ElementWebView w ? "web " + w.getHtml()
                : e instanceof MultimediaVideo v ? "video " + v.getId() : "dm " + ((DailymotionMultimedia) e).getVideoId())
                .collect(Collectors.joining(" + "))).collect(Collectors.joining(" | "));
    }

    /** An article with a thumbnail (key "1"), two videos and a body of every kind of block. */
    private static NoticiaItem article() {
        MultimediaImagen thumb = new MultimediaImagen();
        thumb.setUrl("https://cdn.example/t.jpg");
        // The icon marker is read back after the parcel trip.
        thumb.setHasIcon("video");
        DailymotionMultimedia dailymotion = new DailymotionMultimedia();
        dailymotion.setVideoId("x8");
        MultimediaVideo video = new MultimediaVideo();
        video.setId("v1");
        video.setExternalUrl(BASE);
        // A LinkedHashMap keeps insertion order "1", "x8", "v1", which the parcel test compares as
        // a list.
        LinkedHashMap<String, Multimedia> multimedia = new LinkedHashMap<>();
        multimedia.put("1", thumb);
        multimedia.put("x8", dailymotion);
        multimedia.put("v1", video);
        NoticiaItem item = new NoticiaItem();
        // A new item has an empty text list, not null, so body() can stream it.
        assertTrue(item.getTexto().isEmpty());
        item.setMultimedia(multimedia);
        item.setThumbnail("1");
        // The loose "testo libero" and the figure each become their own paragraph. The figure
        // splits into its image and the remaining figure HTML. The marker map sends
        // "##VIDEO_gone##" to key "gone", which the multimedia map lacks. The last argument false
        // keeps the blocks native rather than one web view.
        item.setTextoElements("<h2>Titolo</h2>\n<p>Uno <a href=\"/x\">link</a></p><p><img src=\"/img/a.jpg\"></p> testo libero"
                + " <p>&nbsp;</p><figure><img src='https://cdn.example/b.png'><figcaption>Foto</figcaption></figure>##VIDEO_x8##"
                + "<P> ##VIDEO_gone## </P><p>##VIDEO_v1##</p>", BASE, Map.of("##VIDEO_x8##", "x8", "##VIDEO_gone##", "gone",
                "##VIDEO_v1##", "v1"), false);
        return item;
    }

    @Test
    public void htmlBlocksBecomeParagraphs() {
        NoticiaItem item = article();
        assertEquals(BODY, body(item));
        // Without a marker map, the marker stays as plain text.
        item.setTextoElements("<p>##VIDEO_x8##</p>", BASE, false);
        assertEquals("##VIDEO_x8##", body(item));
        // With true, the whole HTML becomes a single web element, unsplit.
        item.setTextoElements("<p>a</p><p>b</p>", BASE, true);
        assertEquals("web <p>a</p><p>b</p>", body(item));
    }

    @Test
    public void newsListSurvivesAParcel() {
        NoticiaItem item = article();
        item.setTitulo("Juve, è fatta");
        item.setHasVideo(true);
        FirmaItem firma = new FirmaItem();
        firma.setName("Redazione");
        item.setFirmas(new ArrayList<>(List.of(firma)));
        CMSList list = new CMSList();
        list.add(item);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(list, 0);
        parcel.setDataPosition(0);
        // The class loader lets the parcel create CMSList and the NoticiaItem inside it.
        CMSList copy = parcel.readParcelable(CMSList.class.getClassLoader());
        // Recycled only after reading, since the read uses the parcel's data.
        parcel.recycle();

        assertEquals(1, copy.size());
        NoticiaItem back = (NoticiaItem) copy.get(0);
        assertEquals("Juve, è fatta", back.getTitulo());
        assertTrue(back.hasVideoPrincipal());
        assertEquals("Redazione", back.getFirmas().get(0).getName());
        assertEquals(List.of("1", "x8", "v1"), new ArrayList<>(back.getMultimedia().keySet()));
        // getThumbnail looks up key "1" in the multimedia map, so this also checks that the key
        // and the map both survived.
        assertEquals("video", back.getThumbnail().getHasIcon());
        assertEquals("https://cdn.example/t.jpg", ((MultimediaImagen) back.getThumbnail()).getUrl());
        // The first principal video is the MultimediaVideo "v1", whose external URL was set to
        // BASE.
        assertEquals(BASE, back.getFirstVideoPrincipal().getExternalUrl());
        assertEquals(BODY, body(back));
    }
}
