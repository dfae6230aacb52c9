package com.ue.projects.framework.ueanalitica.nielsen;

/** Keeps the Nielsen opt-out page URL (null when none was set). */
public class UENielsenTracker {

    private String mOptOutURL;

    public String getOptOutURL() {
        return mOptOutURL;
    }

    public void setOptOutURL(String optOutURL) {
        mOptOutURL = optOutURL;
    }
}
