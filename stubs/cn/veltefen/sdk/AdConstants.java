// A plain stand-in for the ad SDK's constants, not the SDK.
package cn.veltefen.sdk;

public class AdConstants {
    public enum RewardPlayState { PLAY_REWARD_VERIFY, PLAY_CLOSE }

    // No load state is reported by this stand-in.
    public enum RewardLoadState { }
}
