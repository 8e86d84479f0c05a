// A plain stand-in for the ad SDK's entry point, not the SDK: init succeeds once the application
// context has been attached, and reports its result to the listener.
package cn.veltefen.sdk;

import android.content.Context;

import cn.veltefen.sdk.listener.IVeltefenListener;
import cn.veltefen.sdk.utils.Logger;

public class Veltefen {
    private static final Veltefen INSTANCE = new Veltefen();
    private Context context;
    private IVeltefenListener listener;

    public static Veltefen getInstance() {
        return INSTANCE;
    }

    public void attachBaseContext(Context context) {
        this.context = context;
        Logger.i("attachBaseContext " + context.getPackageName());
    }

    public void setListener(IVeltefenListener listener) {
        this.listener = listener;
    }

    public IVeltefenListener getListener() {
        return listener;
    }

    public void init(int appId, String appKey) {
        if (context == null) {
            listener.onInit(-1, "no context attached");
        } else {
            listener.onInit(0, "app " + appId + " initialized");
        }
    }
}
