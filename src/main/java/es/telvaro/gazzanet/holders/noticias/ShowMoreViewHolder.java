/*
 * Row holder that turns a click anywhere on its view into onShowMoreNews. onCreateViewHolder
 * inflates row_show_more into the parent without attaching it, as RecyclerView requires.
 */
package es.telvaro.gazzanet.holders.noticias;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import es.telvaro.gazzanet.R;

/** The "show more" row ending a paged list: a click asks the listener for the next page. */
public class ShowMoreViewHolder extends RecyclerView.ViewHolder {

    public interface OnShowMoreListener {
        void onShowMoreNews();
    }

    public ShowMoreViewHolder(View itemView, final OnShowMoreListener listener) {
        super(itemView);
        itemView.setOnClickListener(view -> {
            // A null listener leaves the row clickable but silent.
            if (listener != null) listener.onShowMoreNews();
        });
    }

    public static ShowMoreViewHolder onCreateViewHolder(ViewGroup parent, OnShowMoreListener listener) {
        return new ShowMoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_show_more, parent, false), listener);
    }
}
