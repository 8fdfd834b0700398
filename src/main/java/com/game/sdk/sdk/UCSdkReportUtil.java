/*
 * Forwards game lifecycle events to GismSDK and mirrors some of them to the game's own report
 * server. init reads an app name and a numeric app ID from manifest meta-data, and sets isInit
 * only when both are present. Every reporting method checks isInit first, so calls made before
 * init, or after a failed init, send nothing. Launch, register and pay reports also start a
 * background thread that sends an AdReportRecord from LiulianSdkCenter through the shared
 * SystemService. Payment first asks the server by HTTP POST whether this order needs reporting,
 * and sends both reports only if it does.
 */
package com.game.sdk.sdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.IOaidObserver;
import com.game.sdk.center.LiulianSdkCenter;
import com.game.sdk.entity.LiulianPayInfo;
import com.game.sdk.net.model.AdReportRecord;
import com.game.sdk.net.model.BaseModel;
import com.game.sdk.net.model.LoginReturn;
import com.game.sdk.net.model.ReportReturn;
import com.game.sdk.net.service.BaseService;
import com.game.sdk.net.service.SystemService;
import com.game.sdk.okhttp.OKHttpUtils;
import com.game.sdk.okhttp.ResultCallback;
import com.game.sdk.util.CommonUtil;
import com.game.sdk.util.Logs;
import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.gism.sdk.event.RoleGismEvent;

import java.util.HashMap;
import java.util.Map;

public class UCSdkReportUtil {
    private static final String TAG = UCSdkReportUtil.class.getSimpleName();
    /**
     * Created on the first getInstance call and returned on every later one. isInit lives on this
     * object, so reports must use the same instance that init ran on.
     */
    private static UCSdkReportUtil instance;
    private static Context mContext;
    private boolean isInit = false;
    private static IOaidObserver.Oaid mOaid;
    /**
     * Shared by each background report thread started below to send records to the server.
     */
    SystemService service = new SystemService();

    public static UCSdkReportUtil getInstance() {
        if (instance == null) {
            instance = new UCSdkReportUtil();
        }

        return instance;
    }

    /**
     * Filled by init from the meta-data keys LLHY_UC_NAME and LLHY_UC_ID. Through CommonUtil's
     * defaults, a missing name reads as an empty string and a missing ID reads as 0.
     */
    private static String UC_APPNAME ;
    private static int UC_APPID ;

    public void init(Application application) {
        mContext = application;
        Logs.log("mContext-->>" + mContext);
        Logs.log("----------- uc sdk初始化开始 -------------");
        UC_APPNAME= CommonUtil.getStringFromMateData(application, "LLHY_UC_NAME");
        UC_APPID = CommonUtil.getIntFromMateData(application, "LLHY_UC_ID");

        // Both values are required. With ID 0 or an empty name, init returns with isInit false,
        // GismSDK is never initialised, and every later report call does nothing.
        if (UC_APPID==0||TextUtils.isEmpty(UC_APPNAME)){
            isInit = false;
            return;
        }
        // The numeric ID is passed as text, so 12345 becomes "12345". The channel is always the
        // fixed string "1".
        GismConfig config = GismConfig.newBuilder(application).appID(UC_APPID+"").appName(UC_APPNAME).appChannel("1")
                .build();
        GismSDK.init(config);
        // Set only after GismSDK.init returns, so an exception from init leaves isInit false.
        isInit = true;
        Log.i(TAG, "uc上报初始化成功");
    }


