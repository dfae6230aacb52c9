package com.ue.projects.framework.uecoreeditorial.datatype;

/**
 * A blog entry of a blog widget (a parameter of the app's item listener).
 */
public class BlogItem {
}
