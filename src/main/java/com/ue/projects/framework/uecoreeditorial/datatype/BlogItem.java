/*
 * Declares BlogItem as an empty class with no fields or methods.
 */
package com.ue.projects.framework.uecoreeditorial.datatype;

public class BlogItem {
}
