/*
 * Describes one web subscription option. Three ids are fixed by the constructor; the display
 * texts, two flags and a success message can later be replaced by setters. The constructor takes
 * every field at once, and each setter then overwrites a single value with no checks.
 */
package com.ue.projects.framework.uecoreeditorial.datatype.master;

public class SubscriptionWeb {
    /**
     * The three ids are final, so a different id means building a new object.
     */
    private final String idWeb;
    private final String idApp;
    private final String idSwg;
    private String title;
    private String subtitle;
    private String price;
    private String description;
    private String titleButton;
    private boolean recommended;
    private boolean paywall;
    /**
     * Kept by reference; getSuccessMessage returns this same instance.
     */
    private UESuccessMessage successMessage;

    public SubscriptionWeb(String idWeb, String idApp, String idSwg, String title, String subtitle, String price,
                           String description, String titleButton, boolean recommended, boolean paywall,
                           UESuccessMessage successMessage) {
        this.idWeb = idWeb;
        this.idApp = idApp;
        this.idSwg = idSwg;
        this.title = title;
        this.subtitle = subtitle;
        this.price = price;
        this.description = description;
        this.titleButton = titleButton;
        this.recommended = recommended;
        this.paywall = paywall;
        this.successMessage = successMessage;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitleButton(String titleButton) {
        this.titleButton = titleButton;
    }

    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }

    public void setPaywall(boolean paywall) {
        this.paywall = paywall;
    }

    public UESuccessMessage getSuccessMessage() {
        return successMessage;
    }

    public void setSuccessMessage(UESuccessMessage successMessage) {
        this.successMessage = successMessage;
    }
}
