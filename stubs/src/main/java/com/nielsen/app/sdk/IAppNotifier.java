// Stand-in for Nielsen's App SDK event listener (com.nielsen.app.sdk.IAppNotifier): the type AppSdk takes, no events here.
package com.nielsen.app.sdk;

public interface IAppNotifier {
}
