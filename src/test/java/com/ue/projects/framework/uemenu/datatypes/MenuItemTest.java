/*
 * Covers MenuConfiguration lookup by id over a MenuItem tree and the Parcel round trip of such a
 * tree. item() builds a node whose name is the upper-cased id and whose feed URL contains the id.
 * It also makes the node the parent of each child, the link the parcel test checks is rebuilt.
 */
package com.ue.projects.framework.uemenu.datatypes;

import static org.junit.Assert.*;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

/** Menu trees: lookup by id and the trip through a Parcel. */
@RunWith(RobolectricTestRunner.class)
public class MenuItemTest {

    private static MenuItem item(String id, MenuItem... children) {
        MenuItem item = new MenuItem(id, 1, id.toUpperCase(), 0, 0, 0, null, "noticias", new ArrayList<>(List.of(children)),
                "portadilla", "", "https://feeds.example/" + id + ".json", "logo", id, null, true);
        for (MenuItem child : children) {
            child.setParent(item);
        }
        return item;
    }

    @Test
    public void findsItemsDepthFirst() {
        MenuConfiguration menu = new MenuConfiguration();
        MenuItem deep = item("calcio");
        menu.setItems(new ArrayList<>(List.of(item("tabs-portada", item("portada"), item("serie-a", deep)), item("calcio"))));
        // Two items have id "calcio": one nested under serie-a in the first root, one as the
        // second root. Depth-first search returns the nested one.
        assertSame(deep, menu.findFirstItemWithId("calcio"));
        assertNull(menu.findFirstItemWithId("nessuno"));
        // size counts top-level items only.
        assertEquals(2, menu.size());
    }

    @Test
    public void treeSurvivesAParcel() {
        MenuItem root = item("tabs-portada", item("portada"), item("mercato"));
        root.setTabSelected("mercato");
        root.getChildren().get(1).setSelectable(false);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(root, 0);
        parcel.setDataPosition(0);
        MenuItem copy = parcel.readParcelable(MenuItem.class.getClassLoader());
        parcel.recycle();

        // The tab set with setTabSelected is read back as the initial tab.
        assertEquals("mercato", copy.getInitialTabSelected());
        assertEquals("https://feeds.example/tabs-portada.json", copy.getUrlJSON());
        // The root had no parent and still has none; each child's parent is the new copy, not the
        // original.
        assertNull(copy.getParent());
        MenuItem child = copy.getChildren().get(1);
        assertEquals("MERCATO", child.getName());
        assertFalse(child.isSelectable());
        assertSame(copy, child.getParent());
    }
}
