package com.ue.projects.framework.ueanalitica.nielsen;

/** The Nielsen measurement tracker. */
public class UENielsenTracker {

    /** The opt-out page is given by Nielsen's measurement SDK, which this build has not: none. */
    public String getOptOutURL() {
        return null;
    }
}
