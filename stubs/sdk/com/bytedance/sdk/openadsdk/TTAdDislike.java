// Stand-in for the ad SDK's TTAdDislike: holds the dislike ("不感兴趣") callback type.
package com.bytedance.sdk.openadsdk;

/**
 * No showDislikeDialog here, unlike the SDK's TTAdDislike.
 */
public interface TTAdDislike {
    /** Told when the user dislikes an ad. */
    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
