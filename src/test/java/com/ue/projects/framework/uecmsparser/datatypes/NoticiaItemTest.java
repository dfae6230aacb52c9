package com.ue.projects.framework.uecmsparser.datatypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;

import com.ue.projects.framework.uecmsparser.datatypes.multimedia.Multimedia;
import com.ue.projects.framework.uecmsparser.datatypes.multimedia.MultimediaImagen;
import com.ue.projects.framework.uecmsparser.datatypes.multimedia.MultimediaVideo;
import com.ue.projects.framework.uecmsparser.datatypes.noticia.FirmaItem;
import com.ue.projects.framework.uecmsparser.datatypes.noticia.Parrafo;
import com.ue.projects.framework.uecmsparser.datatypes.noticia.elements.ElementTexto;
import com.ue.projects.framework.uecmsparser.datatypes.noticia.elements.ElementWebView;
import com.ue.projects.framework.uecmsparser.datatypes.noticia.elements.ParrafoElement;
import com.ue.projects.framework.uecoreeditorial.datatype.DailymotionMultimedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Article bodies built from HTML, and news lists carried in Intents. */
@RunWith(RobolectricTestRunner.class)
public class NoticiaItemTest {

    private static final String BASE = "https://www.publisher.example/calcio/articolo-1/";

    private static ParrafoElement element(List<Parrafo> texto, int parrafo, int index) {
        return texto.get(parrafo).getElements().get(index);
    }

    private static String text(List<Parrafo> texto, int parrafo, int index) {
        return ((ElementTexto) element(texto, parrafo, index)).getText();
    }

    private static String image(List<Parrafo> texto, int parrafo, int index) {
        return ((MultimediaImagen) element(texto, parrafo, index)).getUrl();
    }

    @Test
    public void htmlBlocksBecomeParagraphs() {
        NoticiaItem item = new NoticiaItem();
        assertTrue(item.getTexto().isEmpty());
        DailymotionMultimedia video = new DailymotionMultimedia();
        LinkedHashMap<String, Multimedia> multimedia = new LinkedHashMap<>();
        multimedia.put("x8", video);
        item.setMultimedia(multimedia);
        Map<String, String> markers = new HashMap<>();
        markers.put("##VIDEO_x8##", "x8");
        markers.put("##VIDEO_gone##", "gone");
        item.setTextoElements("<h2>Titolo</h2>\n<p>Uno <a href=\"/x\">link</a></p><p><img src=\"/img/a.jpg\"></p>"
                + " testo libero <p>&nbsp;</p><figure><img src='https://cdn.example/b.png'><figcaption>Foto</figcaption></figure>"
                + "##VIDEO_x8##<P> ##VIDEO_gone## </P>", BASE, markers, false);
        List<Parrafo> texto = item.getTexto();
        assertEquals(6, texto.size()); // blank text, &nbsp; and the unknown video are dropped
        assertEquals("<h2>Titolo</h2>", text(texto, 0, 0));
        assertEquals("Uno <a href=\"/x\">link</a>", text(texto, 1, 0));
        assertEquals("https://www.publisher.example/img/a.jpg", image(texto, 2, 0));
        assertEquals("testo libero", text(texto, 3, 0));
        assertEquals("https://cdn.example/b.png", image(texto, 4, 0));
        assertEquals("<figure><figcaption>Foto</figcaption></figure>", text(texto, 4, 1));
        assertSame(video, element(texto, 5, 0));

        item.setTextoElements("<p>##VIDEO_x8##</p>", BASE, false);
        assertEquals("##VIDEO_x8##", text(item.getTexto(), 0, 0));
        item.setTextoElements("<p>a</p><p>b</p>", BASE, true);
        assertEquals(1, item.getTexto().size());
        assertEquals("<p>a</p><p>b</p>", ((ElementWebView) element(item.getTexto(), 0, 0)).getHtml());
    }

    @Test
    public void newsListSurvivesAnIntent() {
        NoticiaItem item = new NoticiaItem();
        item.setId("42");
        item.setTitulo("Juve, è fatta");
        item.setLink(BASE);
        item.setIsRedireccion(true);
        item.setCintillo("Calcio");
        item.setHasVideo(true);
        FirmaItem firma = new FirmaItem();
        firma.setName("Redazione");
        item.setFirmas(new ArrayList<>(Collections.singletonList(firma)));
        MultimediaImagen thumb = new MultimediaImagen();
        thumb.setUrl("https://cdn.example/t.jpg");
        thumb.setHasIcon("video");
        MultimediaVideo video = new MultimediaVideo();
        video.setId("v1");
        video.setVideoUrl("https://cdn.example/v.mp4");
        video.setExternalUrl(BASE);
        DailymotionMultimedia dailymotion = new DailymotionMultimedia();
        dailymotion.setVideoId("x7");
        LinkedHashMap<String, Multimedia> multimedia = new LinkedHashMap<>();
        multimedia.put("1", thumb);
        multimedia.put("x7", dailymotion);
        multimedia.put("v1", video);
        item.setMultimedia(multimedia);
        item.setThumbnail("1");
        item.setTextoElements("<p>Primo</p>##VIDEO_v1##", BASE, Collections.singletonMap("##VIDEO_v1##", "v1"), false);
        CMSList list = new CMSList();
        list.add(item);

        Intent intent = new Intent().putExtra("arg_cms_list", list);
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        received.setExtrasClassLoader(CMSList.class.getClassLoader());
        CMSList copy = received.getParcelableExtra("arg_cms_list");

        assertEquals(1, copy.size());
        NoticiaItem back = (NoticiaItem) copy.get(0);
        assertEquals("Juve, è fatta", back.getTitulo());
        assertTrue(back.isRedireccion());
        assertEquals("Calcio", back.getCintillo());
        assertTrue(back.hasVideoPrincipal());
        assertEquals("Redazione", back.getFirmas().get(0).getName());
        assertEquals(Arrays.asList("1", "x7", "v1"), new ArrayList<>(back.getMultimedia().keySet()));
        assertEquals("video", back.getThumbnail().getHasIcon());
        assertEquals("https://cdn.example/t.jpg", ((MultimediaImagen) back.getThumbnail()).getUrl());
        assertEquals("x7", ((DailymotionMultimedia) back.getMultimedia().get("x7")).getVideoId());
        assertEquals("https://cdn.example/v.mp4", back.getFirstVideoPrincipal().getVideoUrl());
        assertEquals(BASE, back.getFirstVideoPrincipal().getExternalUrl());
        assertEquals("Primo", text(back.getTexto(), 0, 0));
        assertEquals("v1", ((MultimediaVideo) element(back.getTexto(), 1, 0)).getId());
    }
}
