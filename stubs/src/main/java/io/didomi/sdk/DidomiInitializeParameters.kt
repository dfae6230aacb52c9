// Stand-in for Didomi's initialisation options (io.didomi.sdk.DidomiInitializeParameters).
package io.didomi.sdk

class DidomiInitializeParameters(val apiKey: String)
