/*
 * Pins the parsing rules of GazzanetParse and LoginParse with small inline JSON. The rules cover
 * which list key is read, which items are kept and how a limit counts them, and how video bars and
 * single news objects map to NoticiaItem fields. They also cover how topic and id lookups fall
 * back to empty values on bad input, and how a login error becomes a dialog. news builds the
 * smallest accepted news object, an idPost and a titolo, so the list tests vary only the order and
 * type of entries. Robolectric is needed because parseList takes a context and the login error
 * shows an alert.
 */
package es.telvaro.gazzanet.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ue.projects.framework.uecmsparser.datatypes.CMSList;
import com.ue.projects.framework.uecmsparser.datatypes.NoticiaItem;
import com.ue.projects.framework.uecmsparser.datatypes.multimedia.MultimediaImagen;

import es.telvaro.gazzanet.utils.Utils;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Feed, article-list, topic and login-error parsing rules. */
@RunWith(RobolectricTestRunner.class)
public class GazzanetParseTest {

    /**
     * One parser per test instance; the static methods are called on the class.
     */
    private final GazzanetParse parse = GazzanetParse.newInstance();

    private static String news(String id) {
        return "{\"idPost\":\"" + id + "\",\"titolo\":\"T" + id + "\"}";
    }

    @Test
    public void parseListTakesTheFirstKeyAndCountsOnlyAcceptedItemsAgainstTheLimit() {
        // documentiSezione comes first in the text, yet items come from documentiHpSito, where the
        // number and the gallery are skipped, leaving a, b, c.
        String json = "{\"documentiSezione\":[" + news("s") + "],\"documentiHpSito\":[1,"
                + "{\"product_type\":\"gallery\"}," + news("a") + "," + news("b") + "," + news("c") + "]}";
        CMSList all = parse.parseList(RuntimeEnvironment.getApplication(), json, false);
        assertEquals(3, all.size());
        assertEquals("a", all.get(0).getId());
        // With limit 2 the result is a, b: the skipped number and gallery do not use up the limit.
        CMSList two = parse.parseList(RuntimeEnvironment.getApplication(), json, false, 2);
        assertEquals(Arrays.asList("a", "b"), Arrays.asList(two.get(0).getId(), two.get(1).getId()));
        // An empty posizioni array and input that is not JSON both give an empty list, not null.
        assertEquals(0, parse.parseList(RuntimeEnvironment.getApplication(), "{\"posizioni\":[]}", false).size());
        assertEquals(0, parse.parseList(RuntimeEnvironment.getApplication(), "not json", false).size());

        // With the video flag true, a gallery in videobar is kept and typed video.
        CMSList videos = parse.parseList(RuntimeEnvironment.getApplication(),
                "{\"videobar\":[{\"product_type\":\"gallery\",\"idPost\":\"v\"}]}", true);
        assertEquals("video", videos.get(0).getType());
    }

    @Test
    public void parseVideoListReadsKeysOneToFiveInBothForms() {
        // videobar as an object keyed by position: 1 and 03 are kept, 6 lies outside one to five
        // and is dropped, giving 2 items.
        CMSList list = parse.parseVideoList("{\"videobar\":{"
                + "\"1\":{\"title\":\"Uno\",\"url\":\"https://v/1\",\"image-mobile\":\"https://i/1.jpg\"},"
                + "\"03\":{\"title\":\"Tre\",\"url\":\"https://v/3\",\"image\":\"https://i/3.jpg\"},"
                + "\"6\":{\"title\":\"Sei\"}}}");
        assertEquals(2, list.size());
        NoticiaItem tre = (NoticiaItem) list.get(1);
        // Key 03 becomes id 3 without its leading zero, url becomes the redirect link, and the
        // thumbnail is read from image when image-mobile is absent.
        assertEquals("3", tre.getId());
        assertEquals("video", tre.getType());
        assertEquals("https://v/3", tre.getLinkRedireccion());
        assertEquals("https://i/3.jpg", ((MultimediaImagen) tre.getThumbnail()).getUrl());
        // No videobar at all yields an empty list.
        assertEquals(0, parse.parseVideoList("{}").size());
    }

