/*
 * Builds and sends the payment requests: creating an order, fetching a pay link or paying with
 * platform coin for an order, and checking an order's pay status. Each request fills a parameter
 * map and posts it through OKHttpUtils.doPost to a BaseService URL. The result comes back
 * asynchronously, and the response data or failure message is handed to the caller's HttpCallBack.
 * One shared instance also keeps a single pay dialog for reuse. requestOrderByService reads the
 * user, platform and device data held by LiulianSdkCenter, so that state must be set up first.
 */
package com.game.sdk.center;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.dialog.LiulianPayDialog;
import com.game.sdk.entity.LLUserInfo;
import com.game.sdk.entity.LiulianPayInfo;
import com.game.sdk.net.callback.HttpCallBack;
import com.game.sdk.net.model.BaseModel;
import com.game.sdk.net.model.FinalPayInfo;
import com.game.sdk.net.model.OrderInfo;
import com.game.sdk.net.service.BaseService;
import com.game.sdk.okhttp.OKHttpUtils;
import com.game.sdk.okhttp.ResultCallback;
import com.game.sdk.util.common.MD5;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付控制
 */

public class LiulianPayControl {
    private static final String TAG = LiulianPayControl.class.getSimpleName();
    /**
     * Created on the first getInstance call and then kept as the one shared instance.
     */
    private static LiulianPayControl instance;
    /**
     * Made once by createPayDialog; later calls reuse it and only replace its pay info.
     */
    private LiulianPayDialog mPayDialog;

    public static LiulianPayControl getInstance() {
        if (instance == null) {
            instance = new LiulianPayControl();
        }
        return instance;
    }

    /**
     * 创建支付对话框
     */
    public LiulianPayDialog createPayDialog(Context context, LiulianPayInfo payInfo) {
        if (mPayDialog == null) {
            mPayDialog = new LiulianPayDialog();
        }
        mPayDialog.setPayInfo(payInfo);
        return mPayDialog;
    }

    /**
     * 请求订单
     */
    public void requestOrderByService(Activity context, LiulianPayInfo payInfo, final HttpCallBack<OrderInfo> callBack) {
        Map<String, Object> paramsMap = new HashMap<>();
        // The returned user is used directly: its name and token are sent as uname and sessionid.
        LLUserInfo userInfo = LiulianSdkCenter.getInstance().getUserInfo(context);
        paramsMap.put("uname", userInfo.getUserName());
        paramsMap.put("sessionid", userInfo.getUserToken());
        // Appending "" turns each value into text, so a null getter result is sent as the string
        // null.
        paramsMap.put("money", payInfo.getPrice()+"");
        paramsMap.put("extension", payInfo.getExtension()+"");
        ////角色信息
        paramsMap.put("rolename", payInfo.getRoleName()+"");
        paramsMap.put("roleid", payInfo.getRoleId()+"");
        paramsMap.put("rolelevel", payInfo.getRoleLevel()+"");
        paramsMap.put("serverid", payInfo.getServerId()+"");
        paramsMap.put("servername", payInfo.getServerName()+"");
        ////商品信息
        paramsMap.put("productid", payInfo.getProductId()+"");
        paramsMap.put("productname", payInfo.getProductName()+"");
        ///签名处理
        long time = System.currentTimeMillis();
        int agentId = LiulianSdkCenter.getInstance().getmPlatFormInfo().getAgentId();
        int site_id = LiulianSdkCenter.getInstance().getmPlatFormInfo().getSite_Id();
        int appid = LiulianSdkCenter.getInstance().getmPlatFormInfo().getAppId();
        // The sign covers the user id when there is one. For example, price 6, uid "88", agentId
        // 1, appid 2, site_id 3, serverId "5" and time 1000 give the MD5 of "68812351000".
        if (userInfo.getUserID() != null  && !TextUtils.isEmpty(userInfo.getUserID())){
            paramsMap.put("uid", userInfo.getUserID());
            paramsMap.put("sign", MD5.getMD5String(payInfo.getPrice() + userInfo.getUserID() + agentId + appid +
                    site_id + payInfo.getServerId() + time));
        }else{
            // Without a user id, the device uid is sent instead. A device uid of "0" is sent but
            // left out of the sign.
            paramsMap.put("uid", LiulianSdkCenter.getInstance().getmDeviceParam().getUid());
            if ("0".equals(LiulianSdkCenter.getInstance().getmDeviceParam().getUid())){
                // Java evaluates + from left to right, so if price and the ids are numeric they
                // are summed before the first String term joins the rest as text.
                paramsMap.put("sign", MD5.getMD5String(payInfo.getPrice() +  agentId + appid +
                        site_id  + payInfo.getServerId() + time));
            }else{
                paramsMap.put("sign", MD5.getMD5String(payInfo.getPrice() +
                        LiulianSdkCenter.getInstance().getmDeviceParam().getUid() + agentId +
                        appid + site_id + payInfo.getServerId() + time));
            }
        }
        paramsMap.put("time", time+"");
        paramsMap.put("md5Value", "");

        paramsMap.put("payType", "");
        // The default base URL is set only when BaseUrl is null; an empty string is kept as it is.
        if (BaseService.BaseUrl == null){
            BaseService.BaseUrl = "https://api.paycenter.example/api";
        }
        // Runs asynchronously. On success only response.getData() reaches the caller, and on
        // failure only the message does, because the HTTP code is dropped.
        OKHttpUtils.getInstance().doPost(paramsMap, BaseService.GET_ORDER_URL, new ResultCallback<BaseModel<OrderInfo>>() {
            @Override
            public void httpSuccess(BaseModel<OrderInfo> response) {
                Log.i("llhy","requestOrderByService-result:"+response);
                callBack.success(response.getData());
            }

            @Override
            public void httpFail(int code, String message) {
                callBack.fail(message);
            }
        });
    }

