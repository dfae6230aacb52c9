package com.ue.projects.framework.uecoreeditorial;

/**
 * Content that wants to know when the drawer menu opens or closes.
 */
public interface UEMenuObserver {

    void onMenuOpened();

    void onMenuClosed();
}
