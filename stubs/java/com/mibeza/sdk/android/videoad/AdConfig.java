// Stand-in for the rich-media ad SDK's com.mibeza.sdk.android.videoad.AdConfig (the SDK is not in
// the tree): the settings an ad was served with, used only as a type by com/mibeza/**.
package com.mibeza.sdk.android.videoad;

public class AdConfig {
}
