package cn.veltefen.quanmqs;

import android.app.Application;
import android.content.Context;

import cn.veltefen.sdk.Veltefen;

import com.umeng.commonsdk.UMConfigure;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "Taptap", UMConfigure.DEVICE_TYPE_PHONE, null);
    }
    @Override
    protected void attachBaseContext(Context base){
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext, so the application's own context is attached before
        // it is handed to Veltefen.
        Veltefen.getInstance().attachBaseContext(this);
    }
}
