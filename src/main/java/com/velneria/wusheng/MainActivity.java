/*
 * Runs the game screen: it lays a splash image over the Egret runtime, wires QuickSDK login,
 * logout, account-switch, pay and exit notifiers, and forwards each lifecycle event to the SDK.
 * Game requests arrive through the GameActivity hooks and become SDK calls. SDK results come back
 * through the notifiers, which answer the game with callEgretNative. The static statu is shared by
 * all instances. Logout and account-switch notifiers set it, and onDestroy reads and resets it so
 * that only a normal close calls the SDK's onDestroy.
 */
package com.velneria.wusheng;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends GameActivity {
    private final String TAG = "MainActivity";
    /**
     * Values of statu: NORMAL for an ordinary run, and SWITCH_ACCOUNT or LOGOUT once the matching
     * SDK notifier has fired.
     */
    private final int NORMAL = 0;
    private final int SWITCH_ACCOUNT = 1;
    private final int LOGOUT = 2;
    /**
     * Static, so a value set in one instance is still seen by the next instance's onCreate and
     * onDestroy.
     */
    private static int statu = 0;
    /**
     * Covers the game view from onCreate until the game sends call_init_complete.
     */
    private ImageView backImg;

    /**
     * Set to the user returned by a successful account switch.
     */
    private UserInfo uInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The first value printed is true for a normal start and false when statu shows a pending
        // logout or switch.
        Log.i(TAG, "MainActivity onCreate now " + (!checkIsReload()) + statu +  " ," + this.toString() + " ," + this);
        super.onCreate(savedInstanceState);

        // show splash
        backImg = new ImageView(this);
        backImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The splash is looked up by name, and getIdentifier returns 0 when no drawable has that
        // name.
        int imgId = this.getResources().getIdentifier("splash_img_0", "drawable", this.getPackageName());
        backImg.setImageResource(imgId);

        // createEgret creates nativeAndroid and sets its root layout as the content view, so it
        // must run before getRootFrameLayout below.
        this.createEgret();

        // Added last, so the splash sits above the game view until egretComplete removes it.
        nativeAndroid.getRootFrameLayout().addView(backImg);
        this.initSdk();
    }

    /**
     * True for SWITCH_ACCOUNT or LOGOUT, false only for NORMAL.
     */
    private boolean checkIsReload(){
        if (statu != NORMAL){
            return  true;
        }
        return false;
    }
    /**
     * 初始化相应的渠道
     */
    protected void initSdk(){

        // The order matters: orientation, then notifiers, then init, because the notifier comments
        // require registration before init, login and exit are called.
        Log.i(TAG, "sdkinit start");
        /**
         * 1.设置cp应用运行的方向
         * 参数
         * true: 横屏
         * false: 竖屏
         */
        QuickSDK.getInstance().setIsLandScape(false);

        /**
         * 2.注册各项监听
         */
        initQkNotifiers();

        /** 初始化SDK **/
        Sdk.getInstance().init(this, "QUICKSDK_PRODUCT_CODE", "QUICKSDK_PRODUCT_KEY");
        // The SDK's onCreate is forwarded only after init has been given the product code and key.
        Sdk.getInstance().onCreate(this);
        //bugly  异常监控
        CrashReport.initCrashReport(this, "BUGLY_APP_ID", false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Sdk.getInstance().onStart(this);
        Log.i(TAG,"MianActivity onStart");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The runtime is paused before the SDK and resumed before it in onResume, matching the
        // activity's visibility.
        nativeAndroid.pause();
        Sdk.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        nativeAndroid.resume();
        Sdk.getInstance().onResume(this);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Sdk.getInstance().onRestart(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        Sdk.getInstance().onStop(this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG,"current statu MainActivity statu is " + statu + " ," + this.toString() + " ," + this.toString());
        super.onDestroy();
        //判断是否为切换账号重载
        if (statu == NORMAL){
            Sdk.getInstance().onDestroy(this);
        }
        statu = NORMAL;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;

        // Back key: when the SDK shows its own exit dialog, the result arrives in the ExitNotifier
        // and handled is false. Otherwise a local dialog appears. Every other key goes to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.i(TAG, "KeyEvent.KEYCODE_BACK：" + Sdk.getInstance().isSDKShowExitDialog());
            if (Sdk.getInstance().isSDKShowExitDialog()) {
                Sdk.getInstance().exit(this);
                handled = false;
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("退出确认");
                builder.setMessage("要不要再玩一会？");
                builder.setCancelable(true);
                // The positive button does nothing beyond closing the dialog, so the game keeps
                // running.
                builder.setPositiveButton("好吧", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.setNeutralButton("一会再玩", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitGame();
                        // After the runtime is told to exit, System.exit ends the whole process
                        // instead of only finishing the activity.
                        System.exit(0);
                    }
                });
                builder.show();
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * 3.设置监听
     */
    private void initQkNotifiers() {

        //****************设置初始化监听 ，需要在init前调用****************************
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
            }
            @Override
            public void onFailed(String code, String msg) {
            }
        });

        //*****************设置登录回调监听 需要在login前调用************************************************
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onCancel() {
                // Cancelling login or a failed login reopens the SDK login straight away, so the
                // player stays on it until login succeeds.
                User.getInstance().login(MainActivity.this);
            }
            @Override
            public void onFailed(String code, String msg) {
                User.getInstance().login(MainActivity.this);
            }
            @Override
            public void onSuccess(UserInfo userInfo) {
                    //用户信息处理
                gameLogin(userInfo);
            }
        });
        //******************** 登出（注销）监听 **************************************************
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                //注销成功，通知游戏返回登录界面
                statu = LOGOUT;
                Log.i(TAG,"Sdk Logout now");
                reLoad();
            }

            @Override
            public void onFailed(String code, String msg) {
            }
        });
        //******************** 切换账号监听 **************************************************
        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onFailed(String code, String msg) {
            }
            @Override
            public void onSuccess(UserInfo userInfo) {
                // The new user is only stored here. The game gets the same call_logout as on a
                // plain logout, not a call_login.
                statu = SWITCH_ACCOUNT;
                uInfo = userInfo;
                Log.i(TAG,"Sdk SwitchAccount now");
                reLoad();
            }
            @Override
            public void onCancel() {
            }
        });
        //******************** 支付监听***********************************************
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {

            @Override
            public void onSuccess(String orderInfo, String order, String extras) {
            }
            @Override
            public void onFailed(String cpOrderID, String message, String trace) {
            }
            @Override
            public void onCancel(String cpOrderID) {
            }
        });

        //*******************设置退出监听  需要在exit前调用*********************************************
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {

            @Override
            public void onFailed(String code, String msg) {
                Log.i(TAG, "qsdk exit fail");
            }

            @Override
            public void onSuccess() {
                Log.i(TAG, "qsdk exit success");
                // The runtime exits first, and then the activity finishes.
                exitGame();
                finish();
            }
        });
    }

    protected void reLoad(){
        // Sends {"fun":"call_logout","args":{}} to the game.
        callEgretNative(CALL_LOGOUT, new JSONObject());
    }
    @Override
    protected void egretComplete() {
        // Runs when the game sends call_init_complete and removes the splash added in onCreate.
        nativeAndroid.getRootFrameLayout().removeView(backImg);
    }

    protected void gameLogin(UserInfo uInfo){
        // A null user sends nothing. Otherwise the game receives args
        // {"ret":0,"user":{"account":…,"token":…,"uid":…}} under fun "call_login".
        if (uInfo != null){
            JSONObject jObj = new JSONObject();
            try {
                JSONObject json = new JSONObject();
                // 登录成功，将用户信息传给游戏
                json.put("account",uInfo.getUserName());
                json.put("token",uInfo.getToken());
                json.put("uid",uInfo.getUID());
                jObj.put("ret",0);
                jObj.put("user",json);

            }catch (JSONException e){
            }
            callEgretNative(CALL_LOGIN, jObj);
        }
    }
    @Override
    protected void enterServerList() {
    }

    @Override
    protected void call_login(String json) {
        // The JavaScript payload is ignored; the result comes back through the LoginNotifier.
        User.getInstance().login(this);
    }

    @Override
    protected void call_logout(String json) {
        // Completion is reported by the LogoutNotifier, which sends call_logout back to the game.
        User.getInstance().logout(this);
    }

    @Override
    protected void gameSubmitInfo(String json, boolean createRole) {
        try {
            // Expects {"arg":…}, where arg may be an object or a JSON string, since its toString
            // output is parsed again.
            JSONObject jObj = new JSONObject(json);
            JSONObject userInfo = new JSONObject(jObj.get("arg").toString());

            // 调用数据上传接口，报送用户选择的游戏角色信息
            GameRoleInfo data = new GameRoleInfo();
            // getInt also accepts numeric strings, so "ZoneID":"12" and "ZoneID":12 both give
            // "12". Any missing or non-numeric key throws, and nothing is submitted.
            data.setServerID(String.valueOf(userInfo.getInt("ZoneID")));         // 游戏服务器ID，必填
            data.setServerName(userInfo.getString("ZoneName"));       // 游戏服务器名称，若没有请设为"默认服务器"，必填
            data.setGameRoleName(userInfo.getString("RoleName"));   // 游戏角色名称，若没有请设为"默认角色"，必填
            data.setGameRoleID(String.valueOf(userInfo.getInt("RoleID")));
            data.setGameUserLevel(String.valueOf(userInfo.getInt("RoleLevel")));
            data.setVipLevel(String.valueOf(userInfo.getInt("VIP"))); // VIP等级，若没有，请设为"0"，必填
            data.setGameBalance(String.valueOf(userInfo.getInt("Gold"))); // 游戏中用户所拥有的游戏币，若没有请设为"0"，必填
            data.setPartyName(""); //用户所在帮派名称，若没有，请设置为“”，必填
            data.setRoleCreateTime(String.valueOf(userInfo.getInt("CreateRoleTime"))); //用户创建角色的时间，若没有请设为"1323691336"，必填
            data.setPartyId("0");  //帮会id，若没有，请设置为“”，必填
            data.setGameRoleGender("no");//如果没有请设置为no,必填
            data.setGameRolePower("no");//如果没有请设置为no,必填
            data.setPartyRoleId("no");//如果没有请设置为no,必填
            data.setPartyRoleName("no");//如果没有请设置为no,必填
            data.setProfessionId("no");//如果没有请设置为no,必填
            data.setProfession("no");//如果没有请设置为no,必填
            data.setFriendlist("无");//如果没有请设置为no,必填

            //自动提交用户信息，初次创建角色/更换角色时需要手动提交
            User.getInstance().setGameRoleInfo(this, data, createRole);
            Log.i(TAG,"submit role info");
        } catch (JSONException e) {
            Log.i(TAG,"submit role info Exception");
            e.printStackTrace();
        }
        // 游戏自定义上传角色信息，进入服务器时需要手动调用该接口用于上传角色信息
    }
    @Override
    protected void call_pay(String json) {
        try {
            JSONObject jObj = new JSONObject(json);
            // Expects {"arg":{"orderID","amount","productID","params","userInfo":{…}}}, and any
            // missing key aborts before pay.
            JSONObject arg = new JSONObject(jObj.get("arg").toString());
            JSONObject userInfo = new JSONObject(arg.get("userInfo").toString());

            // 调用支付接口
            /**
             * 初始化角色信息
             */
            GameRoleInfo data = new GameRoleInfo();
            data.setServerID(String.valueOf(userInfo.getInt("ZoneID")));         // 游戏服务器ID，必填
            data.setServerName(userInfo.getString("ZoneName"));       // 游戏服务器名称，若没有请设为"默认服务器"，必填
            data.setGameRoleName(userInfo.getString("RoleName"));   // 游戏角色名称，若没有请设为"默认角色"，必填
            data.setGameRoleID(String.valueOf(userInfo.getInt("RoleID")));
            data.setGameUserLevel(String.valueOf(userInfo.getInt("RoleLevel")));
            data.setVipLevel(String.valueOf(userInfo.getInt("VIP"))); // VIP等级，若没有，请设为"0"，必填
            data.setGameBalance(String.valueOf(userInfo.getInt("Gold"))); // 游戏中用户所拥有的游戏币，若没有请设为"0"，必填
            data.setPartyName(""); //用户所在帮派名称，若没有，请设置为“”，必填
            data.setRoleCreateTime(String.valueOf(userInfo.getInt("CreateRoleTime"))); //用户创建角色的时间，若没有请设为"1323691336"，必填

            // The role part has the same fields as gameSubmitInfo up to the create time. The goods
            // name comes from userInfo's ProductName, not from arg.
            OrderInfo orderInfo = new OrderInfo();
            orderInfo.setCpOrderID(arg.getString("orderID"));        // 订单号，未使用导游服前必填
            orderInfo.setGoodsName(userInfo.getString("ProductName"));           // 游戏货币名称，必填
            orderInfo.setCount(1);                         // 购买数量
            orderInfo.setAmount(arg.getInt("amount"));                       // 单价
            // The suffix "1" is appended, so productID "1001" becomes goods ID "10011", while the
            // log line below prints "1001".
            orderInfo.setGoodsID(arg.getString("productID")+"1");                        // 商品ID，必填
            orderInfo.setExtrasParams(arg.getString("params"));              // 扩展参数，非必填
            Log.i(TAG, arg.getString("productID"));
            // The result arrives in the PayNotifier, whose handlers do nothing.
            Payment.getInstance().pay(this, orderInfo, data);
        }catch (JSONException e){
            Log.i(TAG, "支付调用报错了");
            e.printStackTrace();
        }
    }
}
