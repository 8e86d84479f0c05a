// A plain stand-in for the ad SDK's listener, not the SDK.
package cn.veltefen.sdk.listener;

import cn.veltefen.sdk.AdConstants;

public interface IVeltefenListener {
    void onInit(int code, String msg);

    void onRewardAdPlayStateChanged(String tag, AdConstants.RewardPlayState state, boolean isVideoCached, int errorState, String errorMsg);

    void onRewardAdLoadStateChanged(String tag, AdConstants.RewardLoadState state);
}
