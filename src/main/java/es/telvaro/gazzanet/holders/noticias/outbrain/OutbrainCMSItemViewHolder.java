/*
 * Shows a list of Outbrain recommendations from a CMS cell on a news detail screen. A static
 * factory inflates the cell layout and wraps it in this holder. The bind method casts the cell to
 * OutbrainCMSItem, clears the container and inflates one row per recommendation, with title,
 * author, section and a thumbnail loaded by Picasso. Taps on the logo and on each row go to the
 * supplied listener. recycleHolder empties the container when the holder is recycled.
 */
package es.telvaro.gazzanet.holders.noticias.outbrain;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.outbrain.OBSDK.Entities.OBRecommendation;
import com.outbrain.OBSDK.Outbrain;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.ue.projects.framework.uecmsparser.datatypes.CMSCell;
import com.ue.projects.framework.uecoreeditorial.holders.UEViewHolder;

import es.telvaro.gazzanet.R;

import java.util.ArrayList;

public class OutbrainCMSItemViewHolder extends UEViewHolder {

    /**
     * Parent of the per-recommendation rows, which are rebuilt on every bind.
     */
    private LinearLayout mOutbrainContainer;
    private TextView mTitle;
    private View mOutbrainTitle;

    /**
     * The null check covers a layout that lacks the container id, where findViewById returns null.
     */
    @Override
    public void recycleHolder() {
        if (mOutbrainContainer != null) {
            mOutbrainContainer.removeAllViews();
        }

    }

    public OutbrainCMSItemViewHolder(View itemView) {
        super(itemView);
        mOutbrainContainer = itemView.findViewById(R.id.noticia_detail_outbrain_cell_container);
        mTitle = itemView.findViewById(R.id.noticia_detail_outbrain_cell_title);
        mOutbrainTitle = itemView.findViewById(R.id.noticia_detail_outbrain_cell_logo);
    }

    /**
     * attachToRoot is false because RecyclerView attaches the item view itself.
     */
    public static RecyclerView.ViewHolder onCreateViewHolderOutbrainCMSItem(ViewGroup parent) {
        return new OutbrainCMSItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.noticia_detail_outbrain_cell, parent, false));
    }

    public void onBindViewHolderOutbrainCMSItems(CMSCell cmsCell, final OutbrainCMSItem.OnOutbrainItemClickListener listener) {

        // A CMSCell of another type throws ClassCastException here, while null passes the cast and
        // reaches the hidden-cell branch below.
        final OutbrainCMSItem item = (OutbrainCMSItem) cmsCell;

        // The logo is made visible again on each bind because the empty branch below may have
        // hidden it on an earlier bind of this recycled holder.
        if(mOutbrainTitle != null) {
            mOutbrainTitle.setVisibility(View.VISIBLE);
            mOutbrainTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onOutbrainTitleClickListener(mOutbrainTitle, "http://www.outbrain.com/what-is/default/it-mobile");
                }
            });
        }
        if (mOutbrainContainer != null) {
            // Clearing first keeps a rebind from appending new rows after the old ones.
            mOutbrainContainer.removeAllViews();
            // Without recommendations the whole cell hides, as it does for a missing item.
            if (item != null && item.getCmsItems() != null && item.getCmsItems().size() > 0) {
                ArrayList<OBRecommendation> recommendations = item.getCmsItems();
                if (recommendations != null && recommendations.size() > 0) {
                    mOutbrainContainer.setVisibility(View.VISIBLE);
                    if (mTitle != null) {
                        mTitle.setVisibility(View.VISIBLE);
                    }
                    int recommendationCount = recommendations.size();
                    for (int counter = 0; counter < recommendationCount; counter++) {
                        final OBRecommendation outbrainItem = recommendations.get(counter);
                        final String titulo = outbrainItem.getContent();
                        final String author = outbrainItem.getAuthor();
                        final String section = outbrainItem.getSourceName();
                        // Inflated with a null parent, so the root layout parameters in the row
                        // XML are not applied and addView uses LinearLayout defaults.
                        final View element = LayoutInflater.from(mOutbrainContainer.getContext()).inflate(R.layout.noticia_detail_outbrain_cell_item, null);
                        TextView tv = element.findViewById(R.id.outbrain_item_title_text);
                        // Html.fromHtml turns markup and entities in the title into styled text.
                        tv.setText(Html.fromHtml(titulo));
                        // An empty or null author hides its view instead of leaving a blank line,
                        // and the section below follows the same rule.
                        if(!TextUtils.isEmpty(author)) {
                            tv = element.findViewById(R.id.outbrain_item_author_text);
                            tv.setText(Html.fromHtml(author));
                        } else {
                            element.findViewById(R.id.outbrain_item_author_text).setVisibility(View.GONE);
                        }
                        if(!TextUtils.isEmpty(section)) {
                            tv = element.findViewById(R.id.outbrain_item_section_text);
                            tv.setText(Html.fromHtml(section));
                        } else {
                            element.findViewById(R.id.outbrain_item_section_text).setVisibility(View.GONE);
                        }
                        final ImageView outbrainImage = element.findViewById(R.id.outbrain_item_image);
                        // With an empty URL nothing is loaded and the image keeps whatever the row
                        // layout gives it.
                        if(!TextUtils.isEmpty(outbrainItem.getThumbnail().getUrl())) {
                            // resize(800, 0) scales the image to 800 px wide, and the 0 height
                            // keeps the aspect ratio. The placeholder shows while the image loads.
                            Picasso.get().load(outbrainItem.getThumbnail().getUrl()).resize(800, 0).placeholder(R.drawable.ic_placeholder).into(outbrainImage, new Callback() {

                                @Override
                                public void onSuccess() {

                                }

                                // A failed load hides the image so the row shows text only.
                                @Override
                                public void onError(Exception e) {
                                    outbrainImage.setVisibility(View.GONE);
                                }
                            });
                        }
                        element.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The URL is worked out through the Outbrain SDK only when the row
                                // is tapped.
                                String urlToOpen = Outbrain.getUrl(outbrainItem);
                                // Without a listener the tap does nothing.
                                if (listener != null) {
                                    listener.onOutbrainItemClickListener(element, titulo, urlToOpen);
                                }
                            }
                        });
                        mOutbrainContainer.addView(element);
                    }
                }
            } else {
                // A null item or one with no recommendations hides the container, the title and
                // the logo, so the cell takes no space.
                mOutbrainContainer.setVisibility(View.GONE);
                if (mTitle != null) {
                    mTitle.setVisibility(View.GONE);
                }
                if (mOutbrainTitle != null) {
                    mOutbrainTitle.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Returns false, so this holder reports that it does not need preloading.
     */
    @Override
    public boolean hasToPreload() {
        return false;
    }
}
