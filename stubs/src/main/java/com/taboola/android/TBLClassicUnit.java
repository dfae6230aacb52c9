// Stand-in for Taboola's classic unit (com.taboola.android.TBLClassicUnit): a plain view with a label.
package com.taboola.android;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taboola.android.listeners.TBLClassicListener;

/** Shows "Contenuti sponsorizzati"; there is no content to fetch here. */
public class TBLClassicUnit extends FrameLayout {

    private final TBLClassicListener classicListener;

    TBLClassicUnit(Context context, TBLClassicListener listener) {
        super(context);
        classicListener = listener;
        TextView label = new TextView(context);
        label.setText("Contenuti sponsorizzati");
        label.setPadding(16, 16, 16, 16);
        addView(label);
    }

    public void fetchContent() {
    }

    public TBLClassicListener getClassicListener() {
        return classicListener;
    }
}
