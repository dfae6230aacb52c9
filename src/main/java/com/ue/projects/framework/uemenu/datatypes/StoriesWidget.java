package com.ue.projects.framework.uemenu.datatypes;

/**
 * A stories widget shown inside content (a parameter of the app's item listener).
 */
public class StoriesWidget {
}
