/*
 * Bridges the YFYSDK host layer to the BelnoTraGame channel. initSDK reads the app id, client key
 * and screen mode, and registers the activity with ActivityManager. It then installs a lifecycle
 * callback whose onCreate runs the channel init. A successful init sets the static initResult
 * flag, which login and pay check before calling the channel. Results go back through
 * YFYSDK.onResult with numeric codes. Login data goes back as Gson JSON through onLoginResult, and
 * pay turns the host's JSON order into the channel's PayParams.
 */
package com.selvabex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.belnotra.sysdk.callback.ExitGameCallback;
import com.belnotra.sysdk.callback.LoginCallback;
import com.belnotra.sysdk.callback.PayCallback;
import com.belnotra.sysdk.callback.SwitchAccountCallback;
import com.belnotra.sysdk.callback.VerifyNameCallback;
import com.belnotra.sysdk.database.UserHelper;
import com.belnotra.sysdk.entity.RoleInfo;
import com.belnotra.sysdk.entity.UserInfo;
import com.belnotra.sysdk.http.callback.InitCallback;
import com.belnotra.sysdk.main.BelnoTraConfig;
import com.belnotra.sysdk.main.BelnoTraGame;
import com.utils.android.library.log.LOG;
import com.utils.android.library.utils.ToastUtils;
import com.selvabex.sdk.extra.SDKLog;

import java.math.BigDecimal;

import org.json.JSONObject;

/**
 * Adapter between the YFYSDK host layer and the BelnoTraGame channel; init, login and pay all depend
 * on initSDK having stored the activity and keys first.
 */
public class MWSDK {

    /**
     * Keys looked up in the SDKParams given to initSDK.
     */
    public static final String MW_APPID = "MW_APPID";
    public static final String MW_CLIENT_KEY = "MW_CLIENT_KEY";
    public static final String MW_SCREEN_MODLE = "MW_SCREEN_MODLE";
    private static final String TAG = "MWSDK";
    private static MWSDK instance;
    private String appId;
    private String clientKey;
    private String screenModle;

    /**
     * Passed to BelnoTraConfig.setScreenType, and set to 1 or 2 by initSDK.
     */
    private int screenType;

    /**
     * The activity passed to initSDK. init, login, exit, the exit callback, onDestroy and the
     * real-name dialog use it, whereas pay, submitExtraData and permission results use YFYSDK's
     * context.
     */
    private Activity context;

    //是否初始化结果;
    public static boolean initResult = false;

    /**
     * Uid of the most recent successful login.
     */
    String uid;

    public static MWSDK getInstance() {
        if (instance == null) {
            instance = new MWSDK();
        }
        return instance;
    }

    /**
     * Defers channel init to the host activity's onCreate, so BelnoTraGame starts only once that
     * callback fires.
     */
    public void initLifeCycle() {
        try {
            YFYSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

                @Override
                public void onCreate() {
                    super.onCreate();
                    // Runs on every host onCreate, but init returns early once a previous init has
                    // succeeded.
                    init();
                }

                @Override
                public void onResume() {
                    super.onResume();
                }

                @Override
                public void onDestroy() {
                    super.onDestroy();
                    // Channel teardown uses the activity stored by initSDK.
                    BelnoTraGame.onDestroyed(context);
                }

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onPause() {
                    super.onPause();
                }

                @Override
                public void onStop() {
                    super.onStop();
                }


                @Override
                public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                    super.onRequestPermissionResult(requestCode, permissions, grantResults);
                    SDKLog.i("requestCode " + requestCode);
                    // Forwards permission results so the channel can act on its own permission
                    // requests.
                    BelnoTraGame.onRequestPermissionsResult(YFYSDK.getInstance().getContext(), requestCode, permissions, grantResults);
                }


                @Override
                public void onNewIntent(Intent intent) {
                    super.onNewIntent(intent);
                }

                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(requestCode, resultCode, data);
                }

