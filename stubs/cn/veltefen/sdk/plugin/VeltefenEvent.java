// A plain stand-in for the ad SDK's events and AB config, not the SDK: events are logged, and the
// AB config is what the remote config service would deliver, set by whoever plays that service.
package cn.veltefen.sdk.plugin;

import java.util.Map;

import org.json.JSONObject;

import cn.veltefen.sdk.utils.Logger;

public class VeltefenEvent {
    private static final VeltefenEvent INSTANCE = new VeltefenEvent();
    private JSONObject abconfig;

    public static VeltefenEvent getInstance() {
        return INSTANCE;
    }

    public JSONObject getAbconfig() {
        return abconfig;
    }

    public void setAbconfig(JSONObject abconfig) {
        this.abconfig = abconfig;
    }

    public void sendEvent(String key, Map<String, String> map) {
        Logger.i("sendEvent " + key + " " + map);
    }
}
