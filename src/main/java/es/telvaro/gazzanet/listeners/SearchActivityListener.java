package es.telvaro.gazzanet.listeners;

import com.ue.projects.framework.uecmsparser.datatypes.CMSItem;

/** The search screen: a result was picked in the results fragment. */
public interface SearchActivityListener {

    void onNoticiaClicked(CMSItem item);
}
