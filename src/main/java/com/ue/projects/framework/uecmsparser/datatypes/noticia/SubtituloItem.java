package com.ue.projects.framework.uecmsparser.datatypes.noticia;

/**
 * A subtitle of an article (the feeds used here carry none).
 */
public class SubtituloItem {
}
