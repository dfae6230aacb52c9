/*
 * Declares a public class in the menu datatypes package that has no members.
 */
package com.ue.projects.framework.uemenu.datatypes;

public class StoriesWidget {
}
