/*
 * Holds the top-level menu items and finds an item anywhere in their tree by id.
 */
package com.ue.projects.framework.uemenu.datatypes;

import java.util.ArrayList;

public class MenuConfiguration {
    private ArrayList<MenuItem> items = new ArrayList<>();

    public ArrayList<MenuItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<MenuItem> items) {
        this.items = items;
    }

    public int size() {
        return items.size();
    }

    /** Depth-first through the children; null if none. */
    public MenuItem findFirstItemWithId(String id) {
        return findIn(items, id);
    }

    /**
     * Pre-order: an item is checked before its children, and a whole subtree before the next
     * sibling, so with [A[B, C], D] a search for D visits A, B and C first. id must not be null
     * because equals is called on it, and each item's children list must not be null either.
     */
    private static MenuItem findIn(ArrayList<MenuItem> list, String id) {
        for (MenuItem item : list) {
            if (id.equals(item.getId())) {
                return item;
            }
            MenuItem found = findIn(item.getChildren(), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
