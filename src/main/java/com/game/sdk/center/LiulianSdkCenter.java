/*
 * Acts as the single entry point a game calls for SDK init, login, payment, logout, exit, role
 * submission and activity lifecycle events, and reports each outcome through the
 * LiulianSdkCallBack registered at init. sdkInit must run first: it stores the activity as a
 * shared static context, builds the platform and device parameters, then asks SystemUtil which of
 * four hosts to use. Only that callback sets isInit, sends the activation report and starts the
 * update check, whose outcome delivers the init code. The login paths (auto-login, dialog,
 * registration) all end in afterLoginSuccess, which fills mLoginInfo, starts the float view and
 * queries FCM state. Dialogs report payment, login and logout back through the static listener,
 * which turns internal codes into callback codes and clears the isGetOrderIng guard.
 */
package com.game.sdk.center;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.game.sdk.dialog.CommonTipsDialog;
import com.game.sdk.dialog.LiulianExitDialog;
import com.game.sdk.dialog.LiulianTipsFcmDialog;
import com.game.sdk.dialog.LiulianTipsFcmForbidenDialog;
import com.game.sdk.dialog.OfficialAccountDialog;
import com.game.sdk.dialog.QuickRegistDialog;
import com.game.sdk.dialog.SwitchAccountDialog;
import com.game.sdk.dialog.UpdateDialog;
import com.game.sdk.dialog.UserAccountDialog;
import com.game.sdk.dialog.UserFcmDialog;
import com.game.sdk.entity.DeviceParameter;
import com.game.sdk.entity.LLUserInfo;
import com.game.sdk.entity.LiuLianUser;
import com.game.sdk.entity.LiulianHistoryAccount;
import com.game.sdk.entity.LiulianPayInfo;
import com.game.sdk.entity.LiulianPlatFormInfo;
import com.game.sdk.entity.LiulianRoleInfo;
import com.game.sdk.floatview.FloatView;
import com.game.sdk.interfaces.CheckDomainCallBack;
import com.game.sdk.interfaces.ISdkInterface;
import com.game.sdk.interfaces.LiulianCenterDotListener;
import com.game.sdk.interfaces.LiulianControlListener;
import com.game.sdk.interfaces.LiulianExitListener;
import com.game.sdk.interfaces.LiulianFcmListener;
import com.game.sdk.interfaces.LiulianSdkCallBack;
import com.game.sdk.net.HttpUtility;
import com.game.sdk.net.callback.HttpCallBack;
import com.game.sdk.net.model.AdReportRecord;
import com.game.sdk.net.model.BaseModel;
import com.game.sdk.net.model.FloatRedDotStatus;
import com.game.sdk.net.model.LiulianFcmInfo;
import com.game.sdk.net.model.LoginReturn;
import com.game.sdk.net.model.UpdateInfo;
import com.game.sdk.net.service.BaseService;
import com.game.sdk.net.service.SystemService;
import com.game.sdk.sdk.LlhyAdSDK;
import com.game.sdk.util.CommonUtil;
import com.game.sdk.util.LiulianUtil;
import com.game.sdk.util.Logs;
import com.game.sdk.util.ToastUtils;
import com.game.sdk.util.UpdateUtil;
import com.game.sdk.util.common.SPUtils;
import com.game.sdk.util.common.SystemUtil;
import com.game.sdk.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Lazily created singleton. Most state lives on the instance, but the context, callback and login
 * info are static so that the static login helpers and the static listener can reach them.
 */
public class LiulianSdkCenter implements ISdkInterface {
    private static LiulianSdkCenter instance;
    private static final String TAG = "llhy--liuliansdkcenter";

    /**
     * Holds the activity passed to sdkInit. Dialogs throughout the class cast it back to Activity,
     * so it must be an Activity.
     */
    private static Context mContext;
    private LiulianPlatFormInfo mPlatFormInfo;
    private DeviceParameter mDeviceParam;
    private LiulianRoleInfo roleInfo = new LiulianRoleInfo();
    private AdReportRecord adRecordInfo = new AdReportRecord();
    /**
     * Static so the static login helpers can set it. It is null until afterLoginSuccess runs, and
     * set back to null by the listener's logout.
     */
    private static LoginReturn mLoginInfo;
    /**
     * Set only inside the domain check callback, so sdkLogin called before that callback arrives
     * reports -2003.
     */
    private boolean isInit;
    private boolean isLogin;
    private static LiulianSdkCallBack mSdkCallBack;
    private LiulianPayInfo mPayInfo;
    /**
     * Public static guard. sdkPay sets it once its checks pass, and only listener.pay clears it,
     * so a second sdkPay while an order dialog is pending just shows a toast.
     */
    public static boolean isGetOrderIng;
    /**
     * Last FCM state received by checkFcmState. It stays null until that request succeeds, and
     * sdkPay's try block absorbs that case.
     */
    private LiulianFcmInfo fcmInfo;

