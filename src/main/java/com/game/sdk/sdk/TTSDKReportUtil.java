/*
 * Reports registration, login, payment, role and lifecycle events to the AppLog library, mostly
 * through GameReportHelper, and mirrors registration and payment records to the game server
 * through SystemService. init on the shared singleton reads LLHY_TT_ID and LLHY_TT_NAME from
 * meta-data and configures AppLog only when both are present, then sets isInit. Register, pay,
 * login, role and user-ID calls return early until then. onResume, onPause, customEventReport and
 * setOaid call AppLog without checking the flag. Payment works as in the KS reporter: a
 * CHECK_AD_REPORT query decides whether the purchase event and the server record are sent.
 */
package com.game.sdk.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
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
import com.game.sdk.util.Logs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TTSDKReportUtil {

    private static final String TAG = TTSDKReportUtil.class.getSimpleName();
    private static TTSDKReportUtil instance;
    private static Context mContext;
    SystemService service = new SystemService();
    /**
     * 头条应用名称
     */
    private static String TT_NAME;
    /**
     * 头条应用ID
     */
    private static int TT_ID;
    /**
     * Filled asynchronously when the observer registered in setOaid receives an OAID.
     */
    private static IOaidObserver.Oaid mOaid;
    /**
     * Becomes true only once AppLog.init has returned, and gates every reporting method that
     * checks it.
     */
    private boolean isInit = false;

    public static TTSDKReportUtil getInstance() {
        if (null == instance) {
            instance = new TTSDKReportUtil();
        }
        return instance;
    }

    /**
     * The context must be an Activity, because it is cast to read the site ID that becomes the
     * second InitConfig argument.
     */
    public void init(Context activity) {
        mContext = activity;
        Logs.log("mContext-->>" + mContext);
        TT_NAME = CommonUtil.getStringFromMateData(mContext, "LLHY_TT_NAME");
        TT_ID = CommonUtil.getIntFromMateData(mContext, "LLHY_TT_ID");
        // A zero ID or an empty name leaves AppLog unconfigured and isInit false, so the gated
        // report calls do nothing.
        if (TT_ID == 0 || TextUtils.isEmpty(TT_NAME)) {
            isInit = false;
            return;
        }
        // appId 取自 meta-data 中的 LLHY_TT_ID
        InitConfig config = new InitConfig(TT_ID + "", "" + CommonUtil.getSiteId((Activity) mContext));
        // 上报服务器地址配置
        config.setUriConfig(0);
        // Sends the library's own log lines, with any throwable, to Logcat at debug level under
        // this class's tag.
        config.setLogger((s, throwable) -> {
            Log.d(TAG, s, throwable);
        });
        config.setEnablePlay(true);
        config.setAutoStart(true);
        AppLog.init(mContext, config);
        Log.i(TAG, TT_ID + "-" + TT_NAME);
        // If AppLog.init throws, this line is never reached and the flag stays false.
        isInit = true;
        Log.i(TAG, "头条上报初始化成功");
    }

    /**
     * 注册上报
     *
     * @param method
     * @param uname
     * @param loginReturn
     */
    public void registReport(final String method, final String uname, final LoginReturn loginReturn) {
        if (!isInit) return;
        // Sends the register event with the login method and success set to true, even when
        // loginReturn is null.
        GameReportHelper.onEventRegister(method, true);
        Log.i(TAG, "注册上报成功");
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
                    // Uses channel code "3" and event "reg"; the user name fills the slot where
                    // payment passes the price.
                    service.sendAdReport2Server(loginReturn, recordInfo, "3", "reg", "", uname);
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
    public void payReport(final LiulianPayInfo payParams) {
        if (!isInit) return;
        final LoginReturn loginInfo = LiulianSdkCenter.getInstance().getLoginInfo();
        Map<String, Object> map = new HashMap<>();
        // Requires an earlier login, because the uid is read from getLoginInfo with no check.
        map.put("uid", loginInfo.getUid());
        map.put("adId", LiulianSdkCenter.getInstance().getmPlatFormInfo().getSite_Id());
        // A null or empty order ID falls back to the one stored in LlhyAdSDK through setOrderId.
        if (payParams.getOrderID() == null || TextUtils.isEmpty(payParams.getOrderID())) {
            map.put("orderNo", LlhyAdSDK.getInstance().getOrderId());
        } else {
            map.put("orderNo", payParams.getOrderID());
        }
        Log.e("payReport", "============ payReport()" + BaseService.URL);
        if (BaseService.URL == null || TextUtils.isEmpty(BaseService.URL)) {
            BaseService.URL = "https://api.sdk-backend.example";
        }
        // Asks the backend whether this purchase should be reported; the result arrives
        // asynchronously in the callbacks below.
        OKHttpUtils.getInstance().doPost(map, BaseService.CHECK_AD_REPORT, new ResultCallback<BaseModel<ReportReturn>>() {
            @Override
            public void httpSuccess(BaseModel<ReportReturn> reportReturnBaseModel) {
                Log.i(TAG, "" + reportReturnBaseModel.getData());
                // Reports only for code 200 with non-null data and needreport true; any other
                // answer only logs.
                if (reportReturnBaseModel.getCode() == 200 && reportReturnBaseModel.getData() != null
                        && reportReturnBaseModel.getData().isNeedreport()) {
                    try {
                        // The product name fills both of the first two arguments, with a fixed
                        // payment-type string, a fixed currency sign, success set to true and the
                        // pay info's price as the amount.
                        GameReportHelper.onEventPurchase(payParams.getProductName() + "",
                                payParams.getProductName() + "", payParams.getProductId() + "",
                                payParams.getBuyNum(), "llhy", "\uffe5", true, payParams.getPrice());
                        Log.i(TAG, "支付上报成功");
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
                                // chosen orderNo and the price as strings.
                                service.sendAdReport2Server(LiulianSdkCenter.getInstance()
                                                .getLoginInfo(), adReportRecord, "3", "pay",
                                        map.get("orderNo") + "", payParams.getPrice() + "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    Log.i(TAG, "无需上报");
                }
            }

            @Override
            public void httpFail(int errorCode, String errorMsg) {
                // On failure this only logs; neither the purchase event nor the server record is
                // sent.
                Log.i(TAG, "" + errorMsg);
            }
        });
    }

    public void onResume(Context context) {
        // Not gated by isInit, so it calls AppLog even when init skipped configuration.
        AppLog.onResume(context);
    }

    public void onPause(Context context) {
        AppLog.onPause(context);
    }

    public void onLogout() {
        // Passes null through the gated setter, replacing the ID that loginReport set; it is
        // skipped when not initialized.
        setUserUniqueID(null);
    }

    public void loginReport(String method, String uname) {
        if (!isInit) return;
        /**登陆**/
        Log.i(TAG, "头条登录上报");
        // uname + "" turns a null name into the text "null" for the event.
        GameReportHelper.onEventLogin(uname + "", true);
        // The user name becomes the AppLog user unique ID; onLogout clears it again.
        AppLog.setUserUniqueID(uname);
    }

    public void roleReport(LiulianRoleInfo info) {
        // Type 1 sends role creation with the role ID and type 2 a level update; a non-numeric
        // level makes parseInt throw NumberFormatException to the caller.
        if (!isInit) return;
        /**创建角色**/
        if (info.getDataType() == 1) {
            GameReportHelper.onEventCreateGameRole(info.getRoleID());
        } else if (info.getDataType() == 2) {
            /**等级上报**/
            GameReportHelper.onEventUpdateLevel(Integer.parseInt(info.getRoleLevel()));
        }
    }

    /**
     * Static and not gated by isInit, so it calls AppLog whatever init did.
     */
    public static void customEventReport() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("", "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppLog.onEventV3("custom_event", obj);
    }

    public void setUserUniqueID(String id) {
        if (!isInit) return;
        Log.i("tfz", "------设置用户唯一id-----------"+id);
        AppLog.setUserUniqueID(id);
    }

    /**
     * 监听oaid获取结果
     */
    public void setOaid() {
        // init does not call this, so mOaid stays null until a caller invokes setOaid and AppLog
        // delivers an OAID.
        AppLog.setOaidObserver(new IOaidObserver() {
            @Override
            public void onOaidLoaded(final Oaid oaid) {
                mOaid = oaid;
            }
        });
    }

}
