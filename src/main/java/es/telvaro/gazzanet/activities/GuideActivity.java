/*
 * Pages through the guide_pages strings with a ViewPager2, one row_guide_page view per string, and
 * closes when guide_close is tapped.
 */
package es.telvaro.gazzanet.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import es.telvaro.gazzanet.R;

public class GuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        final String[] pages = getResources().getStringArray(R.array.guide_pages);
        ViewPager2 pager = findViewById(R.id.guide_pager);
        // An anonymous ViewHolder subclass is needed because RecyclerView.ViewHolder is abstract.
        // Binding casts the row's root to TextView, so row_guide_page must be a TextView at its
        // root.
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_guide_page, parent, false)) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(pages[position]);
            }

            @Override
            public int getItemCount() {
                // One page per string; an empty array gives no pages.
                return pages.length;
            }
        });
        findViewById(R.id.guide_close).setOnClickListener(v -> finish());
    }
}
