/*
 * Checks how UECMSListFragment's CMSListArrayAdapter merges ad slots ("huecos") into a news list,
 * forwards row clicks to the host activity and collapses a slot after hideHueco. Feed subclasses
 * the fragment with no URL, no parsing and no download, and records each ad item it binds. Host
 * implements the index listener and stores what it receives. The test attaches both, then builds
 * the adapter directly from three news items and four ad items.
 */
package com.ue.projects.framework.uecoreeditorial.noticias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ue.projects.framework.dfplibrary.dfpparse.datatypes.UEAdItem;
import com.ue.projects.framework.uecmsparser.datatypes.CMSList;
import com.ue.projects.framework.uecmsparser.datatypes.NoticiaItem;
import com.ue.projects.framework.uemenu.datatypes.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UECMSListFragmentTest {

    public static class Feed extends UECMSListFragment {
        final List<UEAdItem> filled = new ArrayList<>();

        @Override
        protected String getUrl() {
            return null;
        }

        @Override
        protected CMSList parseList(String json) {
            return null;
        }

        @Override
        protected void onBindHueco(View hueco, UEAdItem item, RecyclerView.Adapter adapter) {
            // Every call appends, so a repeated bind would show up as a duplicate entry.
            filled.add(item);
        }

        @Override
        public void refreshData() { // no download: the test drives the adapter
        }
    }

    public static class Host extends FragmentActivity implements UECMSListFragment.OnUECMSIndexInteractionListener {
        MenuItem attached;
        CMSList clickedList;
        int clickedPosition;
        View clickedView;

        @Override
        public void onCMSIndexAttached(MenuItem m) {
            attached = m;
        }

        @Override
        public void onCMSIndexClicked(CMSList list, int position, View view) {
            clickedList = list;
            clickedPosition = position;
            clickedView = view;
        }
    }

    /**
     * The third constructor argument is the row position the slot asks for; the other arguments
     * are the same for every slot.
     */
    private static UEAdItem ad(int position) {
        return new UEAdItem("/1/portada", null, position, null, false, "banner", null);
    }

    @Test
    public void huecosAtTheirPositionsClickIndexAndFailedAdCollapse() {
        CMSList list = new CMSList();
        for (int i = 0; i < 3; i++) {
            list.add(new NoticiaItem());
        }
        MenuItem section = new MenuItem();
        Feed feed = new Feed();
        // The menu item travels in the arguments; the host receives that same instance on attach.
        feed.setArguments(UECMSListFragment.createArguments(section));
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        assertSame(section, host.attached);

        UEAdItem middle = ad(2);
        // -1 and a position past the end are left out.
        var adapter = feed.new CMSListArrayAdapter(list, Arrays.asList(ad(0), middle, ad(-1), ad(9)));
        // Three news rows plus the slots at 0 and 2 give 5; -1 is skipped and 9 is past the last
        // row.
        assertEquals(5, adapter.getItemCount());
        // Both slots share one view type.
        assertEquals(adapter.getItemViewType(0), adapter.getItemViewType(2));

        FrameLayout parent = new FrameLayout(host);
        // Rows are [ad 0, news 0, ad 2, news 1, news 2], so adapter position 3 is news index 1,
        // which is the position the click reports.
        var row = adapter.onCreateViewHolder(parent, adapter.getItemViewType(3));
        adapter.onBindViewHolder(row, 3);
        row.itemView.performClick();
        assertSame(list, host.clickedList);
        assertEquals(1, host.clickedPosition);
        // The clicked view carries the section as its tag.
        assertSame(section, host.clickedView.getTag());

        var hueco = adapter.onCreateViewHolder(parent, adapter.getItemViewType(2));
        adapter.onBindViewHolder(hueco, 2);
        // The second bind of the same slot must not call onBindHueco again.
        adapter.onBindViewHolder(hueco, 2);
        assertEquals(Arrays.asList(middle), feed.filled);

        // After hideHueco, a rebind collapses the slot to GONE with zero height, but the row
        // stays, so the count is still 5.
        adapter.hideHueco(middle, null);
        adapter.onBindViewHolder(hueco, 2);
        assertEquals(View.GONE, hueco.itemView.getVisibility());
        assertEquals(0, hueco.itemView.getLayoutParams().height);
        assertEquals(5, adapter.getItemCount());
    }
}
