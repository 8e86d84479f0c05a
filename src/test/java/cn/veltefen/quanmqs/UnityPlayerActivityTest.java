/*
 * Tests the launcher activity and its application against the stubs, checking results mostly
 * through the log lines the stubs write: "Veltefen" for the ad SDK and "UnityPlayer" for the
 * engine, read back with logs and messages. GameExample shares launch, and most tests start from
 * it. The AB config lives in a stub singleton, so a test that sets it clears it again before later
 * launches can read it.
 */
package cn.veltefen.quanmqs;

import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;

import cn.veltefen.sdk.AdConstants;
import cn.veltefen.sdk.Veltefen;
import cn.veltefen.sdk.listener.IVeltefenListener;
import cn.veltefen.sdk.plugin.VeltefenEvent;

import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVibrator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(org.robolectric.RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

    /** Starts the launcher activity as the launcher does: the package's launch intent, then create, start, resume. */
    static ActivityController<UnityPlayerActivity> launch() {
        // The cast fails unless the manifest's application class is App.
        App app = (App) RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Checks that the launcher entry resolves to this activity; a package with no launch
        // intent fails here on a null intent.
        assertEquals(UnityPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start, postCreate, resume and visible in that order.
        return Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup();
    }

    /** What the stand-ins logged under a tag, in order. */
    static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    /**
     * Keeps the UnitySendMessage lines addressed to one game object and strips the prefix:
     * "UnitySendMessage AndroidManager.AdsCallBack Success" gives "AdsCallBack Success".
     */
    static List<String> messages(String object) {
        List<String> out = new ArrayList<>();
        for (String msg : logs("UnityPlayer")) {
            if (msg.startsWith("UnitySendMessage " + object + ".")) {
                out.add(msg.substring(("UnitySendMessage " + object + ".").length()));
            }
        }
        return out;
    }

    @Test
    public void appStartHandsItselfToTheAdSdkAndStartsUmeng() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        // The stub logs this when App hands its context to the SDK, with the package name
        // appended.
        assertTrue(logs("Veltefen").contains("attachBaseContext cn.veltefen.quanmqs"));
        assertTrue(UMConfigure.getInitStatus());
    }

    @Test
    public void gameScreenShowsTheFocusedPlayerAndInitsTheSdk() {
        UnityPlayerActivity activity = launch().get();
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertSame(activity.mUnityPlayer, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(activity.mUnityPlayer.hasFocus());
        assertNotNull(activity.vibrator);
        List<String> sdk = logs("Veltefen");
        // The stub reports code 0 only if a context was attached first, so this also shows that
        // App attached its context before the activity's init.
        assertTrue(sdk.contains("init: code=0, msg=app 10185 initialized"));
        // Requires the permission request to be logged after the init result; a missing request
        // gives -1 and fails.
        assertTrue(sdk.indexOf("requestPermissionIfNecessary") > sdk.indexOf("init: code=0, msg=app 10185 initialized"));
    }

    /** The PlatformSetting messages that a start with this AB config sends. */
    static List<String> platformSettings(JSONObject config) {
        // The config is cleared in finally, even if launch throws, since the stub singleton would
        // otherwise hand it to every later launch.
        VeltefenEvent.getInstance().setAbconfig(config);
        try {
            launch();
        } finally {
            VeltefenEvent.getInstance().setAbconfig(null);
        }
        // The count is cumulative over a test, so the second call in the missing-or-broken test
        // also sees whatever the first launch sent.
        return messages("PlatformSetting");
    }

    @Test
    public void abConfigReachesTheGameInOrder() throws Exception {
        // Each value is JSON text held in a string, not a nested object.
        JSONObject config = new JSONObject()
                .put("guidelevel", "{\"reword\":\"hard\"}")
                .put("gold", "{\"reword\":\"LESS\"}")
                .put("challenge", "{\"reword\":\"more\"}");
        // The whole list is compared, so both the ten messages and their order are fixed by the
        // launch.
        assertEquals(Arrays.asList("SetCharactorGuideTpye 2", "SetRotateTipTpye 1", "SetSignInBtnTpye 1",
                "SetCarUnlockTpye 1", "SetCoinCreatTpye 1", "SetDistanceGameTpye 2", "SetADTpye 1",
                "SetNewCarUnlockTpye 1", "SetADShowType 1", "SetGameGuideType 1"), platformSettings(config));
    }

    @Test
    public void abConfigThatIsMissingOrBrokenSendsNothing() throws Exception {
        assertEquals(0, platformSettings(null).size());
        // A value that is not JSON text, like "less", yields no messages at all, not just none for
        // that key.
        assertEquals(0, platformSettings(new JSONObject().put("gold", "less")).size());
    }

    @Test
    public void rewardAdOnAFloorPlaysToSuccess() {
        // The log shows that the Lottery tag reaches the SDK as floor 5; the stub then reports
        // verify and close at once, giving one Success.
        launch().get().ShowAds("Lottery");
        assertTrue(logs("Veltefen").contains("showRewardAd 5"));
        assertEquals(Arrays.asList("AdsCallBack Success"), messages("AndroidManager"));
    }

    @Test
    public void rewardAdFailures() {
        UnityPlayerActivity activity = launch().get();
        IVeltefenListener listener = Veltefen.getInstance().getListener();
        // A verify from an earlier ad does not carry over: an unknown tag shows nothing, and the close
        // that follows has no verify of its own.
        listener.onRewardAdPlayStateChanged("5", AdConstants.RewardPlayState.PLAY_REWARD_VERIFY, true, 0, null);
        activity.ShowAds("NoSuchTag");
        listener.onRewardAdPlayStateChanged("5", AdConstants.RewardPlayState.PLAY_CLOSE, true, 0, null);
        // The list order ties LoadFail to the ShowAds call and Fail to the close.
        assertEquals(Arrays.asList("AdsCallBack LoadFail", "AdsCallBack Fail"), messages("AndroidManager"));
    }

    @Test
    public void sendEventParsesThePairsForBothSdks() {
        UnityPlayerActivity activity = launch().get();
        activity.SendEvent("level_end", "level-3|car-7");
        // The empty piece between "||" is dropped rather than failing the parse.
        activity.SendEvent("skip", "a-1||b-2");
        List<String> sdk = logs("Veltefen");
        // The expected text relies on the map printing pairs in the order they were given.
        assertTrue(sdk.contains("sendEvent level_end {level=3, car=7}"));
        assertTrue(sdk.contains("sendEvent skip {a=1, b=2}"));
    }

    @Test
    public void vibrateTakesTheModesLength() {
        UnityPlayerActivity activity = launch().get();
        ShadowVibrator vibrator = shadowOf(activity.vibrator);
        // Mode 4 is outside 1 to 3 and starts no vibration.
        activity.Vibrate(4);
        assertFalse(vibrator.isVibrating());
        int[] lengths = {10, 20, 50};
        for (int mode = 1; mode <= 3; mode++) {
            activity.Vibrate(mode);
            // getMilliseconds is the last length requested, so mode 2 must give lengths[1] = 20.
            assertEquals(lengths[mode - 1], vibrator.getMilliseconds());
        }
    }

    @Test
    public void exitPromptAsksAndCancelDismisses() {
        launch().get().OnExitGame();
        // Idling lets anything OnExitGame posted to the main thread run before the dialog is read.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("温馨提示", shadowOf(dialog).getTitle().toString());
        assertEquals("确认要退出游戏吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idled again so any work the click posted runs before the check.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void lifecycleReachesThePlayer() {
        ActivityController<UnityPlayerActivity> controller = launch();
        UnityPlayerActivity activity = controller.get();
        Intent newest = new Intent(Intent.ACTION_VIEW);
        controller.newIntent(newest);
        // The activity must keep the newest intent, because getIntent returns it afterwards.
        assertSame(newest, activity.getIntent());
        activity.onLowMemory();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        // These three memory calls yield only two lowMemory entries in the expected list below.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        controller.windowFocusChanged(false);
        controller.pause().stop().destroy();
        List<String> player = new ArrayList<>();
        for (String msg : logs("UnityPlayer")) {
            // Only the first word is kept, so "windowFocusChanged false" counts as
            // "windowFocusChanged" and arguments go unchecked; start and resume come from launch.
            player.add(msg.split(" ")[0]);
        }
        assertEquals(Arrays.asList("start", "resume", "lowMemory", "lowMemory",
                "configurationChanged", "windowFocusChanged", "pause", "stop", "destroy"), player);
    }

    @Test
    public void inputGoesToThePlayer() {
        UnityPlayerActivity activity = launch().get();
        long now = SystemClock.uptimeMillis();
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        // This constructor builds an ACTION_MULTIPLE event carrying the characters "ab".
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(now, "ab", 0, 0)));
        assertTrue(activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        MotionEvent scroll = MotionEvent.obtain(now, now, MotionEvent.ACTION_SCROLL, 1, 1, 0);
        // Marks the scroll as coming from a pointer device, as a mouse wheel event would be.
        scroll.setSource(InputDevice.SOURCE_CLASS_POINTER);
        assertTrue(activity.dispatchGenericMotionEvent(scroll));
        int injected = 0;
        for (String msg : logs("UnityPlayer")) {
            if (msg.startsWith("injectEvent")) {
                injected++;
            }
        }
        // Three key events, one touch and one scroll: the five dispatches must give five
        // injectEvent lines.
        assertEquals(5, injected);
    }
}