    @Test
    public void parseNoticiaObjectReadsDatesVideoLinksTipoWebAndThumbSize() throws Exception {
        // A space between date and time is accepted; the published value is rewritten into a
        // weekday-first form.
        NoticiaItem spaced = parse.parseNoticiaObject(null, new JSONObject("{\"data\":\"2026-12-01 10:30:00\","
                + "\"thumbImage\":\"https://x/uploads/sites/a/pic.JPG\",\"indirizzoUrl\":\"https://w/a/\"}"), true);
        assertTrue(spaced.getPublishedAt().startsWith("Tue, 01 Dec 2026 10:30:00"));
        // The thumbnail gets -761x508 inserted before the extension, which keeps its case: pic.JPG
        // becomes pic-761x508.JPG.
        assertEquals("https://x/uploads/sites/a/pic-761x508.JPG", ((MultimediaImagen) spaced.getThumbnail()).getUrl());
        assertEquals("https://w/a/", spaced.getLink());
        assertFalse(spaced.isTipoWeb());

        // For a video post the link is not indirizzoUrl but the JSON URL built from idPost 9 and
        // idBlog 6; a T between date and time parses the same.
        NoticiaItem video = parse.parseNoticiaObject(null, new JSONObject("{\"idPost\":\"9\",\"idBlog\":\"6\","
                + "\"data\":\"2026-12-01T10:30:00\",\"tipoDocumentoWp\":\"video\",\"indirizzoUrl\":\"https://w/v/\"}"), true);
        assertTrue(video.getPublishedAt().startsWith("Tue, 01 Dec 2026 10:30:00"));
        assertEquals(Utils.generateJsonNoticia("9", "6"), video.getLink());

        // An unparseable date gives an empty string; tappoeditoriale makes the item web type
        // unless tipoWeb is given as false.
        NoticiaItem tappo = parse.parseNoticiaObject(null, new JSONObject("{\"data\":\"ieri\",\"tipoDocumentoWp\":\"tappoeditoriale\"}"), true);
        assertEquals("", tappo.getPublishedAt());
        assertTrue(tappo.isTipoWeb());
        assertFalse(parse.parseNoticiaObject(null, new JSONObject("{\"tipoDocumentoWp\":\"tappoeditoriale\",\"tipoWeb\":false}"), true).isTipoWeb());
    }

    @Test
    public void topicsAndGazzettaIdsFallBackToEmpty() {
        // Topic names are the keys under rel.topics, in order, whatever their values.
        assertEquals(Arrays.asList("calcio", "mercato"),
                GazzanetParse.parseFirebaseTopics("{\"rel\":{\"topics\":{\"calcio\":{},\"mercato\":1}}}"));
        // A missing topics object and broken JSON both give an empty list.
        assertEquals(Collections.emptyList(), GazzanetParse.parseFirebaseTopics("{\"rel\":{}}"));
        assertEquals(Collections.emptyList(), GazzanetParse.parseFirebaseTopics("{broken"));
        // parseItemGazzetta returns the id field, or an empty string when the input is not JSON.
        assertEquals("https://g/1", parse.parseItemGazzetta("{\"id\":\"https://g/1\"}"));
        assertEquals("", parse.parseItemGazzetta("broken"));
    }

    @Test
    public void loginErrorAlertShowsTheTitleAndOneSubErrorALine() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Null, JSON without an error object, and non-JSON input all end without a dialog.
        LoginParse.parseErrorAndShowAlert(activity, null);
        LoginParse.parseErrorAndShowAlert(activity, "{\"status\":1}");
        LoginParse.parseErrorAndShowAlert(activity, "<html>");
        assertNull(ShadowDialog.getLatestDialog());

        // The title is the top errorDescription; the message puts each errorList description on
        // its own line with its first letter capitalized, so email errata becomes Email errata.
        LoginParse.parseErrorAndShowAlert(activity, "{\"error\":{\"errorDescription\":\"Accesso non riuscito\","
                + "\"errorList\":[{\"errorDescription\":\"email errata\"},{\"errorDescription\":\"password corta\"}]}}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Accesso non riuscito", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Email errata\nPassword corta", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
