/*
 * Reporter for one ad channel, gated by a float id read from manifest meta-data: until init sets
 * isInit, every report method returns at once. Most methods only write a log line. registReport
 * sends a registration record to the server through SystemService on a new thread. payReport first
 * asks the backend through OKHttpUtils whether the order still needs a report, and only then sends
 * a pay record. Both send paths take the shared record from LiulianSdkCenter and overwrite its uid
 * before sending.
 */
package com.game.sdk.sdk;

import android.app.Application;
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

import java.util.HashMap;
import java.util.Map;

/**
 * 爱奇艺上报：meta-data 中 LLHY_AQY_ID（浮点数）不为 0 时才开启，事件写日志，
 * 注册与支付同步到服务器（渠道码 "9"）
 */
public class AQYSdkReportUtil {
    private static final String TAG = AQYSdkReportUtil.class.getSimpleName();
    /**
     * Created on the first getInstance call; isInit lives on this instance, while AQY_ID is
     * static.
     */
    private static AQYSdkReportUtil instance;
    private static float AQY_ID;
    /**
     * Stays false until init reads a nonzero id, so calls made before init are dropped silently.
     */
    private boolean isInit = false;
    SystemService service = new SystemService();

    public static AQYSdkReportUtil getInstance() {
        if (instance == null) {
            instance = new AQYSdkReportUtil();
        }
        return instance;
    }

    /**
     * Must run before any report; an id of 0 leaves the reporter off for the rest of the run.
     */
    public void init(Application application) {
        AQY_ID = CommonUtil.getFloatFromMateData(application, "LLHY_AQY_ID");
        isInit = AQY_ID != 0;
        if (isInit) {
            Log.i(TAG, "爱奇艺初始化成功 " + AQY_ID);
        }
    }

    public void onResume() {
        // Each report method starts with this guard, so the channel can be left out of the
        // manifest without any call-site checks.
        if (!isInit) return;
        Log.i(TAG, "爱奇艺onResume上报");
    }

    public void loginReport(String uname) {
        if (!isInit) return;
        Log.i(TAG, "爱奇艺登录上报 " + uname);
    }

    public void roleReport(LiulianRoleInfo info) {
        if (!isInit) return;
        Log.i(TAG, "爱奇艺角色上报 " + info.getDataType() + " " + info.getRoleName() + " " + info.getRoleLevel());
    }

    public void logoutReport(String reason) {
        if (!isInit) return;
        Log.i(TAG, "爱奇艺登出上报 " + reason);
    }

    public void exitAppReport() {
        if (!isInit) return;
        Log.i(TAG, "爱奇艺退出游戏上报");
    }

    public void registReport(final String method, final String uname, final LoginReturn loginReturn) {
        if (!isInit) return;
        Log.i(TAG, "爱奇艺注册上报 " + method + " " + uname);
        // sendAdReport2Server is a blocking call, so it runs on its own thread; the caller returns
        // before the report is sent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null login answer ends the thread without sending and without a log line.
                    if (loginReturn == null) {
                        return;
                    }
                    // The record is shared state held by LiulianSdkCenter; its uid is overwritten
                    // here and by every other reporter that sends.
                    AdReportRecord recordInfo = LiulianSdkCenter.getInstance().getRecordInfo();
                    recordInfo.setUid(loginReturn.getUid());
                    // Sends the channel code, the event "reg", an empty order number and the user
                    // name in the last slot.
                    service.sendAdReport2Server(loginReturn, recordInfo, "9", "reg", "", uname);
                } catch (Exception e) {
                    // Failures are only printed; there is no retry and nothing reaches the caller.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Needs a logged-in user: uid and site id are read from LiulianSdkCenter before the check
     * request is sent.
     */
    public void payReport(final LiulianPayInfo payParams) {
        if (!isInit) return;
        Map<String, Object> map = new HashMap<>();
        map.put("uid", LiulianSdkCenter.getInstance().getLoginInfo().getUid());
        map.put("adId", LiulianSdkCenter.getInstance().getmPlatFormInfo().getSite_Id());
        // An empty order id on the pay info falls back to LlhyAdSDK's order id, e.g. getOrderID()
        // "" uses getOrderId().
        map.put("orderNo", TextUtils.isEmpty(payParams.getOrderID())
                ? LlhyAdSDK.getInstance().getOrderId() : payParams.getOrderID());
        // Asks the backend whether this order still needs an ad report; BaseModel<ReportReturn>
        // makes the data parse as ReportReturn.
        OKHttpUtils.getInstance().doPost(map, BaseService.CHECK_AD_REPORT, new ResultCallback<BaseModel<ReportReturn>>() {
            @Override
            public void httpSuccess(BaseModel<ReportReturn> model) {
                // A missing data object or needreport false skips the report, so the same order is
                // not reported twice.
                if (model.getCode() != 200 || model.getData() == null || !model.getData().isNeedreport()) {
                    Log.i(TAG, "爱奇艺无需上报");
                    return;
                }
                Log.i(TAG, "爱奇艺支付上报 " + payParams.getPrice());
                // httpSuccess runs on the main thread, so the blocking send is moved to a new
                // thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Login info is read again when the thread runs, not taken from the
                            // map built above.
                            LoginReturn loginInfo = LiulianSdkCenter.getInstance().getLoginInfo();
                            AdReportRecord record = LiulianSdkCenter.getInstance().getRecordInfo();
                            record.setUid(loginInfo.getUid());
                            // Sends the same order number that was checked, plus the price
                            // converted to a string.
                            service.sendAdReport2Server(loginInfo, record, "9", "pay",
                                    map.get("orderNo") + "", payParams.getPrice() + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }

            @Override
            public void httpFail(int errorCode, String errorMsg) {
                // A failed check is only logged; no pay report is sent for that order.
                Log.i(TAG, "" + errorMsg);
            }
        });
    }
}
