// Stand-in for the Toutiao (Pangle) ad SDK's feed ad, com.bytedance.sdk.openadsdk.TTFeedAd: the
// type only. The stand-in SDK never loads one.
package com.bytedance.sdk.openadsdk;

public interface TTFeedAd {
}
