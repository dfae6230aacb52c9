package com.ue.projects.framework.uemenu.datatypes;

/**
 * A link to a section shown inside content (a parameter of the app's item listener).
 */
public class SectionLink {
}
