package com.ue.projects.framework.ueanalitica.nielsen;

/**
 * Nielsen tracker: only keeps the opt-out page URL.
 */
public class UENielsenTracker {

    private String mOptOutURL;

    /**
     * The opt-out page, or null when none was set.
     */
    public String getOptOutURL() {
        return mOptOutURL;
    }

    public void setOptOutURL(String optOutURL) {
        mOptOutURL = optOutURL;
    }
}
