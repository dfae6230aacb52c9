package es.telvaro.gazzanet.dfp.taboola;

import com.ue.projects.framework.uecmsparser.datatypes.CMSCell;

/**
 * The Taboola cell of an article: the article's page URL plus the master's Taboola page type,
 * placement and mode.
 */
public class TaboolaCMSItem extends CMSCell {

    private final String pageUrl;
    private final String pageType;
    private final String placement;
    private final String mode;

    public TaboolaCMSItem(String pageUrl, String pageType, String placement, String mode) {
        this.pageUrl = pageUrl;
        this.pageType = pageType;
        this.placement = placement;
        this.mode = mode;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getPageType() {
        return pageType;
    }

    public String getPlacement() {
        return placement;
    }

    public String getMode() {
        return mode;
    }
}
