package es.telvaro.gazzanet.holders.noticias.outbrain;

import android.view.View;

import com.outbrain.OBSDK.Entities.OBRecommendation;
import com.ue.projects.framework.uecmsparser.datatypes.CMSCell;

import java.util.ArrayList;

/** The Outbrain cell of an article: the recommendations fetched for its URL. */
public class OutbrainCMSItem extends CMSCell {

    private ArrayList<OBRecommendation> cmsItems;

    public ArrayList<OBRecommendation> getCmsItems() {
        return cmsItems;
    }

    public void setCmsItems(ArrayList<OBRecommendation> cmsItems) {
        this.cmsItems = cmsItems;
    }

    /** Taps on the Outbrain logo (its "what is" page) or on a recommendation. */
    public interface OnOutbrainItemClickListener {
        void onOutbrainTitleClickListener(View view, String url);

        void onOutbrainItemClickListener(View view, String title, String url);
    }
}
