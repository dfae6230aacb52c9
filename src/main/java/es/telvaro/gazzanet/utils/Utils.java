package es.telvaro.gazzanet.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.appcompat.app.AlertDialog;

import com.ue.projects.framework.uecmsparser.datatypes.CMSItem;

import es.telvaro.gazzanet.R;

/** App helpers: alerts, validation, version info, sharing, web links, the publisher's URLs. */
public class Utils {

    /** Serves every blog of the network. */
    private static final String PUBLISHER_DOMAIN = "https://www.publisher.example";

    /** The caller adds the buttons. */
    public static AlertDialog.Builder createSimpleAlert(Context context, int titleRes, int messageRes) {
        return new AlertDialog.Builder(context).setTitle(titleRes).setMessage(messageRes);
    }

    public static AlertDialog.Builder createAlert(Context context, int messageRes) {
        return createAlert(context, messageRes, null);
    }

    public static AlertDialog.Builder createAlert(Context context, int messageRes, DialogInterface.OnClickListener okListener) {
        return new AlertDialog.Builder(context).setMessage(messageRes)
                .setPositiveButton(android.R.string.ok, okListener);
    }

    public static AlertDialog.Builder createAlert(Context context, String title, String message) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null);
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** "password troppo corta" -> "Password troppo corta"; empty text as is. */
    public static String capitalizeFirstLetter(String text) {
        if (TextUtils.isEmpty(text)) return text;
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    /** 0 if the package can't be read. */
    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    /** "" if the package can't be read. */
    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionName : "";
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Shares the item's title and link. */
    public static void shareCMSItem(Context context, CMSItem item) {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, item.getTitulo())
                .putExtra(Intent.EXTRA_TEXT, item.getTitulo() + "\n" + item.getLink());
        context.startActivity(Intent.createChooser(share, context.getString(R.string.share_chooser_title)));
    }

    /**
     * Opens url in a Chrome Custom Tab (else a browser). androidx.browser is not served here: the
     * intent is the one CustomTabsIntent builds, ACTION_VIEW with a (null) session binder extra.
     */
    public static void openOnChromeCustomTab(Context context, String url) {
        Intent customTab = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        Bundle extras = new Bundle();
        extras.putBinder("android.support.customtabs.extra.SESSION", null);
        customTab.putExtras(extras);
        context.startActivity(customTab);
    }

    /** Article JSON URL of a post: &lt;domain&gt;/json/&lt;idBlog&gt;/&lt;id&gt;/json (the detail loads it as is). */
    public static String generateJsonNoticia(String id, String idBlog) {
        return getDomainByIdBlog(null, idBlog) + "/json/" + idBlog + "/" + id + "/json";
    }

    /** No trailing slash. */
    public static String getDomainByIdBlog(Context context, String idBlog) {
        return PUBLISHER_DOMAIN;
    }

    /** Domain prepended to relative image paths. */
    public static String getImageDomain() {
        return PUBLISHER_DOMAIN;
    }
}
