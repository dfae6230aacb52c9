package com.ue.projects.framework.uecmsparser.datatypes;

/**
 * Anything shown as a cell of a news list or article: news items and the app's recommendation
 * cells.
 */
public abstract class CMSCell {
}
