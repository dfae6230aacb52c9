package com.ue.projects.framework.uecmsparser.datatypes.noticia.elements;

import android.os.Parcel;

import com.ue.projects.framework.uecmsparser.utils.Utils;

/**
 * HTML shown in a web view; url is the base URL of its links (may be null).
 */
public class ElementWebView extends ParrafoElement {
    private final String url;
    private final String html;

    public ElementWebView(String url, String html) {
        this.url = url;
        this.html = html;
    }

    protected ElementWebView(Parcel in) {
        url = in.readString();
        html = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(html);
    }

    public static final Creator<ElementWebView> CREATOR = Utils.creator(ElementWebView::new, ElementWebView[]::new);

    public String getHtml() {
        return html;
    }
}
