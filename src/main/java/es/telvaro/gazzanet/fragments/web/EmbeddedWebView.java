/*
 * Adds only a factory: newInstance stores the arguments that the inherited createArguments builds
 * from the menu item and the replacingExisting flag.
 */
package es.telvaro.gazzanet.fragments.web;

import com.ue.projects.framework.uemenu.datatypes.MenuItem;
import com.ue.projects.framework.uemenu.fragments.WebFragment;

/** A web section shown inside the main screen. */
public class EmbeddedWebView extends WebFragment {

    public static EmbeddedWebView newInstance(MenuItem item, boolean replacingExisting) {
        EmbeddedWebView fragment = new EmbeddedWebView();
        fragment.setArguments(createArguments(item, replacingExisting));
        return fragment;
    }
}