                @Override
                public void onRestart() {
                    super.onRestart();
                }

                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    super.onConfigurationChanged(newConfig);
                }

                @Override
                public void onBackPressed() {
                    super.onBackPressed();
                    // After the host's default back handling, the channel's exit flow starts,
                    // which can end in the exit callback registered in init.
                    exit();
                }
            });

        } catch (Exception e) {
            // A failure here is only logged, so the onCreate hook, and with it the channel init,
            // is never installed.
            SDKLog.i("Exception " + e.getMessage());
        }
    }

    public void initSDK(Activity activity, SDKParams sdkParams) {
        context = activity;
        appId = sdkParams.getString(MW_APPID);
        clientKey = sdkParams.getString(MW_CLIENT_KEY);
        screenModle = sdkParams.getString(MW_SCREEN_MODLE);
        // Any missing key stops initSDK before the activity is registered and the lifecycle hook
        // installed. As a result, init never runs and initResult stays false. context is already
        // set at that point.
        if (TextUtils.isEmpty(appId)) {
            LOG.e(TAG, "appId is empty");
            return;
        }
        if (TextUtils.isEmpty(clientKey)) {
            LOG.e(TAG, "clientKey is empty");
            return;
        }
        if (TextUtils.isEmpty(screenModle)) {
            LOG.e(TAG, "screenModle is empty");
            return;
        }
        // Any value other than "1" leaves the mode at 2; for example, "3" gives screenType 2.
        screenType = 2;
        if ("2".equals(screenModle)) {
            screenType = 2;
        } else if ("1".equals(screenModle)) {
            screenType = 1;
        }
        // Registered so the exit callback's finishAllActivity can finish it.
        ActivityManager.getInstance().addActivity(activity);
        initLifeCycle();
    }

    private void init() {
        LOG.i(TAG, "belnotra init ");
        // A failed init leaves this false, so the next onCreate tries again.
        if (initResult){
            return;
        }
        // Built from the fields set by initSDK, so initSDK must have succeeded before onCreate
        // fires.
        BelnoTraConfig config = BelnoTraConfig.create()
                .setAppId(appId) //设置appID
                .setClientKey(clientKey) //设置客户端密钥
                .setLogEnable(LOG.logSwitch)
                .setScreenType(screenType) //横竖屏
                .build();
        //注册切换账号回调
        BelnoTraGame.registerSwitchAccountCallback(new SwitchAccountCallback() {
            @Override
            public void onSwitchAccount() {
                LOG.i(TAG, "onSwitchAccount");
                // Account switching is driven by the channel and reported to the host from here.
                YFYSDK.getInstance().onSwitchAccount();
            }
        });
        //注册退出游戏回调
        BelnoTraGame.registerExitGameCallback(new ExitGameCallback() {
            @Override
            public void onExitGame() {
                LOG.i(TAG, "退出游戏");
                // finishAndRemoveTask exists only from API 21. On older devices, only
                // finishAllActivity below closes the activities.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    context.finishAndRemoveTask();
                }
                // Errors from finishing activities are ignored, so the exit path does not crash.
                try {
                    ActivityManager.getInstance().finishAllActivity();
                } catch (Exception e) {

                }
            }
        });
        BelnoTraGame.init(context, config, new InitCallback() {
            @Override
            public void onSuccess() {
                LOG.i(TAG, "belnotra init success ");
                // Code 53 reports init success and 54 reports failure. The flag is set after the
                // report here but cleared before it on failure.
                YFYSDK.getInstance().onResult(53, "init success");
                initResult = true;
            }

            @Override
            public void onFailed(String errorMsg) {
                LOG.i(TAG, "belnotra init failed " + errorMsg);
                initResult = false;
                YFYSDK.getInstance().onResult(54, "init failed");
            }
        });
    }


    public void logout() {
        LOG.i(TAG, "belnotra logout ");
        // Logs out only through UserHelper, and no result is sent to the host.
        UserHelper.logout();
    }

    public void login() {
        LOG.i(TAG, "belnotra login ");
        // Code 5 is used for both "not initialised" and a cancelled login.
        if (!initResult) {
            YFYSDK.getInstance().onResult(5, "SDK未初始化");
            LOG.e(TAG, "belnotra sdk init false, login faile");
            return;
        }
        // When the channel already has a login, the user sees a toast and the host gets no
        // callback.
        if (!BelnoTraGame.isLogin()) {
            BelnoTraGame.login(context, new LoginCallback() {
                @Override
                public void onLoginSuccess(UserInfo userInfo) {
                    try {
                        // The whole UserInfo is serialised to JSON for the host. If an exception
                        // occurs, it is only printed, and the host gets no login result.
                        uid = userInfo.getUid();
                        String loginParams = new Gson().toJson(userInfo);
                        LOG.i(TAG, "login success:" + loginParams);
                        YFYSDK.getInstance().onLoginResult(loginParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLoginCancel() {
                    YFYSDK.getInstance().onResult(5, "取消登录");
                }
            });
        } else {
            LOG.e(TAG, "belnotra sdk , 重复登录");
            ToastUtils.show(context, "请勿重复登录");
        }
    }

    public void pay(PayParams pay) {
        // Without a login, the method returns silently. An init failure, by contrast, reports code
        // 11.
        if (!BelnoTraGame.isLogin()) {
            LOG.e(TAG, "belnotra sdk , 未登录");
            return;
        }
        if (!initResult) {
            LOG.e(TAG, "belnotra sdk init false, pay faile");
            YFYSDK.getInstance().onResult(11, "sdk未初始化");
            return;
        }
        try {
            // pay.getYfyResult() must be JSON text. Parse and conversion errors land in the catch
            // below, which only logs, so no pay result reaches the host.
            JSONObject obj = new JSONObject(pay.getYfyResult());
            String serverIDStr;
            if (!obj.isNull("serverID")) {
                // Read as an int and then turned into text, so either 12 or "12" becomes "12"; a
                // non-numeric value throws.
                serverIDStr = "" + obj.getInt("serverID");
            } else {
                serverIDStr = "";
            }
            String serverNAMEStr;
            if (!obj.isNull("serverNAME")) {
                serverNAMEStr = obj.getString("serverNAME");
            } else {
                serverNAMEStr = "";
            }
            String roleIDStr;
            if (!obj.isNull("roleID")) {
                roleIDStr = obj.getString("roleID");
            } else {
                roleIDStr = "";
            }
            String roleNAMEStr;
            if (!obj.isNull("roleNAME")) {
                roleNAMEStr = obj.getString("roleNAME");
            } else {
                roleNAMEStr = "";
            }
            String productIDStr;
            if (!obj.isNull("productID")) {
                productIDStr = obj.getString("productID");
            } else {
                productIDStr = "";
            }
            String productNAMEStr;
            if (!obj.isNull("productNAME")) {
                productNAMEStr = obj.getString("productNAME");
            } else {
                productNAMEStr = "";
            }
            String origPriceStr;
            if (!obj.isNull("origPrice")) {
                // A missing or null price becomes "0" so that BigDecimal gets a valid number.
                // "6.00" becomes 6.00, while "abc" throws NumberFormatException, which the catch
                // below handles.
                origPriceStr = obj.optString("origPrice");
            } else {
                origPriceStr = "0";
            }
            String extensionStr;
            if (!obj.isNull("extension")) {
                extensionStr = obj.getString("extension");
            } else {
                extensionStr = "";
            }

            // Fully qualified because the host's own PayParams has the same simple name.
            com.belnotra.sysdk.entity.PayParams data = new com.belnotra.sysdk.entity.PayParams();
            data.setExtension(extensionStr);
            data.setOrigPrice(new BigDecimal(origPriceStr));
            data.setProductID(productIDStr);
            data.setProductNAME(productNAMEStr);
            data.setRoleID(roleIDStr);
            data.setRoleNAME(roleNAMEStr);
            data.setServerID(serverIDStr);
            data.setServerNAME(serverNAMEStr);

            // Code 10 reports payment success. Code 11 reports failure and carries the channel's
            // error message.
            BelnoTraGame.pay(YFYSDK.getInstance().getContext(), data, new PayCallback() {
                @Override
                public void onPaySuccess() {
                    YFYSDK.getInstance().onResult(10, "支付成功");
                }

                @Override
                public void onPayFail(String errorMsg) {
                    YFYSDK.getInstance().onResult(11, errorMsg);
                }
            });
        } catch (Exception e) {
            LOG.i(TAG, "Exception" + e.getMessage());
        }
    }

    //SDK退出接口
    public void exit() {
        LOG.i(TAG, "exit()");
        // Hands exit to the channel. The ExitGameCallback registered in init does the actual
        // finishing.
        BelnoTraGame.exitGame(context);
    }

    // 切换登录
    public void switchLogin() {
        // Only logs. Switching comes from the channel through the SwitchAccountCallback registered
        // in init.
        LOG.i(TAG, "switchLogin()");
    }

    //数据上报接口
    public void submitExtraData(UserExtraData userExtraData) {
        try {
            LOG.i(TAG, "submitExtraData()" + new Gson().toJson(userExtraData));
            RoleInfo info = new RoleInfo();
            // Numeric fields are turned into text by concatenation, so 100 becomes "100".
            info.setDataType( userExtraData.getDataType() + "");
            info.setMoneyNum(userExtraData.getMoneyNum() + "");
            info.setRoleCreateTime(userExtraData.getRoleCreateTime() + "");
            info.setRoleID(userExtraData.getRoleID());
            info.setRoleLevel(userExtraData.getRoleLevel());
            info.setRoleLevelUpTime(userExtraData.getRoleLevelUpTime() + "");
            info.setRoleNAME(userExtraData.getRoleName());
            info.setServerID(userExtraData.getServerID()+ "");
            info.setServerNAME(userExtraData.getServerName());
            info.setVipLevel(userExtraData.getVip());
            // Exceptions while building or sending the role info are only printed.
            BelnoTraGame.submitRoleInfo(YFYSDK.getInstance().getContext(), info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //实名认证
    public void realNameRegister() {
        // Verification results are only logged and are not passed to the host.
        BelnoTraGame.showVerifyNameDialog(context, new VerifyNameCallback() {
            @Override
            public void onSuccess(String username, String idCard) {
                Log.i(TAG, "实名认证->onSuccess");
            }

            @Override
            public void onFailed() {
                Log.i(TAG, "实名认证->onFailed");
            }
        });
    }

    public void queryAntiAddiction() {
    }

}
