// A plain stand-in for the ad SDK's logger, not the SDK.
package cn.veltefen.sdk.utils;

import android.util.Log;

public class Logger {
    public static void i(String msg) {
        Log.i("Veltefen", msg);
    }
}