    /**
     * APP启动上报
     */
    public void OnRequestPermissionsResult() {
        // Sends the app-launch event. The server record is sent off the calling thread with the
        // current login info, and any exception there is only printed.
        if (isInit) {
            GismSDK.onLaunchApp();
            Log.i(TAG, "uc启动上报成功");

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        AdReportRecord recordInfo =  LiulianSdkCenter.getInstance().getRecordInfo();

                        service.sendAdReport2Server(LiulianSdkCenter.getInstance().getLoginInfo(), recordInfo, "7", "act", "", "");
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                }
            }).start();
        }
    }

    /**
     * 设置用户唯一id
     */
    public void setUserUniqueID(String uid) {
        if (isInit) {
            Log.i("sdklog", "------设置用户唯一id-----------" + uid);
        }
    }

    /**
     * 注册上报
     */
    public void registReport(String registType, String uname,LoginReturn loginReturn) {
        if (isInit) {
            GismSDK.onEvent(GismEventBuilder.onRegisterEvent().registerType(registType).isRegisterSuccess(true).build());
            Log.i(TAG, "uc注册上报成功");

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        // A null loginReturn skips only the server record. The GismSDK register
                        // event above has already gone out with its success flag set to true.
                        if(loginReturn==null)return;
                        AdReportRecord recordInfo =  LiulianSdkCenter.getInstance().getRecordInfo();
                        // Puts the uid from this registration's login result on the record, so the
                        // server entry names the new account.
                        recordInfo.setUid(loginReturn.getUid());
                        service.sendAdReport2Server(loginReturn, recordInfo, "7", "reg", "", uname);
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                }
            }).start();
        }

    }

    /**
     * 支付上报
     */
    public void payReport(final LiulianPayInfo payParams) {
        if (isInit) {
            Log.i(TAG, "uc付费上报成功");

            // Needs a logged-in user: getUid is called on the login info without a null check, on
            // the calling thread.
            final LoginReturn loginInfo = LiulianSdkCenter.getInstance().getLoginInfo();

            Map<String, Object> dataParam = new HashMap<>();
            dataParam.put("uid", loginInfo.getUid());
            dataParam.put("adId", LiulianSdkCenter.getInstance().getmPlatFormInfo().getSite_Id());

            // Uses the order ID from payParams when it is non-empty, and otherwise the one held by
            // LlhyAdSDK. The chosen value stays in dataParam and is reused as the order number of
            // the server record.
            if(payParams.getOrderID()==null||TextUtils.isEmpty(payParams.getOrderID())){
                dataParam.put("orderNo", LlhyAdSDK.getInstance().getOrderId());
            }else{
                dataParam.put("orderNo", payParams.getOrderID());
            }
            Log.e("payReport","============ payReport()" + BaseService.URL);
            // If no base URL is set, a fixed default is written into the static BaseService.URL
            // before the POST. Later requests that read that field see it too.
            if (BaseService.URL==null||TextUtils.isEmpty(BaseService.URL)){
                BaseService.URL="https://api.game-sdk.example";
            }

            // POSTs uid, adId and orderNo to CHECK_AD_REPORT. The reply decides whether this
            // payment is reported at all.
            OKHttpUtils.getInstance().doPost(dataParam,BaseService.CHECK_AD_REPORT,new ResultCallback<BaseModel<ReportReturn>>() {
                @Override
                public void httpSuccess(BaseModel<ReportReturn> model) {
                    Log.i(TAG, model.getData()+"");
                    // Reports only when the code is 200, data is present and isNeedreport is true.
                    // For example, code 200 with needreport false only logs "no report needed" and
                    // skips both reports.
                    if (model.getCode() == 200 && model.getData() != null && model.getData().isNeedreport()) {
                        try {
                            GismSDK.onEvent(GismEventBuilder.onPayEvent().isPaySuccess(true)
                                    .payAmount(payParams.getPrice()).build());
                            Log.i(TAG, "UC支付上报成功");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The server record is sent even if the GismSDK pay event threw, because
                        // that exception is caught separately above.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    AdReportRecord recordInfo =  LiulianSdkCenter.getInstance().getRecordInfo();
                                    recordInfo.setUid( LiulianSdkCenter.getInstance().getLoginInfo().getUid());

                                    service.sendAdReport2Server(LiulianSdkCenter.getInstance().getLoginInfo()
                                            , recordInfo,  "7","pay",dataParam.get("orderNo")+"",payParams.getPrice()+"");
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }).start();

                    } else {
                        Log.i(TAG, "UC无需上报");
                    }
                }

                @Override
                public void httpFail(int errorCode, String errorMsg) {
                    Log.i(TAG, errorMsg+"");
                }
            });
        }
    }

    /**
     * 登录上报
     *
     * @param userId 登录成功之后，用户的id
     */
    public void loginReport(String userId) {
        if (isInit) {
        }
    }

    /**
     * 角色上报
     *
     * @param serverName 服务器名称
     * @param eventType  当为1的时候是角色登录
     *                   当为2 的时候是角色升级
     * @param level      角色等级
     */
    public void roleReport(String serverName, int eventType, int level) {
        if (isInit) {
            // eventType 1 sends a role event with the server name as both key and value. 2 sends
            // an upgrade event carrying level. Any other value sends nothing but still logs
            // success.
            if (eventType == 1) {
                GismSDK.onEvent(((RoleGismEvent.Builder) GismEventBuilder.onRoleEVent().putKeyValue(serverName, serverName)).build());
            }else if (eventType == 2){
                GismSDK.onEvent(GismEventBuilder.onUpgradeEvent().level(level).build());
            }
            Log.i(TAG, "uc角色信息上报成功");
        }
    }

    public void setOaid() {
    }

    public static void customEventReport() {
    }

    public void exitAppReport() {
        // Sends GismSDK's exit event, and like every other report only after a successful init.
        if (isInit) {
            GismSDK.onExitApp();
            Log.i(TAG, "uc退出游戏上报成功");
        }
    }
}
