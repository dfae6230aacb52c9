package es.telvaro.gazzanet.holders.noticias;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import es.telvaro.gazzanet.R;

/**
 * The "show more" row at the end of a paged list: a click asks the listener for the next page.
 */
public class ShowMoreViewHolder extends RecyclerView.ViewHolder {

    /**
     * Asked for the next page of results.
     */
    public interface OnShowMoreListener {
        void onShowMoreNews();
    }

    public ShowMoreViewHolder(View itemView, final OnShowMoreListener listener) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onShowMoreNews();
                }
            }
        });
    }

    public static ShowMoreViewHolder onCreateViewHolder(ViewGroup parent, OnShowMoreListener listener) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_show_more, parent, false);
        return new ShowMoreViewHolder(view, listener);
    }
}
