// A plain stand-in for the ad SDK's reward ads, not the SDK: no ad is fetched; an ad on a floor
// plays to its end at once.
package cn.veltefen.sdk.plugin;

import android.app.Activity;

import cn.veltefen.sdk.AdConstants;
import cn.veltefen.sdk.Veltefen;
import cn.veltefen.sdk.listener.IVeltefenListener;
import cn.veltefen.sdk.utils.Logger;

public class VeltefenAd {
    private static final VeltefenAd INSTANCE = new VeltefenAd();

    public static VeltefenAd getInstance() {
        return INSTANCE;
    }

    public void requestPermissionIfNecessary() {
        Logger.i("requestPermissionIfNecessary");
    }

    /** A nonzero code: no ad was shown and nothing is reported. */
    public Result showRewardAd(String floor, Activity activity) {
        IVeltefenListener listener = Veltefen.getInstance().getListener();
        if (floor.isEmpty()) {
            Logger.i("showRewardAd: no floor, no ad");
            return new Result(1);
        }
        Logger.i("showRewardAd " + floor);
        listener.onRewardAdPlayStateChanged(floor, AdConstants.RewardPlayState.PLAY_REWARD_VERIFY, true, 0, null);
        listener.onRewardAdPlayStateChanged(floor, AdConstants.RewardPlayState.PLAY_CLOSE, true, 0, null);
        return new Result(0);
    }

    public static class Result {
        private final int code;

        Result(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
