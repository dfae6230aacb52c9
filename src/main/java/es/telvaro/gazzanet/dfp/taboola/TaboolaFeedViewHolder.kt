/*
 * Shows a Taboola classic feed unit inside a list row, and hides the row for any other cell type.
 * onCreateViewHolder inflates the row layout. onBindViewHolder builds the unit from the cell's
 * page URL, page type, placement and mode, puts it in the row's container and asks it to fetch
 * content. Organic recommendations open in the app's own detail screen, and other clicks go to the
 * listener's default handling.
 */
package es.telvaro.gazzanet.dfp.taboola

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.taboola.android.Taboola
import com.taboola.android.TBLClassicUnit
import com.taboola.android.listeners.TBLClassicListener
import com.ue.projects.framework.uecmsparser.datatypes.CMSCell
import com.ue.projects.framework.uecoreeditorial.holders.UEViewHolder

import es.telvaro.gazzanet.R
import es.telvaro.gazzanet.activities.CMSSingleDetailActivity

class TaboolaFeedViewHolder(itemView: View) : UEViewHolder(itemView) {

    /**
     * Replaced by a newly built unit each time a Taboola cell is bound, and stays null for rows
     * that never bound one.
     */
    private var taboolaWidget: TBLClassicUnit? = null

    override fun recycleHolder() {
    }

    companion object {
        fun onCreateViewHolder(viewGroup: ViewGroup): TaboolaFeedViewHolder {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.row_taboola_feed, viewGroup, false)
            return TaboolaFeedViewHolder(view)
        }
    }

    override fun hasToPreload(): Boolean {
        return false
    }

    fun onBindViewHolder(item: CMSCell) {
        // Rows are reused, so visibility is set in both branches: a row hidden for an earlier
        // non-Taboola cell becomes visible again here.
        if (item is TaboolaCMSItem) {
            itemView.visibility = View.VISIBLE
            val taboolaPage = Taboola.getClassicPage(item.pageUrl, item.pageType)
            taboolaWidget = taboolaPage.build(context, item.placement, item.mode, 2,
                object : TBLClassicListener() {
                    override fun onItemClick(
                        placementName: String?,
                        itemId: String?,
                        clickUrl: String?,
                        isOrganic: Boolean,
                        customData: String?
                    ): Boolean {
                        return if (isOrganic) {
                            val intent = Intent(context, CMSSingleDetailActivity::class.java)
                            intent.putExtra("arg_url_cms_item", "${clickUrl}json")
                            intent.putExtra("arg_from", "taboola")
                            intent.putExtra("arg_tipo_cms_item", "noticia")
                            context.startActivity(intent)
                            false
                        } else {
                            super.onItemClick(placementName, itemId, clickUrl, isOrganic, customData)
                        }
                    }
                })
            val taboolaContainer = itemView.findViewById<FrameLayout>(R.id.container__taboola)
            // With ?. a layout lacking the container skips adding the unit, yet fetchContent is
            // still called on it.
            taboolaContainer?.addView(taboolaWidget)
            taboolaWidget?.fetchContent()
        } else {
            itemView.visibility = View.GONE
        }
    }

}
