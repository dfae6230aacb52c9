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

/**
 * Search results: one row per news item, plus the "SHOW_MORE" sentinel row the fragment appends
 * while more results remain on the server.
 */
public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_NOTICIA = 0;
    private static final int TYPE_SHOW_MORE = 1;

    private List<CMSItem> mItems;
    private final NoticiaItemInteractionListener mListener;
    private final ShowMoreViewHolder.OnShowMoreListener mShowMoreListener;

    public SearchAdapter(List<CMSItem> items, NoticiaItemInteractionListener listener, ShowMoreViewHolder.OnShowMoreListener showMoreListener) {
        mItems = items;
        mListener = listener;
        mShowMoreListener = showMoreListener;
    }

    /**
     * Shows the given list (kept by reference, as the fragment shares it).
     */
    public void setItems(List<CMSItem> items) {
        mItems = items;
    }

    @Override
    public int getItemViewType(int position) {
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
        if (holder instanceof NoticiaViewHolder) {
            ((NoticiaViewHolder) holder).bind(mItems.get(position));
        }
    }

    /**
     * "Sun, 12 May 2024 09:07:00 +0200" (the parser's format) -> "12/05/2024 09:07"; other text as is.
     */
    static String formatDate(String publishedAt) {
        try {
            SimpleDateFormat parserFormat = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
            return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ITALIAN).format(parserFormat.parse(publishedAt));
        } catch (ParseException e) {
            return publishedAt;
        }
    }

    private class NoticiaViewHolder extends RecyclerView.ViewHolder {

        private final TextView mTitle;
        private final TextView mSection;
        private final TextView mDate;
        private final View mShare;

        NoticiaViewHolder(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.search_noticia_title);
            mSection = itemView.findViewById(R.id.search_noticia_section);
            mDate = itemView.findViewById(R.id.search_noticia_date);
            mShare = itemView.findViewById(R.id.search_noticia_share);
        }

        void bind(final CMSItem item) {
            mTitle.setText(item.getTitulo());
            if (item instanceof NoticiaItem) {
                mSection.setText(((NoticiaItem) item).getCintillo());
                mDate.setText(formatDate(((NoticiaItem) item).getPublishedAt()));
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onNoticiaClick(getBindingAdapterPosition(), view);
                }
            });
            mShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onShareItemClicked(item);
                }
            });
        }
    }
}
