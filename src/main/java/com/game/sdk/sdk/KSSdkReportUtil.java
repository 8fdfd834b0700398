/*
 * Reports app activation, page lifecycle, registration, payment and role events to the TurboAgent
 * library, and mirrors registration and payment records to the game server through SystemService.
 * A single lazily created instance holds an isInit flag that init sets only when both the
 * LLHY_KS_ID and LLHY_KS_NAME meta-data values are present. Every reporting method returns early
 * until that flag is set, so init must run first. Payment reporting first asks the backend through
 * CHECK_AD_REPORT whether the order needs reporting. Only an answer with code 200 and needreport
 * set leads to TurboAgent.onPay and a server record posted on a background thread.
 */
package com.game.sdk.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.center.LiulianSdkCenter;
import com.game.sdk.entity.LiulianPayInfo;
import com.game.sdk.entity.LiulianRoleInfo;
import com.game.sdk.net.model.AdReportRecord;
import com.game.sdk.net.model.BaseModel;
import com.game.sdk.net.model.LoginReturn;
import com.game.sdk.net.model.ReportReturn;
import com.game.sdk.net.service.BaseService;
import com.game.sdk.net.service.SystemService;
import com.game.sdk.okhttp.OKHttpUtils;
import com.game.sdk.okhttp.ResultCallback;
import com.game.sdk.util.CommonUtil;
import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 快手广告监测上报
 */
public class KSSdkReportUtil implements IReport {
    private static final String TAG = KSSdkReportUtil.class.getSimpleName();
    /**
     * Static and set by init; it is the context given to the TurboAgent config builder.
     */
    private static Context mContext;
    /**
     * 快手应用ID
     */
    private static int KS_ID;
    /**
     * 快手应用名称
     */
    private static String KS_NAME;
    private static KSSdkReportUtil instance;
    /**
     * Becomes true only after TurboAgent.init returns without throwing; until then every report
     * call made before init, or with missing meta-data, is silently dropped.
     */
    private boolean isInit = false;
    /**
     * Shared by the register and payment worker threads to post records to the game server.
     */
    SystemService service = new SystemService();

