/*
 * Declares SubtituloItem as an empty class with no fields or methods.
 */
package com.ue.projects.framework.uecmsparser.datatypes.noticia;

public class SubtituloItem {
}
