// Stand-in for Taboola's unit listener (com.taboola.android.listeners.TBLClassicListener).
package com.taboola.android.listeners;

public class TBLClassicListener {

    /** Returns true when the SDK should open the item itself (the default). */
    public boolean onItemClick(String placementName, String itemId, String clickUrl, boolean isOrganic, String customData) {
        return true;
    }
}
