/*
 * Hosts a Unity player as the activity's whole content and links it to the Veltefen ad and event
 * SDK and to Umeng analytics. onCreate builds the player, registers the listener and starts SDK
 * init; when init reports back, the listener asks for permissions and runs GetABConfig, which
 * turns remote config entries into "1"/"2" flags and sends them to the PlatformSetting object in
 * Unity. ShowAds and the listener share the reward_verify field, so a rewarded ad's result reaches
 * the AndroidManager object as an AdsCallBack message only when the ad closes. Lifecycle, memory,
 * focus and input callbacks are passed on to the player.
 */
package cn.veltefen.quanmqs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import cn.veltefen.sdk.AdConstants;
import cn.veltefen.sdk.Veltefen;
import cn.veltefen.sdk.listener.IVeltefenListener;
import cn.veltefen.sdk.plugin.VeltefenAd;
import cn.veltefen.sdk.plugin.VeltefenEvent;
import cn.veltefen.sdk.utils.Logger;

import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityPlayerActivity extends Activity

{

    /**
     * Created in onCreate, so every lifecycle and input override below assumes onCreate has
     * already run.
     */
    protected UnityPlayer mUnityPlayer;
    /**
     * Fetched once in onCreate and used only by Vibrate.
     */
    protected Vibrator vibrator;
    //视频广告
    private boolean reward_verify =false;
    /**
     * One flag per config key, filled in by GetABConfig in this order and sent to Unity as is.
     * Each starts at "1", so a key missing from the config keeps that value, and keys after one
     * that fails to parse keep whatever they held before.
     */
    private String result1="1";
    private String result2="1";
    private String result3="1";
    private String result4="1";
    private String result5="1";
    private String result6="1";
    private String result7="1";
    private String result8="1";
    private String result9="1";
    private String result10="1";

    @Override protected void onCreate (Bundle savedInstanceState)
    {
        // Must come before setContentView, because Android rejects window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Setup activity layout
        mUnityPlayer = new UnityPlayer(this);
        vibrator= (Vibrator) getSystemService(VIBRATOR_SERVICE);
        setContentView(mUnityPlayer);

        mUnityPlayer.requestFocus();
        // The listener is set before init so that the onInit callback that init produces has
        // somewhere to go.
        Veltefen.getInstance().setListener(listener);
        Veltefen.getInstance().init(10185,"YOUR_VELTEFEN_APP_KEY");
    }
    /**
     * Receives SDK callbacks: init completion starts the config read, and reward-ad play states
     * decide whether Unity hears Success or Fail.
     */
    private IVeltefenListener listener=new IVeltefenListener() {
        @Override public void onInit(int code, String msg){
            Logger.i("init: code=" + code + ", msg=" + msg);
            // Runs on every onInit call whatever the code is, so the config is read even when init
            // reports an error code.
            VeltefenAd.getInstance().requestPermissionIfNecessary();
            GetABConfig();
        }
        @Override public void onRewardAdPlayStateChanged(String tag, AdConstants.RewardPlayState state, boolean isVideoCached, int errorState, String errorMsg){
            // Only marks the reward as earned; nothing is sent to Unity until the close state
            // arrives.
            if(state== AdConstants.RewardPlayState.PLAY_REWARD_VERIFY){//奖励达标
                reward_verify=true;
            }
            // Close reports Success only if a verify state came after the last ShowAds reset. For
            // example, closing early without reaching verify sends "Fail".
            if(state== AdConstants.RewardPlayState.PLAY_CLOSE){
                if(reward_verify){
                    UnityPlayer.UnitySendMessage("AndroidManager","AdsCallBack","Success");
                }
                else {
                    UnityPlayer.UnitySendMessage("AndroidManager","AdsCallBack","Fail");
                }
            }
        }
        // Load-state changes are not acted on; a failed show is reported from ShowAds instead.
        @Override public void onRewardAdLoadStateChanged(String tag, AdConstants.RewardLoadState state){ }
    };
    /**
     * Reads the SDK's config object and maps ten keys to flags. Each key's value is JSON text
     * holding a "reword" field; a match with the expected word, ignoring case, gives "1" and any
     * other word gives "2". All ten flags are then posted to Unity together.
     */
    private void GetABConfig(){
        JSONObject jsonObject= VeltefenEvent.getInstance().getAbconfig();
        // With no config, no flags are sent at all.
        if(jsonObject!=null) {
            try {
                //-------------------1
                if(jsonObject.has("guidelevel")){
                    // The key's value is a string of JSON, so it is parsed a second time into its
                    // own object.
                    String data_00 = jsonObject.getString("guidelevel");
                    JSONObject jsonObject_00 = new JSONObject(data_00);//生成一个JSONObject对象
                    Log.v("Unity", jsonObject_00.toString());
                    // getString throws if "reword" is absent, which skips the remaining keys and
                    // the send to Unity.
                    String reword = jsonObject_00.getString("reword");
                    // For example {"reword":"NORMAL"} gives "1", while {"reword":"video"} gives
                    // "2".
                    if (reword.equalsIgnoreCase("normal")) {
                        result1 = "1";
                    } else {
                        result1 = "2";
                    }
                }
                //-------------------2
                if(jsonObject.has("gulideline")){
                    String data_01 = jsonObject.getString("gulideline");
                    JSONObject jsonObject_01 = new JSONObject(data_01);//生成一个JSONObject对象
                    Log.v("Unity", jsonObject_01.toString());
                    String reword_01 = jsonObject_01.getString("reword");
                    if (reword_01.equalsIgnoreCase("normal")) {
                        result2 = "1";
                    } else {
                        result2 = "2";
                    }
                }
                //-------------------3
                if(jsonObject.has("signdiamond")) {
                    String data_02 = jsonObject.getString("signdiamond");
                    JSONObject jsonObject_02 = new JSONObject(data_02);//生成一个JSONObject对象
                    Log.v("Unity", jsonObject_02.toString());
                    String reword_02 = jsonObject_02.getString("reword");
                    // Unlike the first two keys, the word that gives "1" here is "diamond".
                    if (reword_02.equalsIgnoreCase("diamond")) {
                        result3 = "1";
                    } else {
                        result3 = "2";
                    }
                }
                //-------------------4
                if(jsonObject.has("carshunxu")) {
                    String data_03 = jsonObject.getString("carshunxu");
                    JSONObject jsonObject_03 = new JSONObject(data_03);//生成一个JSONObject对象
                    Log.v("Unity", jsonObject_03.toString());
                    String reword_03 = jsonObject_03.getString("reword");
                    if (reword_03.equalsIgnoreCase("normalshunxu")) {
                        result4 = "1";
                    } else {
                        result4 = "2";
                    }
                }
                //-------------------5
                if(jsonObject.has("gold")) {
                    String data_04 = jsonObject.getString("gold");
                    JSONObject jsonObject_04 = new JSONObject(data_04);//生成一个JSONObject对象
                    Log.v("Unity", jsonObject_04.toString());
                    String reword_04 = jsonObject_04.getString("reword");
                    // Here "less" is the value that gives "1".
                    if (reword_04.equalsIgnoreCase("less")) {
                        result5 = "1";
                    } else {
                        result5 = "2";
                    }
                }
                //-------------------6
                if(jsonObject.has("challenge")) {
                    String data_05 = jsonObject.getString("challenge");
                    JSONObject jsonObject_05 = new JSONObject(data_05);//生成一个JSONObject对象
                    Log.v("Unity", jsonObject_05.toString());
                    String reword_05 = jsonObject_05.getString("reword");
                    if (reword_05.equalsIgnoreCase("normaladd")) {
                        result6 = "1";
                    } else {
                        result6 = "2";
                    }
                }
                //-------------------7
                if(jsonObject.has("adfivetimes")) {
                    String data_06 = jsonObject.getString("adfivetimes");
                    JSONObject jsonObject_06 = new JSONObject(data_06);//生成一个JSONObject对象
                    Log.v("Unity", jsonObject_06.toString());
                    String reword_06 = jsonObject_06.getString("reword");
                    if (reword_06.equalsIgnoreCase("normal")) {
                        result7 = "1";
                    } else {
                        result7 = "2";
                    }
                }
                //-------------------8
                if(jsonObject.has("newcarreword")) {
                    String data_07 = jsonObject.getString("newcarreword");
                    JSONObject jsonObject_07 = new JSONObject(data_07);//生成一个JSONObject对象
                    Log.v("Unity", jsonObject_07.toString());
                    String reword_07 = jsonObject_07.getString("reword");
                    if (reword_07.equalsIgnoreCase("diamond")) {
                        result8 = "1";
                    } else {
                        result8 = "2";
                    }

                }
                //-------------------9
                if(jsonObject.has("showad")) {
                    String data_08 = jsonObject.getString("showad");
                    JSONObject jsonObject_08 = new JSONObject(data_08);//生成一个JSONObject对象
                    Log.v("Unity", jsonObject_08.toString());
                    String reword_08 = jsonObject_08.getString("reword");
                    if (reword_08.equalsIgnoreCase("nornal")) {
                        result9 = "1";
                    } else {
                        result9 = "2";
                    }
                }
                //-------------------10
                if(jsonObject.has("newguide")) {
                    String data_09 = jsonObject.getString("newguide");
                    JSONObject jsonObject_09 = new JSONObject(data_09);//生成一个JSONObject对象
                    Log.v("Unity", jsonObject_09.toString());
                    String reword_09 = jsonObject_09.getString("reword");
                    if (reword_09.equalsIgnoreCase("nornal")) {
                        result10 = "1";
                    } else {
                        result10 = "2";
                    }

                }
                // The runnable reads the fields when it runs, not when it is posted, and sends the
                // ten messages in a fixed order, one per Unity method.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //调用Unity的方法
                        UnityPlayer.UnitySendMessage("PlatformSetting","SetCharactorGuideTpye",result1);
                        UnityPlayer.UnitySendMessage("PlatformSetting","SetRotateTipTpye",result2);
                        UnityPlayer.UnitySendMessage("PlatformSetting","SetSignInBtnTpye",result3);
                        UnityPlayer.UnitySendMessage("PlatformSetting","SetCarUnlockTpye",result4);
                        UnityPlayer.UnitySendMessage("PlatformSetting","SetCoinCreatTpye",result5);
                        UnityPlayer.UnitySendMessage("PlatformSetting","SetDistanceGameTpye",result6);
                        UnityPlayer.UnitySendMessage("PlatformSetting","SetADTpye",result7);
                        UnityPlayer.UnitySendMessage("PlatformSetting","SetNewCarUnlockTpye",result8);
                        UnityPlayer.UnitySendMessage("PlatformSetting","SetADShowType",result9);
                        UnityPlayer.UnitySendMessage("PlatformSetting","SetGameGuideType",result10);
                    }
                });

            }
            catch (JSONException e) {
                // Any parse failure lands here: flags set before it stay changed, but none of them
                // are sent.
                Log.v("Unity",e.getMessage());
            }
        }
    }
    //震动,每次最大50毫秒，震动时间可逐级提升，1 2 3
    public void Vibrate(int mode){
        // Mode 1, 2 or 3 vibrates for 10, 20 or 50 ms; any other mode does nothing.
        switch(mode){
            case 1:
                vibrator.vibrate(10);
                break;
            case 2:
                vibrator.vibrate(20);
                break;
            case 3:
                vibrator.vibrate(50);
                break;
            default:
                break;
        }
    }

    /**
     * Maps a tag to the ad placement string the SDK expects and asks it to show a rewarded ad. The
     * outcome arrives later through the listener, except an immediate refusal, which is reported
     * here.
     */
    public void ShowAds(String tag){
        // Cleared first so a verify left over from an earlier ad cannot turn this ad's close into
        // Success.
        reward_verify=false;
        int JSONFloor=0;
        String SDKFloor="";
        //显示广告
        switch (tag){
            case "FlyBox":
                JSONFloor=1;
                break;
            case "RichBox":
                JSONFloor=2;
                break;
            case "EarnCoinSpeed":
                JSONFloor=3;
                break;
            case "Lottery":
                JSONFloor=4;
                break;
            case "WinLevelGame":
                JSONFloor=5;
                break;
            case "Offline":
                JSONFloor=6;
                break;
            case "ShopGetCar":
                JSONFloor=7;
                break;
            case "LevelUpgrade":
                JSONFloor=8;
                break;
            case "FreeCarLevelUp":
                JSONFloor=9;
                break;
            case "CarUpgrade":
                JSONFloor=10;
                break;
            case "UnlockCharactor":
                JSONFloor=11;
                break;
            case "TryCar":
                JSONFloor=12;
                break;
            case "AddRotateTipTime":
                JSONFloor=13;
                break;
            case "ExchangeJewel":
                JSONFloor=14;
                break;
            case "DistanceFinish":
                JSONFloor=15;
                break;
            case "Reborn":
                JSONFloor=16;
                break;
            case "GetTicket":
                JSONFloor=17;
                break;
            case "GuideFinish_1":
                JSONFloor=18;
                break;
            case "GuideFinish_2":
                JSONFloor=19;
                break;
            case "GetCoin":
                JSONFloor=20;
                break;
            case "GetCurrencyCoin":
                JSONFloor=21;
                break;
            case "GetCurrencyJewel":
                JSONFloor=22;
                break;
            case "AddAutoTime":
                JSONFloor=23;
                break;
            // SignIn keeps the initial 0, which the next switch maps to "1".
            case "SignIn":
                break;
            default:
                // -1 matches no case in the next switch, so SDKFloor keeps the value it was given
                // at declaration.
                JSONFloor=-1;
                break;
        }
        // Second step: number n becomes the text of n+1. For example "Lottery" gives 4, which
        // gives "5", and "AddAutoTime" gives 23, which gives "24".
        switch (JSONFloor){
            case 1:
                SDKFloor="2";
                break;
            case 2:
                SDKFloor="3";
                break;
            case 3:
                SDKFloor="4";
                break;
            case 4:
                SDKFloor="5";
                break;
            case 5:
                SDKFloor="6";
                break;
            case 6:
                SDKFloor="7";
                break;
            case 7:
                SDKFloor="8";
                break;
            case 8:
                SDKFloor="9";
                break;
            case 9:
                SDKFloor="10";
                break;
            case 10:
                SDKFloor="11";
                break;
            case 11:
                SDKFloor="12";
                break;
            case 12:
                SDKFloor="13";
                break;
            case 13:
                SDKFloor="14";
                break;
            case 14:
                SDKFloor="15";
                break;
            case 15:
                SDKFloor="16";
                break;
            case 16:
                SDKFloor="17";
                break;
            case 17:
                SDKFloor="18";
                break;
            case 18:
                SDKFloor="19";
                break;
            case 19:
                SDKFloor="20";
                break;
            case 20:
                SDKFloor="21";
                break;
            case 21:
                SDKFloor="22";
                break;
            case 22:
                SDKFloor="23";
                break;
            case 23:
                SDKFloor="24";
                break;
            case 0:
                SDKFloor="1";
                break;
        }
        // A non-zero result code means the SDK did not start the ad, and Unity hears "LoadFail"
        // straight away.
        if (VeltefenAd.getInstance().showRewardAd(SDKFloor,this).getCode() != 0) {
            UnityPlayer.UnitySendMessage("AndroidManager","AdsCallBack","LoadFail");
        }
    }
    //发送事件
    public void SendEvent(String key,String value){
        // The value string is parsed into a separate map for each of the two analytics calls, but
        // both maps hold the same pairs.
        Log.v("Unity",key+"  "+value);
        VeltefenEvent.getInstance().sendEvent(key,StrToHash(value));
        MobclickAgent.onEvent(this, key,StrToHash(value));
    }

    /**
     * Parses "key-value" pairs joined by '|'. For example "level-3|car-7" gives {level=3, car=7}.
     * Empty segments, as from "a-1||b-2", are skipped. A repeated key keeps its last value.
     * Only the first dash splits, so "car-red-1" gives {car=red-1}, and "shop" gives {shop=}.
     */
    private HashMap<String,String> StrToHash(String strEvent){
        HashMap<String,String> EventHashMap=new HashMap<>();
        // The bar is escaped because split takes a regex, where a bare "|" would match the empty
        // string. Trailing empty segments are dropped by split itself.
        String[] segments=strEvent.split("\\|");
        for(int i=0;i<segments.length;i++){
            if(segments[i]!=null&&!segments[i].isEmpty()){
                // A limit of 2 keeps any later dashes inside the value.
                String[] pair =segments[i].split("-",2);
                EventHashMap.put(pair[0],pair.length>1?pair[1]:"");
            }
        }
        return EventHashMap;
    }
    //游戏退出
    public void OnExitGame() {
        // The dialog is built and shown on the UI thread, since Android dialogs need a thread with
        // a looper.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dialog = new AlertDialog.Builder(UnityPlayerActivity.this);
                dialog.setTitle("温馨提示");
                dialog.setMessage("确认要退出游戏吗？");
                dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Ends the whole process at once, so onDestroy and the player's destroy
                        // call are not reached from this path.
                        System.exit(0);
                    }});
                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only closes the dialog and leaves the game running.
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    @Override protected void onNewIntent(Intent intent)
    {
        // Stores the new intent so that later getIntent calls return it instead of the launch
        // intent.
        setIntent(intent);
    }

    @Override protected void onDestroy ()
    {
        // The player is torn down before the activity's own destruction.
        mUnityPlayer.destroy();
        super.onDestroy();
    }
    @Override protected void onPause()
    {
        super.onPause();
        mUnityPlayer.pause();
        // Umeng session tracking is paused and resumed alongside the player.
        MobclickAgent.onPause(this);
    }

    @Override protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();
        MobclickAgent.onResume(this);
    }

    @Override protected void onStart()
    {
        super.onStart();
        mUnityPlayer.start();
    }

    @Override protected void onStop()
    {
        super.onStop();
        mUnityPlayer.stop();
    }
    @Override public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }
    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the critical running level is passed on; every other trim level is handled by the
        // default behaviour alone.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            mUnityPlayer.lowMemory();
        }
    }
    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }
    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only ACTION_MULTIPLE is injected here. Other key events take the normal path, which
        // reaches onKeyDown and onKeyUp below and is injected there.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    /**
     * Key, touch and generic motion events all go to the player, and its return value says whether
     * the event was consumed.
     */
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)                 { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)               { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent (MotionEvent event)                     { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event)              { return mUnityPlayer.injectEvent(event); }
}