    /**
     * 请求支付链接地址
     * @param payType
     * @param orderId
     * @param callBack
     */
    public void requestPayUrlFormServer(String payType, String orderId, final HttpCallBack<FinalPayInfo> callBack) {
        // Posts the order id and pay type to GET_PAY_ULR, whose data is returned as FinalPayInfo.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("orderId", orderId);
        paramsMap.put("payType", payType);
        OKHttpUtils.getInstance().doPost(paramsMap, BaseService.GET_PAY_ULR, new ResultCallback<BaseModel<FinalPayInfo>>() {
            @Override
            public void httpSuccess(BaseModel<FinalPayInfo> response) {
                Log.i("llhy","requestPayUrlFormServer-result:"+response);
                callBack.success(response.getData());
            }

            @Override
            public void httpFail(int code, String message) {
                callBack.fail(message);
            }
        });
    }

    /**
     * 平台币一键充值
     * @param payType
     * @param orderId
     * @param callBack
     */
    public void payByPlatformCoin(String payType, String orderId,
                                  final HttpCallBack<FinalPayInfo> callBack) {
        // Uses the same endpoint as requestPayUrlFormServer. It also sends the order id as
        // orderNo, and type 2 as an Integer rather than text.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("orderId", orderId);
        paramsMap.put("payType", payType);
        paramsMap.put("orderNo", orderId);
        paramsMap.put("type", 2);
        OKHttpUtils.getInstance().doPost(paramsMap, BaseService.GET_PAY_ULR, new ResultCallback<BaseModel<FinalPayInfo>>() {
            @Override
            public void httpSuccess(BaseModel<FinalPayInfo> response) {
                Log.i("llhy","payByPlatformCoin-result:"+response);
                callBack.success(response.getData());
            }

            @Override
            public void httpFail(int code, String message) {
                callBack.fail(message);
            }
        });
    }

    /**
     * 验证订单状态
     * @param orderId
     * @param callBack
     */
    public void checkOrderPayResult(String orderId, final HttpCallBack<String> callBack) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("orderId",orderId);
        // Unlike BaseUrl above, URL falls back to the default when it is null or empty.
        if (BaseService.URL == null || TextUtils.isEmpty(BaseService.URL)){
            BaseService.URL = "https://api.paycenter.example";
        }
        // The response is read as a raw BaseModel, and the caller gets its message text, not its
        // data.
        OKHttpUtils.getInstance().doPost(paramsMap, BaseService.CHECK_ORDER_PAY_RESULT, new ResultCallback<BaseModel>() {
            @Override
            public void httpSuccess(BaseModel response) {
                Log.i("llhy","checkOrderPayResult-result:"+response);
                callBack.success(response.getMsg());
            }

            @Override
            public void httpFail(int code, String message) {
                callBack.fail(message);
            }
        });
    }
}
