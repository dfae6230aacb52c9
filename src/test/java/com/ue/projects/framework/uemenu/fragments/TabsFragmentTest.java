/*
 * Attaches a TabsFragment to a host activity and checks which tabs its strip shows, which page
 * opens first and how clicks reach the listener. Host records the attached item and the last
 * selected tab id, and gives each page an empty Fragment. The parent menu item has three children,
 * one of them not selectable, plus one extra item passed through createArguments.
 */
package com.ue.projects.framework.uemenu.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.ue.projects.framework.uemenu.datatypes.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import es.telvaro.gazzanet.R;

@RunWith(RobolectricTestRunner.class)
public class TabsFragmentTest {

    public static class Host extends FragmentActivity implements TabsFragment.OnTabsFragmentListener {
        String lastSelected;
        MenuItem attached;

        @Override
        public void onTabSelected(MenuItem item, boolean fromFragment) {
            lastSelected = item.getId();
        }

        @Override
        public void onTabsFragmentAttached(MenuItem selection) {
            attached = selection;
        }

        @Override
        public Fragment OnTabsFragmentPageLoad(MenuItem item) {
            return new Fragment();
        }
    }

    private static MenuItem item(String id, boolean selectable) {
        MenuItem item = new MenuItem();
        item.setId(id);
        // The "T-" prefix shows the strip labels come from item names, not ids.
        item.setName("T-" + id);
        item.setSelectable(selectable);
        return item;
    }

    @Test
    public void tabsAreSelectableChildrenThenExtrasAndOpenOnTheInitialTab() {
        MenuItem parent = item("tabs-portada", true);
        parent.setChildren(new ArrayList<>(Arrays.asList(item("portada", true), item("info", false), item("calcio", true))));
        parent.setTabSelected("calcio");
        TabsFragment tabs = new TabsFragment();
        tabs.setArguments(TabsFragment.createArguments(parent, new ArrayList<>(Arrays.asList(item("101", true)))));

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tabs).commitNow();

        assertSame(parent, host.attached);
        LinearLayout strip = tabs.requireView().findViewById(R.id.ue_tabs_strip);
        // portada and calcio stay, info is not selectable, and the extra "101" comes last: 3 tabs.
        assertEquals(3, strip.getChildCount());
        assertEquals("T-calcio", ((TextView) strip.getChildAt(1)).getText().toString());
        assertEquals("T-101", ((TextView) strip.getChildAt(2)).getText().toString());
        ViewPager2 pager = tabs.requireView().findViewById(R.id.ue_tabs_pager);
        // calcio is child 2 but tab 1, so the pager index counts tabs, not children.
        assertEquals(1, pager.getCurrentItem());
        // Opening on the initial tab already reports it to the host.
        assertEquals("calcio", host.lastSelected);

        // Clicking the extra tab moves the pager to 2 and reports its id.
        strip.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("101", host.lastSelected);
    }
}
