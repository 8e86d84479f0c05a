/*
 * Drives the launched activity as the game would. An AB config from a system property is set
 * before launch. Each call string is then matched by reflection to a public activity method and
 * invoked, with the main looper idled after each call. It ends by printing any vibration and any
 * showing dialog, then tears the activity down.
 */
package cn.veltefen.quanmqs;

import android.app.AlertDialog;

import cn.veltefen.sdk.plugin.VeltefenEvent;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does and plays the game's part: -Dabconfig is the AB config that
 * the remote config service delivers, -Dcalls the activity's methods that the game's scripts call
 * by name, e.g. "ShowAds,Lottery;SendEvent,level_end,level-3|car-7;Vibrate,2;OnExitGame".
 * Run it with: mvn -B test -Dtest=GameExample -Dcalls=...
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    @Test
    public void run() throws Exception {
        // Sends the stubs' log lines to standard output so the run shows them.
        ShadowLog.stream = System.out;
        String abconfig = System.getProperty("abconfig");
        if (abconfig != null) {
            VeltefenEvent.getInstance().setAbconfig(new JSONObject(abconfig));
        }
        ActivityController<UnityPlayerActivity> controller = UnityPlayerActivityTest.launch();
        UnityPlayerActivity activity = controller.get();
        // An unset property splits to one empty string, which the check below skips, as it does an
        // empty piece from ";;".
        for (String call : System.getProperty("calls", "").split(";")) {
            if (call.isEmpty()) {
                continue;
            }
            String[] parts = call.split(",");
            for (Method method : UnityPlayerActivity.class.getMethods()) {
                // Matches on name and argument count only, so "Vibrate,2" finds Vibrate with one
                // parameter; an unknown name invokes nothing.
                if (method.getName().equals(parts[0]) && method.getParameterCount() == parts.length - 1) {
                    Object[] args = new Object[parts.length - 1];
                    for (int i = 0; i < args.length; i++) {
                        // An int parameter is parsed, so "2" becomes 2 and a non-number throws;
                        // any other parameter gets the raw text, which cannot contain a comma.
                        args[i] = method.getParameterTypes()[i] == int.class ? Integer.valueOf(parts[i + 1]) : parts[i + 1];
                    }
                    System.out.println("> " + call);
                    method.invoke(activity, args);
                }
            }
            ShadowLooper.idleMainLooper();
        }
        long vibration = shadowOf(activity.vibrator).getMilliseconds();
        if (vibration > 0) {
            System.out.println("vibrated " + vibration + " ms");
        }
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
        }
        controller.pause().stop().destroy();
    }
}
