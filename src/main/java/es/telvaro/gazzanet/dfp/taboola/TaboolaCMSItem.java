package es.telvaro.gazzanet.dfp.taboola;

import com.ue.projects.framework.uecmsparser.datatypes.CMSCell;

/** The Taboola cell of an article: its page URL and the master's Taboola page type, placement and mode. */
public class TaboolaCMSItem extends CMSCell {

    public final String pageUrl;
    public final String pageType;
    public final String placement;
    public final String mode;

    public TaboolaCMSItem(String pageUrl, String pageType, String placement, String mode) {
        this.pageUrl = pageUrl;
        this.pageType = pageType;
        this.placement = placement;
        this.mode = mode;
    }
}
