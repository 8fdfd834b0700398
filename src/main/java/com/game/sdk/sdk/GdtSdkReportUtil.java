/*
 * Reporter for another ad channel, used through IReport, and turned on only when both an int id
 * and a string key are present in manifest meta-data. Until init sets isInit, every method returns
 * at once. Start, permission, login and order events are only logged. registReport sends a
 * registration record to the server on a new thread. payReport checks with the backend whether the
 * order needs a report before sending a pay record. Both sends take the shared record from
 * LiulianSdkCenter and overwrite its uid.
 */
package com.game.sdk.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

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

import java.util.HashMap;
import java.util.Map;

/**
 * 广点通上报：meta-data 中 LLHY_GDT_ID 与 LLHY_GDT_KEY 都设置时才开启，事件写日志，
 * 注册与支付同步到服务器（渠道码 "4"）
 */
public class GdtSdkReportUtil implements IReport {
    private static final String TAG = GdtSdkReportUtil.class.getSimpleName();
    /**
     * Created on the first getInstance call; the id and key are static, while isInit belongs to
     * the instance.
     */
    private static GdtSdkReportUtil instance;
    private static int GDT_ID;
    private static String GDT_KEY;
    /**
     * Stays false until init succeeds, so reports made earlier are dropped without a trace.
     */
    private boolean isInit = false;
    SystemService service = new SystemService();

    public static GdtSdkReportUtil getInstance() {
        if (instance == null) {
            instance = new GdtSdkReportUtil();
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        // Both values are needed: e.g. an id of 123 with an empty key still leaves isInit false.
        GDT_ID = CommonUtil.getIntFromMateData(context, "LLHY_GDT_ID");
        GDT_KEY = CommonUtil.getStringFromMateData(context, "LLHY_GDT_KEY");
        isInit = GDT_ID != 0 && !TextUtils.isEmpty(GDT_KEY);
        if (isInit) {
            Log.i(TAG, "广点通初始化成功 " + GDT_ID);
        }
    }

    public void startApp(Activity act) {
        // Each method starts with this guard, so leaving the meta-data out turns the whole channel
        // off.
        if (!isInit) return;
        Log.i(TAG, "广点通启动上报 " + act.getClass().getSimpleName());
    }

    public void OnRequestPermissionsResult(Activity act, int[] grantResults) {
        if (!isInit) return;
        // Only the number of results is logged; the grant values themselves are not read.
        Log.i(TAG, "广点通权限结果上报 " + grantResults.length);
    }

    public void loginReport(String uname) {
        if (!isInit) return;
        Log.i(TAG, "广点通登录上报 " + uname);
    }

    public void getOrderReport(String ordId) {
        if (!isInit) return;
        // Order creation is only logged; nothing is sent to the server for it.
        Log.i(TAG, "广点通下单上报 " + ordId);
    }

    @Override
    public void registReport(final String method, final String uname, final LoginReturn loginReturn) {
        if (!isInit) return;
        Log.i(TAG, "广点通注册上报 " + method + " " + uname);
        // The blocking send runs off the caller's thread, so registReport returns before the
        // report is sent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null login answer ends the thread without sending and without a log line.
                    if (loginReturn == null) {
                        return;
                    }
                    // The record is held by LiulianSdkCenter and shared with the other reporters;
                    // its uid is overwritten before each send.
                    AdReportRecord recordInfo = LiulianSdkCenter.getInstance().getRecordInfo();
                    recordInfo.setUid(loginReturn.getUid());
                    // Sends the channel code, the event "reg", an empty order number and the user
                    // name in the last slot.
                    service.sendAdReport2Server(loginReturn, recordInfo, "4", "reg", "", uname);
                } catch (Exception e) {
                    // Errors are only printed; nothing is retried and the caller is not told.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void payReport(final LiulianPayInfo payParams) {
        // uid and site id are read at once, so a login must already be stored in LiulianSdkCenter.
        if (!isInit) return;
        Map<String, Object> map = new HashMap<>();
        map.put("uid", LiulianSdkCenter.getInstance().getLoginInfo().getUid());
        map.put("adId", LiulianSdkCenter.getInstance().getmPlatFormInfo().getSite_Id());
        // An empty order id on the pay info falls back to LlhyAdSDK's stored order id.
        map.put("orderNo", TextUtils.isEmpty(payParams.getOrderID())
                ? LlhyAdSDK.getInstance().getOrderId() : payParams.getOrderID());
        // The check's answer parses into BaseModel<ReportReturn> because of the anonymous
        // subclass's type argument.
        OKHttpUtils.getInstance().doPost(map, BaseService.CHECK_AD_REPORT, new ResultCallback<BaseModel<ReportReturn>>() {
            @Override
            public void httpSuccess(BaseModel<ReportReturn> model) {
                // A null data object or needreport false means no report, so the backend decides
                // whether an order is reported.
                if (model.getCode() != 200 || model.getData() == null || !model.getData().isNeedreport()) {
                    Log.i(TAG, "广点通无需上报");
                    return;
                }
                Log.i(TAG, "广点通支付上报 " + payParams.getPrice());
                // httpSuccess is delivered on the main thread, so the blocking send gets its own
                // thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Login info is re-read when the thread runs instead of using the uid
                            // captured in the map.
                            LoginReturn loginInfo = LiulianSdkCenter.getInstance().getLoginInfo();
                            AdReportRecord record = LiulianSdkCenter.getInstance().getRecordInfo();
                            record.setUid(loginInfo.getUid());
                            // The order number sent is the one that was checked; the price is sent
                            // as its string form.
                            service.sendAdReport2Server(loginInfo, record, "4", "pay",
                                    map.get("orderNo") + "", payParams.getPrice() + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }

            @Override
            public void httpFail(int errorCode, String errorMsg) {
                // A failed check is only logged, and that order gets no pay report.
                Log.i(TAG, "" + errorMsg);
            }
        });
    }
}
