/*
 * Shows search results in a RecyclerView with two row kinds. Any item whose type is "SHOW_MORE"
 * gets the shared show-more holder, wired to the show-more listener; every other item gets a news
 * row. getItemViewType picks the kind, onCreateViewHolder inflates it, and onBindViewHolder fills
 * only news rows. A news row takes its title, section and reformatted date from the item and sends
 * taps to the interaction listener. setItems only swaps the list reference, so the view is not
 * told of the change here.
 */
package es.telvaro.gazzanet.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ue.projects.framework.uecmsparser.datatypes.CMSItem;
import com.ue.projects.framework.uecmsparser.datatypes.NoticiaItem;

import es.telvaro.gazzanet.R;
import es.telvaro.gazzanet.holders.noticias.ShowMoreViewHolder;
import es.telvaro.gazzanet.listeners.NoticiaItemInteractionListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/** Search results: a row per news item, plus the "SHOW_MORE" sentinel row while more remain. */
public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes that getItemViewType returns and onCreateViewHolder reads back to choose the
     * holder.
     */
    private static final int TYPE_NOTICIA = 0;
    private static final int TYPE_SHOW_MORE = 1;

    /**
     * May be null, in which case getItemCount reports 0; setItems replaces it.
     */
    private List<CMSItem> mItems;
    private final NoticiaItemInteractionListener mListener;
    private final ShowMoreViewHolder.OnShowMoreListener mShowMoreListener;

    public SearchAdapter(List<CMSItem> items, NoticiaItemInteractionListener listener, ShowMoreViewHolder.OnShowMoreListener showMoreListener) {
        mItems = items;
        mListener = listener;
        mShowMoreListener = showMoreListener;
    }

    /**
     * No notify call is made, so the shown rows change only after the caller notifies the adapter.
     */
    public void setItems(List<CMSItem> items) {
        mItems = items;
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView only asks for positions below getItemCount, which is 0 for a null list, so
        // get is not reached with a null list.
        return "SHOW_MORE".equals(mItems.get(position).getType()) ? TYPE_SHOW_MORE : TYPE_NOTICIA;
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_SHOW_MORE) {
            return ShowMoreViewHolder.onCreateViewHolder(parent, mShowMoreListener);
        }
        return new NoticiaViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_search_noticia, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Show-more rows get nothing at bind time; their only wiring is the listener passed when
        // they are created.
        if (holder instanceof NoticiaViewHolder) {
            ((NoticiaViewHolder) holder).bind(mItems.get(position));
        }
    }

    /** "Sun, 12 May 2024 09:07:00 +0200" (the parser's format) -> "12/05/2024 09:07"; other text as is. */
    static String formatDate(String publishedAt) {
        // Parses with an English locale so names such as "Sun" and "May" match, then prints the
        // digits-only pattern. Text that doesn't match the pattern from its start, such as an
        // already formatted "12/05/2024 09:07", raises ParseException and comes back unchanged.
        try {
            return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ITALIAN)
                    .format(new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH).parse(publishedAt));
        } catch (ParseException e) {
            return publishedAt;
        }
    }

    private class NoticiaViewHolder extends RecyclerView.ViewHolder {

        NoticiaViewHolder(View itemView) {
            super(itemView);
        }

        void bind(final CMSItem item) {
            setText(R.id.search_noticia_title, item.getTitulo());
            if (item instanceof NoticiaItem) {
                setText(R.id.search_noticia_section, ((NoticiaItem) item).getCintillo());
                // Section and date are set only for a NoticiaItem; for other items these views
                // keep whatever an earlier bind left in the recycled row.
                setText(R.id.search_noticia_date, formatDate(((NoticiaItem) item).getPublishedAt()));
            }
            // The position is read at tap time rather than bind time, so it follows later inserts
            // or moves; it is NO_POSITION (-1) if the row was removed.
            itemView.setOnClickListener(view -> mListener.onNoticiaClick(getBindingAdapterPosition(), view));
            // Captures the bound item itself, while the row click hands over a position instead.
            itemView.findViewById(R.id.search_noticia_share).setOnClickListener(view -> mListener.onShareItemClicked(item));
        }

        private void setText(int id, String text) {
            ((TextView) itemView.findViewById(id)).setText(text);
        }
    }
}
