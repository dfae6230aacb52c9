/*
 * Holds four immutable strings, texto, icon, textoButton and link, all set once by the
 * constructor.
 */
package com.ue.projects.framework.uecoreeditorial.datatype.master;

public class SpecialOffer {
    private final String texto;
    private final String icon;
    private final String textoButton;
    private final String link;

    public SpecialOffer(String texto, String icon, String textoButton, String link) {
        this.texto = texto;
        this.icon = icon;
        this.textoButton = textoButton;
        this.link = link;
    }
}
