/*
 * Checks four app helpers under Robolectric: the contact e-mail intent built from a menu item and
 * the stored Firebase token, the consent flag driven through the consent dialogs, the mapping from
 * AdScale to ImageView scale types, and two ApiModelOutline0 helpers. Each test calls its helper
 * directly and asserts on the result. The consent test idles the main looper after each step so
 * that work posted there runs before the next lookup or assertion.
 */
package es.telvaro.gazzanet.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ue.projects.framework.uemenu.datatypes.MenuItem;

import es.telvaro.gazzanet.R;
import es.telvaro.gazzanet.data.PersistentData;

import java.util.concurrent.CompletableFuture;

import okhttp3.ApiModelOutline0;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import tv.teads.sdk.renderer.AdScale;
import tv.teads.sdk.renderer.AdScaleKt;

/** Contact e-mail, consent check, AdScale mapping and the okhttp3 outline helpers. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

    @Test
    public void contactIntentMailsTheItemNameWithDeviceReportAndToken() {
        MenuItem item = new MenuItem();
        item.setName("redazione@publisher.example");
        // The token is stored before the intent is built, because the body is expected to quote it
        // after "Token:" with two spaces and a closing newline.
        PersistentData.setParam(RuntimeEnvironment.getApplication(), "TOKEN_FIREBASE", "tok-1");

        Intent intent = EmailUtils.INSTANCE.getContactEmailIntent(RuntimeEnvironment.getApplication(), item);
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("mailto:redazione@publisher.example", intent.getScheme() + ":" + intent.getData().getSchemeSpecificPart());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.contacto_asunto), intent.getStringExtra(Intent.EXTRA_SUBJECT));
        // EXTRA_EMAIL is expected to hold one fixed address, not the item's name, which appears
        // only in the mailto data.
        assertArrayEquals(new String[] {"info@contact.example"}, intent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT).contains("Token:  tok-1\n"));

        // With a null context the intent is expected to carry no extras at all: no subject,
        // address list or report text.
        Intent bare = EmailUtils.INSTANCE.getContactEmailIntent(null, item);
        assertNull(bare.getExtras());
    }

    @Test
    public void consentIsGrantedOnlyAfterAgreeingToAll() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Before any dialog has been answered the flag must read false.
        assertFalse(DidomiUtils.INSTANCE.isAllGranted());

        DidomiUtils.showDialog(activity);
        // Idling runs what was posted to the main looper, so the dialog is showing before its
        // button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DidomiUtils.INSTANCE.isAllGranted());

        // The preferences dialog must also withdraw consent: its negative button turns the flag
        // back to false after the earlier agreement.
        DidomiUtils.showPreferences(activity);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(DidomiUtils.INSTANCE.isAllGranted());
    }

    @Test
    public void adScaleMapsToImageScaleTypesWithCenterCropForNull() {
        assertEquals(ImageView.ScaleType.CENTER_CROP, AdScaleKt.toScaleType(AdScale.CENTER_CROP));
        assertEquals(ImageView.ScaleType.CENTER_INSIDE, AdScaleKt.toScaleType(AdScale.CENTER_INSIDE));
        // A null scale is expected to fall back to CENTER_CROP.
        assertEquals(ImageView.ScaleType.CENTER_CROP, AdScaleKt.toScaleType(null));
        // The enum is expected to have exactly two constants, so the checks above cover it fully;
        // a third constant fails this test.
        assertEquals(2, AdScale.values().length);
    }

    @Test
    public void outlineGivesAnIncompleteFutureAndReadsAClassValue() {
        CompletableFuture<Object> future = ApiModelOutline0.newFuture();
        // The future from newFuture is expected not to be completed yet.
        assertFalse(future.isDone());
        ClassValue<String> names = new ClassValue<String>() {
            @Override
            protected String computeValue(Class<?> type) {
                return type.getSimpleName();
            }
        };
        // getCachedValue is expected to give the ClassValue's value for the class, here
        // computeValue(String.class), which is "String".
        assertEquals("String", ApiModelOutline0.getCachedValue(names, String.class));
    }
}
