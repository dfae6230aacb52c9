/*
 * The three references are final and stored as given. getSubscriptions returns the stored list
 * itself, so the fields cannot be reassigned but the list's contents can still change.
 */
package com.ue.projects.framework.uecoreeditorial.datatype.master;

import java.util.List;

/**
 * Premium config: offers never null; special offer and registration URL null when absent.
 */
public class UEPremiumConfig {
    private final List<SubscriptionWeb> subscriptions;
    private final SpecialOffer specialOffer;
    private final UrlRegistro urlRegistro;

    public UEPremiumConfig(List<SubscriptionWeb> subscriptions, SpecialOffer specialOffer, UrlRegistro urlRegistro) {
        this.subscriptions = subscriptions;
        this.specialOffer = specialOffer;
        this.urlRegistro = urlRegistro;
    }

    public List<SubscriptionWeb> getSubscriptions() {
        return subscriptions;
    }

    public SpecialOffer getSpecialOffer() {
        return specialOffer;
    }

    public UrlRegistro getUrlRegistro() {
        return urlRegistro;
    }
}
