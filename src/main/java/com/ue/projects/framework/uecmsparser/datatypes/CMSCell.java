/*
 * Empty base type; CMSItem extends it to share one parent.
 */
package com.ue.projects.framework.uecmsparser.datatypes;

public abstract class CMSCell {
}
