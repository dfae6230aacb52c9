// Stand-in for Nielsen's App SDK event listener (com.nielsen.app.sdk.IAppNotifier).
package com.nielsen.app.sdk;

public interface IAppNotifier {

    void onAppSdkEvent(long timestamp, int code, String description);
}
