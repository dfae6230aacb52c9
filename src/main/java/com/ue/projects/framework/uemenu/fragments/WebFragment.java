/*
 * Shows a MenuItem's URL in a WebView built in code, with JavaScript enabled. createArguments
 * stores the item in the arguments and getMenuItem reads it back. On attach, a host activity
 * implementing OnWebFragmentListener is told which item is shown, and isTheSameItem lets it
 * compare items by id.
 */
package com.ue.projects.framework.uemenu.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ue.projects.framework.uemenu.datatypes.MenuItem;

public class WebFragment extends Fragment {

    protected static final String ARG_MENU_ITEM = "arg_menu_item";

    public interface OnWebFragmentListener {
        void onWebFragmentAttached(MenuItem current);
    }

    /**
     * Stores only the item, under the key getMenuItem reads.
     */
    protected static Bundle createArguments(MenuItem item, boolean replacingExisting) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_MENU_ITEM, item);
        return args;
    }

    protected MenuItem getMenuItem() {
        // Gives null when no arguments were set, unlike requireArguments, which would throw.
        return getArguments() != null ? getArguments().getParcelable(ARG_MENU_ITEM) : null;
    }

    /** True when this page shows the given item (same id). */
    public boolean isTheSameItem(MenuItem item) {
        return item != null && TextUtils.equals(getMenuItem().getId(), item.getId());
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnWebFragmentListener) {
            ((OnWebFragmentListener) context).onWebFragmentAttached(getMenuItem());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // Links keep loading here instead of in a browser.
        webView.setWebViewClient(new WebViewClient());
        MenuItem item = getMenuItem();
        // With no item or no URL the WebView is returned blank instead of loading.
        if (item != null && item.getUrl() != null) {
            webView.loadUrl(item.getUrl());
        }
        return webView;
    }
}