    /**
     * Base host chosen during init. It starts empty, is preset to the first host in sdkInit, and
     * is overwritten by whichever host the domain check reports.
     */
    public String urls = "";
    /**
     * Activity from the latest sdkPay call, reused when showFcmTipsDialog's cancel replays the
     * payment.
     */
    Activity activity;


    /**
     * Creates the instance on the first call, without locking.
     */
    public static LiulianSdkCenter getInstance() {
        if (instance == null)
            instance = new LiulianSdkCenter();
        return instance;
    }

    public LiulianPlatFormInfo getmPlatFormInfo() {
        return mPlatFormInfo;
    }

    public LiulianRoleInfo getRoleInfo() {
        return roleInfo;
    }

    public DeviceParameter getmDeviceParam() {
        return mDeviceParam;
    }
    public AdReportRecord getRecordInfo() {
        return adRecordInfo;
    }

    public String getDomain() {
        return urls;
    }

    public boolean isInit() {
        return isInit;
    }

    public boolean isLogin() {
        return isLogin;
    }


    public static LiulianSdkCallBack getSdkCallBack() {
        return mSdkCallBack;
    }

    @Override
    public void sdkInit(final Activity activity, LiulianSdkCallBack callBack) {
        // The callback and context are stored before the null check, so a null callback throws
        // only after mContext has already been set. Init finishes asynchronously: the init code
        // reaches the callback from checkSdkUpdate, not from this method.
        mSdkCallBack = callBack;
        mContext = activity;
        if (mSdkCallBack == null) {
            throw new IllegalArgumentException("the callbacklistener can't be null");
        }
        // Preset before the domain check, so getDomain returns a host even before the check
        // reports.
        urls ="https://api.primary-host.example";


        LlhyAdSDK.getInstance().TTInit(activity);

        //初始化sdk 的参数
        LiulianPlatFormInfo platFormInfo = new LiulianPlatFormInfo();
        platFormInfo.setContext(activity);
        // Site, agent, app id and app key are read from the manifest metadata through CommonUtil.
        platFormInfo.setSite_Id(CommonUtil.getSiteId(activity));
        platFormInfo.setAgentId(CommonUtil.getAgentId(activity));
        platFormInfo.setAppId(CommonUtil.getIntFromMateData(activity, "LLHY_APP_ID"));
        platFormInfo.setAppKey(CommonUtil.getStringFromMateData(activity, "LLHY_APP_KEY"));
        mPlatFormInfo = platFormInfo;

        Log.i(TAG, "the platformInfo:" + mPlatFormInfo.toString());
        //设置httpUtility需要的上下文
        HttpUtility.httpContext = activity;

        //获取设备参数
        if (getmDeviceParam() == null) {
            // Device info is gathered only once here. sdkOnRequestPermissionsResult reads it again
            // when storage or phone-state permission is granted later.
            mDeviceParam = LiulianUtil.getDeviceInfo(mContext);
        }

        Log.i(TAG, "deviceInfo:" + getmDeviceParam());
        //初始化的时候 把这些参数放在 注册上报的 对象中
        adRecordInfo.setAdId(CommonUtil.getSiteId(activity));
        adRecordInfo.setAgentId(CommonUtil.getAgentId(activity));
        adRecordInfo.setImei(mDeviceParam.getImei());
        adRecordInfo.setOaid(mDeviceParam.getOaid());
        adRecordInfo.setUuid(mDeviceParam.getUuid());

        if (mPlatFormInfo == null) {
            isInit = false;
            mSdkCallBack.onInitResult(-1002);
            return;
        }

        // SystemUtil reports the reachable host as a result from 1 to 4. Each branch points
        // BaseService at that host, records it in urls, sends the activation report, marks init
        // done, checks for updates and finishes ad SDK setup. Any other result leaves isInit false
        // and sends no init result.
        SystemUtil.checkDomain(new CheckDomainCallBack() {

            @Override
            public void onCheckResult(int result) {

                //链接域名1
                if (result == 1) {
                    Logs.log("----------域名1-------------");
                    BaseService.create().setDomain("https://api.primary-host.example");
                    LiulianSdkCenter.this.urls ="https://api.primary-host.example";
                    LiulianSdkCenter.this.activateGame(activity);
                    // isInit becomes true before the update check answers, so sdkLogin already
                    // works while an update dialog is showing.
                    isInit = true;
                    LiulianSdkCenter.this.checkSdkUpdate(activity);
                    // The ad SDK step is posted to the activity's UI thread instead of running
                    // inside this callback.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LlhyAdSDK.getInstance().AfterPassPermissionInit(activity);
                        }
                    });
                }

                //链接域名2
                if (result == 2) {
                    Logs.log("---------- 域名2 -------------");
                    BaseService.create().setDomain("https://pay.backup-host.example");
                    LiulianSdkCenter.this.urls ="https://pay.backup-host.example";
                    LiulianSdkCenter.this.activateGame(activity);
                    isInit = true;
                    LiulianSdkCenter.this.checkSdkUpdate(activity);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LlhyAdSDK.getInstance().AfterPassPermissionInit(activity);
                        }
                    });
                }

                //链接域名3
                if (result == 3) {
                    Logs.log("---------- 域名3 -------------");
                    BaseService.create().setDomain("https://www.third-host.example");
                    LiulianSdkCenter.this.urls ="https://www.third-host.example";
                    LiulianSdkCenter.this.activateGame(activity);
                    isInit = true;
                    LiulianSdkCenter.this.checkSdkUpdate(activity);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LlhyAdSDK.getInstance().AfterPassPermissionInit(activity);
                        }
                    });

                }

                //链接域名4
                if (result == 4) {
                    Logs.log("---------- 域名3 -------------");
                    BaseService.create().setDomain("https://sdk.fourth-host.example");
                    LiulianSdkCenter.this.urls ="https://sdk.fourth-host.example";
                    LiulianSdkCenter.this.activateGame(activity);
                    isInit = true;
                    LiulianSdkCenter.this.checkSdkUpdate(activity);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LlhyAdSDK.getInstance().AfterPassPermissionInit(activity);
                        }
                    });

                }


            }
        });
        Logs.log("BaseService-->>" + BaseService.URL);


    }

    //激活游戏接口;
    private void activateGame(final Activity activity) {
        systemService.activateReport(activity);
    }

    /**
     * One SystemService instance is shared by activation, update, FCM, role and timer calls. The
     * static listener reaches it through getInstance.
     */
    private SystemService systemService = new SystemService();

    //检查是否有最新版本 没有的话直接回调初始化成功
    private void checkSdkUpdate(final Activity activity) {
        String version = SystemUtil.getVersion(activity);
        systemService.checkUpdate(version, new HttpCallBack<UpdateInfo>() {
            @Override
            public void success(UpdateInfo data) {
                if (UpdateUtil.checkIsUpdate(mContext, data)) {
                    UpdateDialog dialog = new UpdateDialog(data);
                    dialog.show(((Activity) mContext).getFragmentManager(), "updateDialog");
                } else {
                    mSdkCallBack.onInitResult(1001);
                }
            }

            @Override
            public void fail(String msg) {
                mSdkCallBack.onInitResult(1001);
            }
        });
    }

    /**
     * Stores the reply in fcmInfo for later use by sdkPay. The login dialog is shown only when the
     * user flag equals USER_FCM (0) and the login switch equals LOGIN_FCM_ON (1). Exceptions from
     * the reply are printed and ignored, and request failures are only logged.
     */
    private void checkFcmState(String userId) {
        systemService.checkFCMState(getmPlatFormInfo().getSite_Id() + "", userId, new HttpCallBack<LiulianFcmInfo>() {
            @Override
            public void success(LiulianFcmInfo data) {
                try {
                    fcmInfo = data;
                    Logs.log("checkFCMState result-->>" + data.toString());
                    if (data.getIsUserFCM() == USER_FCM) {
                        if (data.getIsLonginFCM() == LOGIN_FCM_ON) {
                            LiulianTipsFcmDialog dialog = new LiulianTipsFcmDialog();
                            dialog.show(((Activity)mContext).getFragmentManager(),"tipsFcmDialog");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void fail(String msg) {
                Logs.log("checkFCMState" + "::" + msg);
            }
        });
    }

    /**
     * When the stored login has fcm "1", the timer is reset and no server check is made. Otherwise
     * a non-zero overTime opens the forbidden dialog, but only when it differs from the value last
     * shown, kept in tips. For example, replies of 30, 30 and 60 show the dialog for 30 and for
     * 60. Server failures are shown as a toast.
     */
    public void checkFcmTime(String uid) {
        String fcm = LiulianSdkCenter.getInstance().getLoginInfo().getFcm();
        if ("1".equals(fcm)) {
            systemService.resetTimer();
            return;
        }
        systemService.checkFCMTime(getmPlatFormInfo().getSite_Id() + "", uid, new HttpCallBack<LiulianFcmInfo>() {
            @Override
            public void success(LiulianFcmInfo data) {
                try {
                    Logs.log("checkFCMTime result-->>" + data.toString());
                    int tip = data.getOverTime();
                    data.getTime();
                    if (tip != 0) {
                        if (tips != tip) {
                            LiulianTipsFcmForbidenDialog dialog = new LiulianTipsFcmForbidenDialog(tip);
                            dialog.show(((Activity)mContext).getFragmentManager(),"tipsFcmForbidenDialog");
                            tips = tip;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void fail(String msg) {
                ToastUtils.toastShow(mContext,msg);
            }
        });
    }

    public void getLiveTime(String uid){
        systemService.getLiveTime(uid);
    }

    /**
     * Static so the static listener can call it after a dialog login. It shows a loading dialog,
     * then sends the token check result to afterLoginSuccess or afterLoginFail.
     */
    public static void checkTokenFormServer(final String uid, final String token) {
        LoadingDialog.showDialogForLoading(mContext, "验证登陆...");
        LiulianLoginControl.getInstance().checkTokenFromServer(uid, token, new HttpCallBack<LoginReturn>() {
            @Override
            public void success(LoginReturn data) {
                afterLoginSuccess(data);
            }

            @Override
            public void fail(String msg) {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                afterLoginFail();
            }
        });
    }

    /**
     * Reports -2002 to the game and reopens the login dialog so the player can try again.
     */
    private static void afterLoginFail() {
        mSdkCallBack.onLoginResult(-2002, null);
        LiulianLoginControl.getInstance().createLoginDialog(mContext)
                .show(((Activity) mContext).getFragmentManager(), "logindialog");
    }

    private static void afterLoginSuccess(LoginReturn loginReturn) {

        // mLoginInfo and the platform's user info are set before the callback receives 2001.
        // isLogin becomes true only after that callback and the ad login report have run.
        mLoginInfo = loginReturn;
        getInstance().getmPlatFormInfo().setmUserInfo(loginReturn);
        LiuLianUser user = new LiuLianUser();
        user.setUserID(loginReturn.getUid());
        user.setUserToken(loginReturn.getToken());
        user.setUserName(loginReturn.getUname());
        getInstance().getmDeviceParam().setUid(loginReturn.getUid());
        mSdkCallBack.onLoginResult(2001, user);
        LlhyAdSDK.getInstance().loginReport("account", loginReturn.getUname());

        getInstance().isLogin = true;
        LiulianLoginControl.getInstance().setAutoLogin(mContext, true);
        ToastUtils.customToast(mContext, "亲爱的" + loginReturn.getUname() + ",欢迎回来");
        // Starts the float view right away. checkFloatLog may start it again once the red-dot
        // status arrives.
        FloatView.getInstance().startFloatView((Activity) mContext, loginReturn);
        FloatView.getInstance().showTipsView(getInstance().getRoleInfo());
        Log.i(TAG, "check-loginReturn:" + loginReturn);
        // Saves the account so the next sdkLogin can auto-login, which needs a non-empty token,
        // uid and name.
        LiulianLoginControl.getInstance().setLastLoginAccount(mContext, loginReturn.getUname(), loginReturn.getPwd(), loginReturn.getUid(), loginReturn.getToken());

        //根据登录返回的fcm 来判断是否需要弹出需要实名认证的dialog
        if (loginReturn.getLoginFcm() != 0 && loginReturn.getFcm().equals("0")) {
            getInstance().showFcmTipsDialog(loginReturn.getLoginFcm(), 1);
        }

        getInstance().checkFcmState(loginReturn.getUid());
        checkFloatLog(loginReturn);

    }


    /**
     * Builds the request from user, site, agent and app id, with fixed sdkType 2 and type 2.
     * serverId is added only when a submitted role has a non-empty server id. The dot flag is
     * first reset to 0. A reply with the show flag 1, or with a positive email count, sets it to
     * 1. Only the no-news case and a failed request restart the float view with the updated login
     * object.
     */
    public static void checkFloatLog(final LoginReturn loginReturn) {
        loginReturn.setAccountRedDot(0);
        final LiulianPlatFormInfo platFormInfor = LiulianSdkCenter.getInstance().getmPlatFormInfo();

        Map<String, Object> map = new HashMap<>();
        map.put("userId", loginReturn.getUid());
        map.put("adid", platFormInfor.getSite_Id());
        map.put("agentId", platFormInfor.getAgentId());
        map.put("sdkType", 2);
        String serverId = LiulianSdkCenter.getInstance().getRoleInfo().getServerID();
        if (serverId != null && !TextUtils.isEmpty(serverId)) {
            map.put("serverId", serverId);
        }
        map.put("appid", platFormInfor.getAppId());
        map.put("type", 2);
        LiulianLoginControl.getInstance().getFloatRedDotStatus(map, new HttpCallBack<BaseModel<FloatRedDotStatus>>() {

            @Override
            public void success(BaseModel<FloatRedDotStatus> data) {
                //此实体类专门做为否有新消息来使用
                if (data.getData().getIsShowRedpoint() == 1) { //是否显示我的游戏的类型
                    loginReturn.setAccountRedDot(1); //1是有新消息(也是状态提示)
                } else {
                    if (data.getData().getRedPointCountsVo().getEmailCount() > 0) { //邮箱这个有新消息
                        loginReturn.setAccountRedDot(1); //1是有新消息(也是状态提示)
                    } else {
                        loginReturn.setAccountRedDot(0); //无新消息 无新消息不用提示了
                        FloatView.getInstance().startFloatView((Activity) mContext, loginReturn);
                    }
                }
            }

            @Override
            public void fail(String msg) {
                FloatView.getInstance().startFloatView((Activity) mContext, loginReturn);
            }
        });
    }

    public LoginReturn getLoginInfo() {
        return mLoginInfo;
    }

    @Override
    public void sdkLogin(Activity activity) {

        // Before init has completed, reports -2003 with an empty user and returns without showing
        // anything.
        if (!isInit) {
            if (mSdkCallBack != null)
                mSdkCallBack.onLoginResult(-2003, new LiuLianUser());
            return;
        }

        FloatView.getInstance().onDestroyFloatView();
        Log.i(TAG, "--sdklogin--");
        LiulianHistoryAccount account = LiulianLoginControl.getInstance().getLastLoginAccount(activity);
        Log.i(TAG, "lastLoginAccount:" + account);
        Log.i(TAG, "isautologin:" + LiulianLoginControl.getInstance().isAutoLogin(mContext));

        // Auto-login needs a saved token, uid and name plus the auto-login flag. afterLoginSuccess
        // sets that flag, and the listener's logout clears it, which forces the login dialog next
        // time.
        if (!TextUtils.isEmpty(account.getToken())
                && !TextUtils.isEmpty(account.getUid())
                && !TextUtils.isEmpty(account.getUname())
                && LiulianLoginControl.getInstance().isAutoLogin(mContext)) {
            //starAutoLogin
            startAutoLogin(activity, account.getUname(), account.getPwd(), account.getUid(), account.getToken());
        } else {
            //show login dialog
            LiulianLoginControl.getInstance().createLoginDialog(mContext)
                    .show(((Activity) mContext).getFragmentManager(), "logindialog");
        }

    }


    /**
     * Shows a dialog with the saved name. Switching accounts opens the login dialog. Auto-login
     * checks the saved token again, and on success records the account before calling
     * afterLoginSuccess.
     */
    private void startAutoLogin(final Activity activity, final String username, final String pwd, final String uid, final String token) {
        SwitchAccountDialog dialog = new SwitchAccountDialog();
        dialog.setSwitchAccountListener(username, new SwitchAccountDialog.SwitchAccountListener() {
            @Override
            public void SwitchAccount() {
                LiulianLoginControl.getInstance().createLoginDialog(mContext)
                        .show(((Activity) mContext).getFragmentManager(), "logindialog");

            }

            @Override
            public void autoLogin() {

                LiulianLoginControl.getInstance().checkTokenFromServer(uid, token, new HttpCallBack<LoginReturn>() {
                    @Override
                    public void success(LoginReturn data) {
                        LiulianLoginControl.getInstance().addNewAccount(mContext, username, pwd);
                        afterLoginSuccess(data);
                    }

                    @Override
                    public void fail(String msg) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        afterLoginFail();
                    }
                });
            }
        });
        dialog.show(activity.getFragmentManager(), "");

    }

    /**
     * Logs in with the new credentials and passes the result to listener.login, which on code 1
     * verifies the token again through checkTokenFormServer. When isRegist is true, the
     * quick-register dialog is queued at once, without waiting for the login reply.
     */
    public void registSuccess(final String uname, final String pwd, boolean isRegist) {
        LoadingDialog.showDialogForLoading(mContext, "登陆中...");
        LiulianLoginControl.getInstance().loginByAccount(uname, pwd, new HttpCallBack<LoginReturn>() {
            @Override
            public void success(LoginReturn data) {
                // The register report is sent only after the follow-up login succeeds, because it
                // carries the returned login data.
                LlhyAdSDK.getInstance().registReport("account",uname,data);
                listener.login(1, data);
                LiulianLoginControl.getInstance().addNewAccount(mContext, uname, pwd);

            }

            @Override
            public void fail(String msg) {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                listener.login(-1, null);


            }
        });
        if (isRegist) {
            showQuickRegist(uname, pwd);
        }
    }

    /**
     * Uses commitAllowingStateLoss, so the dialog can be added even after the activity has saved
     * its state, where a plain commit would throw.
     */
    public void showQuickRegist(String uname, String pwd) {
        QuickRegistDialog quickRegistDialog = new QuickRegistDialog(uname, pwd);
        FragmentTransaction transaction = ((Activity) mContext).getFragmentManager().beginTransaction();
        transaction.add(quickRegistDialog, "quickregistdialog");
        transaction.commitAllowingStateLoss();

    }


    @Override
    public void sdkPay(Activity activity, LiulianPayInfo payInfo) {
        // Checks run in this order: the login's pay FCM gate, then the stored FCM state, then the
        // isGetOrderIng guard, and only then the pay dialog. The pay info and activity are kept so
        // showFcmTipsDialog's cancel can replay this call.
        this.mPayInfo = payInfo;
        this.activity = activity;
        LlhyAdSDK.getInstance().setOrderId(payInfo.getOrderID());
        Log.i(TAG, "--begin to pay--");
        LoginReturn info=getLoginInfo();
        if (info!=null){
            // A non-zero pay FCM value together with fcm "0" diverts to the tips dialog with
            // payType 2. Cancelling that dialog sets payFcm to 0 and calls sdkPay again, and the
            // repeat call then passes this gate.
            if (info.getPayFcm()!=0&&info.getFcm().equals("0")){
                showFcmTipsDialog(info.getPayFcm(),2);
                return;
            }
        }

        // The FCM dialog clears isPayFCM before returning, so the next sdkPay call gets past it. A
        // null fcmInfo throws here, the catch absorbs it, and payment continues.
        try {
            if (fcmInfo.getIsUserFCM() == USER_FCM) {
                if (fcmInfo.getIsPayFCM() == PAY_FCM_ON) {
                    LiulianTipsFcmDialog dialog = new LiulianTipsFcmDialog();
                    dialog.show(((Activity)mContext).getFragmentManager(),"tipsFcmDialog");
                    fcmInfo.setIsPayFCM(0);
                    return;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The guard is set before the dialog opens and is cleared only in listener.pay. A second
        // call in the meantime shows a toast and returns.
        if (!isGetOrderIng) {
            isGetOrderIng = true;
        } else {
            ToastUtils.toastShow(mContext,"正在下单，请勿重复操作！");
            return;
        }


        requestPayOrderInfo(activity, payInfo);
    }

    /**
     * payType travels to the dialog and comes back as ptype. A value of 2 means the dialog came
     * from sdkPay, so cancel replays the payment; any other value, such as 1 from login, just
     * closes. Confirm opens the UserFcmDialog with no listener.
     */
    public void showFcmTipsDialog(int type,int payType){
        new CommonTipsDialog(type,payType,new CommonTipsDialog.OnTipBtnOnClickListener(){


            @Override
            public void onCancel(int ptype) {
                Log.e("showFcmTipsDialog","onCancel type:"+ptype);
                if (ptype==2) {
                    LiulianSdkCenter.this.getLoginInfo().setPayFcm(0);
                    LiulianSdkCenter.this.sdkPay(activity, mPayInfo);
                }
            }

            @Override
            public void onConfirm(int type) {
                UserFcmDialog dialog = new UserFcmDialog(type);
                dialog.setListener(null);
                dialog.show(((Activity)mContext).getFragmentManager(),"userfcmdialog");
            }
        }).show(((Activity)mContext).getFragmentManager(),"");
    }

    public LiulianPayInfo getPayInfo() {
        return mPayInfo;
    }

    private void requestPayOrderInfo(Activity activity, LiulianPayInfo payInfo) {
        LiulianPayControl.getInstance().createPayDialog(mContext, payInfo)
                .show(activity.getFragmentManager(), "paydialog");

    }

    @Override
    public void sdkLogout(final Activity activity) {
        Log.i(TAG, "--begin to sdkLogout--");
        // When not logged in, -4003 is reported, but the method still continues. If login info is
        // still held, the server logout runs as well.
        if (!isLogin) {
            mSdkCallBack.onLogoutResult(-4003);
        }
        if (mLoginInfo != null) {
            LiulianLoginControl.getInstance().logout(mLoginInfo.getUname(), mLoginInfo.getUid(), new UserAccountDialog.LogoutCallback() {

                // On success, clears isLogin, resets the timer, reports 4001 and removes the float
                // view. Unlike the listener's logout, it leaves mLoginInfo and the auto-login flag
                // unchanged.
                @Override
                public void success(String status) {
                    LlhyAdSDK.getInstance().logoutReport();
                    isLogin = false;
                    systemService.resetTimer();
                    mSdkCallBack.onLogoutResult(4001);
                    FloatView.getInstance().onDestroyFloatView();
                }

                @Override
                public void fail(String reason) {
                    mSdkCallBack.onLogoutResult(-4002);

                }
            });
        }
    }

    @Override
    public void sdkExit(Activity activity, LiulianExitListener listener) {
        Log.i(TAG, "--begin to sdkExit--");
        LiulianExitDialog dialog = new LiulianExitDialog();
        dialog.setLiulianExitListener(listener);
        dialog.show(activity.getFragmentManager(), "");
    }

    @Override
    public void sdkSubmitRole(Activity activity, LiulianRoleInfo roleInfo) {
        Log.i(TAG, "--begin to sdkSubmitRole--");
        if (roleInfo == null) return;
        if (!isLogin()){
            return;
        }
        this.roleInfo = roleInfo;
        LoginReturn loginReturn = getInstance().getLoginInfo();
        if (loginReturn.getUid() == null)
            loginReturn.setUid("0");

        // Data type 2 resets the stored float_tip value to 0, and every type except 4 refreshes
        // the tips view.
        if (roleInfo.getDataType()==2) {
            SPUtils.put(activity,"float_tip","float_tip",0);
        }

        if (roleInfo.getDataType()!=4) {
            FloatView.getInstance().showTipsView(roleInfo);
        }
        systemService.submitRoleInfoToServer(roleInfo, loginReturn.getUid());
        LlhyAdSDK.getInstance().onRoleinfo(roleInfo);
    }

    @Override
    public void sdkOnCreate(Activity activity) {
        Log.i(TAG, "sdk-->" + "sdkOnCreate");
    }

    @Override
    public void sdkOnResume(Activity activity) {
        Log.i(TAG, "sdk-->" + "sdkOnResume");
        // After a resume while logged in, restarts the float view from the stored login info if it
        // is not already showing.
        if (isLogin) {
            if (!FloatView.getInstance().isShowing())
                FloatView.getInstance().startFloatView(activity, mLoginInfo);
        }
        LlhyAdSDK.getInstance().onResume(activity);
    }


    @Override
    public void sdkOnStart(Activity activity) {
        Log.i(TAG, "sdk-->" + "sdkOnStart");
    }

    @Override
    public void sdkOnPause(Activity activity) {
        Log.i(TAG, "sdk-->" + "sdkOnPaus");
        LlhyAdSDK.getInstance().onPause(activity);

    }

    @Override
    public void sdkOnStop(Activity activity) {
        Log.i(TAG, "sdk-->" + "sdkOnStop");
    }

    @Override
    public void sdkOnRestart(Activity activity) {
        Log.i(TAG, "sdk-->" + "sdkOnRestart");
    }

    @Override
    public void sdkOnDestroy(Activity activity) {
        Log.i(TAG, "sdk-->" + "sdkODestroy");
    }


    @Override
    public void sdkOnNewIntent(Activity activity, Intent newintent) {
        Log.i(TAG, "sdk-->" + "sdkOnNewIntent");
    }

    @Override
    public void sdkOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "sdk-->" + "sdkOnActivityResult");
    }

    @Override
    public void sdkOnRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "sdk-->onRequestPermissionsResult");
        // The permission and result arrays are read in parallel. Granting storage or phone-state
        // access reads device info again into mDeviceParam, replacing the copy made at init.
        for (int i = 0, count = permissions.length; i < count; i++) {
            String permission = permissions[i];
            int grantResult = grantResults[i];
            Log.i(TAG, permission + "----" + grantResult);
            if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResult == PackageManager.PERMISSION_GRANTED) {
                mDeviceParam = LiulianUtil.getDeviceInfo(mContext);
                Log.i(TAG, "sdk-->" + "permission" + permission);
            }
            if (permission.equals(Manifest.permission.READ_PHONE_STATE) && grantResult == PackageManager.PERMISSION_GRANTED) {
                mDeviceParam = LiulianUtil.getDeviceInfo(mContext);
                Log.i(TAG, "sdk-->" + "permission" + permission);
            }
        }

        //广告Sdk 的权限申请结果反回
        if(requestCode==LlhyAdSDK.PERMISSIONCODE) {
            LlhyAdSDK.getInstance().onRequestPermissionsResult(activity,grantResults);
        }

    }

    /**
     * Does nothing unless logged in and given a non-null listener. A user whose fcm is "1" gets
     * authentication code 1 at once; otherwise the UserFcmDialog reports through the listener.
     */
    public void userFcm(Activity activity, LiulianFcmListener listener) {
        if (!isLogin) {
            //没登陆不给弹
            return;
        }
        if (listener == null) {
            return;
        }
        LoginReturn info=getLoginInfo();
        if (info!=null&&info.getFcm().equals("1")){
            listener.authentication(1,"你已经实名认证");
        }else {
            UserFcmDialog dialog = new UserFcmDialog();
            dialog.setListener(listener);
            dialog.show(activity.getFragmentManager(), "userfcmdialog");
        }
    }

    /**
     * Returns null when not logged in, and an empty LLUserInfo when logged in but the platform
     * holds no user info. bindPhone is true only for the value "1". The null test reads mLoginInfo
     * while the value is read from the platform copy; afterLoginSuccess sets both to the same
     * object.
     */
    public LLUserInfo getUserInfo(Context context) {
        LLUserInfo llUserInfo = new LLUserInfo();
        if (!isLogin) {
            return null;
        }
        LoginReturn data = getmPlatFormInfo().getmUserInfo();
        if (data != null) {
            llUserInfo.setUserID(data.getUid());
            llUserInfo.setUserToken(data.getToken());
            llUserInfo.setUserName(data.getUname());
            llUserInfo.setPhone(data.getPhone());
            llUserInfo.setBindPhone(mLoginInfo.getBindPhone() == null ? false : data.getBindPhone().equals("1") ? true : false);
            llUserInfo.setFcm(data.getFcm().equals("1"));
        }
        return llUserInfo;
    }


    /**
     * isRequest allows one query at a time, so a call while one is pending returns at once.
     * retryScheduled flips on each failure: the first failure shows the message and queries again
     * after 5000 ms, and a second failure in a row sends pay code -1. For example, fail then fail
     * reports -1, and fail then success reports 1.
     */
    public void checkOrderPayResult(final String orderid) {
        if (isRequest)
            return;
        isRequest = true;
        LiulianPayControl.getInstance().checkOrderPayResult(orderid, new HttpCallBack<String>() {
            @Override
            public void success(String data) {
                // A success clears both flags, reports pay code 1, stores the order id on mPayInfo
                // and sends the pay report.
                isRequest = false;
                retryScheduled = false;
                Log.e("llhy","success isRequest--->>"+isRequest);
                Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                listener.pay(1);
                mPayInfo.setOrderID(orderid);
                LlhyAdSDK.getInstance().payReport(mPayInfo);
            }

            @Override
            public void fail(String msg) {
                isRequest = false;
                Log.e("llhy","fail isRequest--->>"+isRequest);
                retryScheduled = !retryScheduled;
                if (retryScheduled) {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
                if (retryScheduled) {
                    // new Handler() binds to the looper of the thread running this callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("llhy", "哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈");
                            LiulianSdkCenter.getInstance().checkOrderPayResult(orderid);
                        }
                    }, 5000);
                } else {
                    listener.pay(-1);
                }
            }
        });
    }

    /**
     * Static bridge from dialogs and controls back to the game callback. It uses the static
     * mSdkCallBack, so it only works after sdkInit has run.
     */
    public static LiulianControlListener listener = new LiulianControlListener() {

        @Override
        public void login(int code, LoginReturn loginReturn) {

            Log.i("llhy", "code=" + code + ";" + "loginreturn:" + loginReturn);
            if (code == 1 && loginReturn != null) {
                try {
                    LiulianSdkCenter.checkTokenFormServer(loginReturn.getUid(), loginReturn.getToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                mSdkCallBack.onLoginResult(-2002, null);
            }
        }

        @Override
        public void pay(int code) {
            if (code == 2) {
                //不需要处理
            } else if (code == -2) {
                mSdkCallBack.onPayResult(-3003, "");
            } else if (code == 1) {
                mSdkCallBack.onPayResult(3001, getInstance().getPayInfo().getOrderID());
            } else if (code == -1) {
                mSdkCallBack.onPayResult(-3002, "");
            }
            isGetOrderIng = false;
        }

        @Override
        public void logout(int code) {
            if (code == 1) {
                getInstance().isLogin = false;
                FloatView.getInstance().onDestroyFloatView();
                LiulianLoginControl.getInstance().setAutoLogin(mContext, false);
                LlhyAdSDK.getInstance().onLogout();
                LiulianSdkCenter.getInstance().getmPlatFormInfo().setmUserInfo(null);
                mLoginInfo = null;
                LiulianSdkCenter.getInstance().getmDeviceParam().setUid("0");
                mSdkCallBack.onLogoutResult(4001);
                LiulianSdkCenter.getInstance().systemService.resetTimer();

            } else {
                mSdkCallBack.onLogoutResult(-4002);
            }
        }

    };

    /**
     * USER_FCM is 0, so the user-flag checks in checkFcmState and sdkPay pass when the server
     * returns 0.
     */
    public static final int USER_FCM = 0;
    public static final int LOGIN_FCM_ON = 1;  //登录开关开启
    public static final int PAY_FCM_ON = 1;  //支付开关开启

    /**
     * Last overTime value that opened the forbidden dialog. It starts at 0, a value checkFcmTime
     * never shows.
     */
    int tips = 0;
    /**
     * Flips on each failed order check in checkOrderPayResult. A value of true means one retry is
     * pending.
     */
    private boolean retryScheduled = false;
    // 防止频繁操作, 确保本次请求结束后才可进行下一次请求
    private boolean isRequest = false;

    /**
     * Shows the official account dialog with a listener that ignores its callback.
     */
    public void openPublicDialog(){
        OfficialAccountDialog dialog = new OfficialAccountDialog(new LiulianCenterDotListener() {
            @Override
            public void onBack(String backMsg, int tag) {

            }
        });
        dialog.show(((Activity) mContext).getFragmentManager(), "officialAccountDialog");
    }


}
