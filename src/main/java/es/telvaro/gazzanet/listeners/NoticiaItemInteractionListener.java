/*
 * Callbacks that a news list's rows call: position-based clicks for opinion, news and album rows,
 * plus calls that carry the clicked widget's data.
 */
package es.telvaro.gazzanet.listeners;

import android.view.View;

import com.ue.projects.framework.uecmsparser.datatypes.CMSItem;
import com.ue.projects.framework.uecoreeditorial.datatype.BlogItem;
import com.ue.projects.framework.uemenu.datatypes.SectionLink;
import com.ue.projects.framework.uemenu.datatypes.StoriesWidget;

/** Clicks from the rows of a news list (positions index the adapter's list). */
public interface NoticiaItemInteractionListener {

    void onOpinionClick(int position, View v);

    void onNoticiaClick(int position, View v);

    void onAlbumClick(int position, View v);

    void onSectionLinkClick(SectionLink sectionLink);

    /**
     * Unlike the others, the implementer returns the View to show for the given stories widget.
     */
    View onCreateViewStoriesWidget(StoriesWidget storiesWidget);

    void onPremiumWidgetItemClick(View view);

    void onBlogWidgetItemClick(BlogItem blogItem);

    void onFlexWidgetItemClick(String unitId);

    void onShareItemClicked(CMSItem item);
}