    /**
     * Returns the shared instance, creating it on the first call; LlhyAdSDK reaches this reporter
     * only through here.
     */
    public static KSSdkReportUtil getInstance() {
        if (null == instance) {
            instance = new KSSdkReportUtil();
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        mContext = context;
        // Both values come from manifest meta-data; a zero ID or an empty name means this channel
        // is not configured.
        KS_ID = CommonUtil.getIntFromMateData(mContext, "LLHY_KS_ID");
        KS_NAME = CommonUtil.getStringFromMateData(mContext, "LLHY_KS_NAME");
        // For example, KS_ID 0 with any name returns here with isInit false, so TurboAgent is
        // never configured and all later report calls become no-ops.
        if (KS_ID == 0 || TextUtils.isEmpty(KS_NAME)) {
            isInit = false;
            return;
        }
        // The channel is fixed to "1", and the OAID is handed over through a proxy rather than
        // read once at init time.
        TurboAgent.init(
                TurboConfig.TurboConfigBuilder.create(mContext)
                        .setAppId(KS_ID + "") // 投放平台申请的appId
                        .setAppName(KS_NAME) // 应用名称
                        .setAppChannel("1") // 渠道号
                        .setOAIDProxy(new OAIDProxy() {
                            @Override
                            public String getOAID() {
                                // Evaluated each time the library asks, so it returns whatever
                                // OAID the device parameters hold at that moment.
                                return LiulianSdkCenter.getInstance().getmDeviceParam().getOaid();
                            }
                        })
                        .setEnableDebug(true) // 是否打开Debug模式
                        .build()
        );
        isInit = true;
        // Activation is reported on every successful init, so calling init twice reports it twice.
        TurboAgent.onAppActive();
        Log.i(TAG, "快手onAppActive上报成功");
    }

    /**
     * Called from LlhyAdSDK.onResume and paired with onPauseReport for the same activity.
     */
    public void onResumeReport(Activity act) {
        if (!isInit) return;
        TurboAgent.onPageResume(act);
    }

    public void onPauseReport(Activity act) {
        if (!isInit) return;
        TurboAgent.onPagePause(act);
    }

    /**
     * 注册上报
     *
     * @param method
     * @param uname
     * @param loginReturn
     */
    @Override
    public void registReport(final String method, final String uname, final LoginReturn loginReturn) {
        if (!isInit) return;
        // The register event goes to TurboAgent even when loginReturn is null; only the server
        // record below needs it.
        TurboAgent.onRegister();
        Log.i(TAG, "快手注册上报成功");
        // The server record is posted on a separate thread so the caller is not blocked; any
        // exception is printed and dropped.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (loginReturn == null) {
                        return;
                    }
                    AdReportRecord recordInfo = LiulianSdkCenter.getInstance()
                            .getRecordInfo();
                    recordInfo.setUid(loginReturn.getUid());
                    // Uses channel code "8" (the TT reporter uses "3") and event "reg"; the order
                    // argument is empty and uname fills the last slot, where payReport passes the
                    // price.
                    service.sendAdReport2Server(loginReturn, recordInfo, "8", "reg", "", uname);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 支付上报
     *
     * @param payParams
     */
    @Override
    public void payReport(final LiulianPayInfo payParams) {
        if (!isInit) return;
        // Precondition: a user has logged in, because the uid is read from getLoginInfo with no
        // null check.
        final LoginReturn loginInfo = LiulianSdkCenter.getInstance().getLoginInfo();
        Map<String, Object> map = new HashMap<>();
        map.put("uid", loginInfo.getUid());
        map.put("adId", LiulianSdkCenter.getInstance().getmPlatFormInfo().getSite_Id());
        // Falls back to the ID stored through LlhyAdSDK.setOrderId; an empty getOrderID with a
        // stored "A1" sends orderNo "A1".
        if (payParams.getOrderID() == null || TextUtils.isEmpty(payParams.getOrderID())) {
            map.put("orderNo", LlhyAdSDK.getInstance().getOrderId());
        } else {
            map.put("orderNo", payParams.getOrderID());
        }
        Log.e("payReport", "============ payReport()" + BaseService.URL);
        // Sets a default base address when none is set yet; because URL is static, this also
        // changes it for every later BaseService user.
        if (BaseService.URL == null || TextUtils.isEmpty(BaseService.URL)) {
            BaseService.URL = "https://api.sdk-backend.example";
        }
        // Asks the backend whether this order should be reported to the channel; the answer
        // arrives asynchronously in one of the callbacks below.
        OKHttpUtils.getInstance().doPost(map, BaseService.CHECK_AD_REPORT, new ResultCallback<BaseModel<ReportReturn>>() {
            @Override
            public void httpSuccess(BaseModel<ReportReturn> reportReturnBaseModel) {
                Log.i(TAG, "" + reportReturnBaseModel.getData());
                // All three must hold: code 200, non-null data and needreport true. For example,
                // code 200 with needreport false only logs.
                if (reportReturnBaseModel.getCode() == 200 && reportReturnBaseModel.getData() != null
                        && reportReturnBaseModel.getData().isNeedreport()) {
                    try {
                        // Wrapped on its own so that a library failure does not stop the server
                        // record below.
                        TurboAgent.onPay(payParams.getPrice());
                        Log.i(TAG, "快手支付上报成功");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                AdReportRecord adReportRecord = LiulianSdkCenter.getInstance()
                                        .getRecordInfo();
                                adReportRecord.setUid(LiulianSdkCenter.getInstance()
                                        .getLoginInfo().getUid());
                                // Reads the login info again on the worker thread and sends the
                                // orderNo chosen above and the price, both as strings.
                                service.sendAdReport2Server(LiulianSdkCenter.getInstance()
                                                .getLoginInfo(), adReportRecord, "8", "pay",
                                        map.get("orderNo") + "", payParams.getPrice() + "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    Log.i(TAG, "快手无需上报");
                }
            }

            @Override
            public void httpFail(int errorCode, String errorMsg) {
                // On failure this only logs; neither the TurboAgent pay event nor the server
                // record is sent.
                Log.i(TAG, "" + errorMsg);
            }
        });
    }

    /**
     * 角色信息上报
     *
     * @param info
     */
    public void onRoleData(LiulianRoleInfo info) {
        if (!isInit) return;
        // Type 2 sends role creation with the role name and type 4 sends a level-up; any other
        // type sends nothing.
        if (info.getDataType() == 2) {
            TurboAgent.onGameCreateRole(info.getRoleName());
        } else if (info.getDataType() == 4) {
            try {
                // A non-numeric level makes parseInt throw, and the level-up event is then skipped
                // silently.
                TurboAgent.onGameUpgradeRole(Integer.parseInt(info.getRoleLevel()));
            } catch (Exception e) {
            }
        }
    }

    public void getOrderReport(int price) {
        if (!isInit) return;
        /**订单提交**/
        Log.i(TAG, "快手onOrderSubmit上报成功");
    }
}
