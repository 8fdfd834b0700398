/*
 * Builds request maps and posts them through OKHttpUtils for login, registration, token checks,
 * logout, password change, the FCM_URL call, phone code and binding, and user-center queries,
 * handing each reply to a callback. Most account calls start from gameParams, which copies appid,
 * adid and agentId from LiulianSdkCenter's platform info, while the user-center calls take a map
 * the caller built. Separately it keeps the last login, an auto-login flag and a JSON map of saved
 * accounts in the SPUtils store named by SP_FILE.
 */
package com.game.sdk.center;

import android.content.Context;
import android.util.Log;

import com.game.sdk.dialog.LiulianLoginDialog;
import com.game.sdk.dialog.UserAccountDialog;
import com.game.sdk.entity.LiulianHistoryAccount;
import com.game.sdk.entity.LiulianPlatFormInfo;
import com.game.sdk.net.callback.HttpCallBack;
import com.game.sdk.net.model.BaseModel;
import com.game.sdk.net.model.FloatRedDotStatus;
import com.game.sdk.net.model.KeFuInfo;
import com.game.sdk.net.model.LiulianPlatformCoinInfo;
import com.game.sdk.net.model.LoginReturn;
import com.game.sdk.net.model.MsgInfo;
import com.game.sdk.net.model.RedDotTypeInfo;
import com.game.sdk.net.service.BaseService;
import com.game.sdk.okhttp.OKHttpUtils;
import com.game.sdk.okhttp.ResultCallback;
import com.game.sdk.util.common.SPUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录控制：账号登录、注册、token 验证、注销，本地保存的账号，以及用户中心的请求
 */
public class LiulianLoginControl {
    /**
     * One store name for every key written here: autoLogin, uname, pwd, uid, token and accounts.
     */
    private static final String SP_FILE = "liulian_account";
    /**
     * Created on the first getInstance call and then reused for the rest of the process.
     */
    private static LiulianLoginControl instance;

    public static LiulianLoginControl getInstance() {
        if (instance == null) {
            instance = new LiulianLoginControl();
        }
        return instance;
    }

    /**
     * 创建登录对话框
     */
    public LiulianLoginDialog createLoginDialog(Context context) {
        // The context argument is not used; each call returns a new dialog, so the caller is the
        // one that shows and dismisses it.
        return new LiulianLoginDialog();
    }

    /**
     * 公共参数：游戏、广告位、渠道
     */
    private Map<String, Object> gameParams() {
        // LiulianSdkCenter must already hold platform info here, because its getters are called
        // without a null check.
        LiulianPlatFormInfo platFormInfo = LiulianSdkCenter.getInstance().getmPlatFormInfo();
        // A fresh map on each call, so callers can add their own keys without touching other
        // requests.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("appid", platFormInfo.getAppId());
        paramsMap.put("adid", platFormInfo.getSite_Id());
        paramsMap.put("agentId", platFormInfo.getAgentId());
        return paramsMap;
    }

    /**
     * 账号登录
     */
    public void loginByAccount(String uname, String pwd, final HttpCallBack<LoginReturn> callBack) {
        Map<String, Object> paramsMap = gameParams();
        paramsMap.put("uname", uname);
        paramsMap.put("pwd", pwd);
        // Login sends the device uuid from LiulianSdkCenter's device params; register below sends
        // imei as well.
        paramsMap.put("uuid", LiulianSdkCenter.getInstance().getmDeviceParam().getUuid());
        OKHttpUtils.getInstance().doPost(paramsMap, BaseService.LOGIN_URL, new ResultCallback<BaseModel<LoginReturn>>() {
            @Override
            public void httpSuccess(BaseModel<LoginReturn> result) {
                Log.i("llhy", "loginByAccount-->success:" + result);
                // Only the data part of the BaseModel is passed on; on failure only the message
                // reaches the caller and the numeric code is dropped.
                callBack.success(result.getData());
            }

            @Override
            public void httpFail(int code, String msg) {
                callBack.fail(msg);
            }
        });
    }

    /**
     * 账号注册
     */
    public void register(String uname, String pwd, final HttpCallBack<LoginReturn> callBack) {
        Map<String, Object> paramsMap = gameParams();
        paramsMap.put("uname", uname);
        paramsMap.put("pwd", pwd);
        paramsMap.put("uuid", LiulianSdkCenter.getInstance().getmDeviceParam().getUuid());
        paramsMap.put("imei", LiulianSdkCenter.getInstance().getmDeviceParam().getImei());
        OKHttpUtils.getInstance().doPost(paramsMap, BaseService.REG_URL, new ResultCallback<BaseModel<LoginReturn>>() {
            @Override
            public void httpSuccess(BaseModel<LoginReturn> result) {
                Log.i("llhy", "register-->success:" + result);
                callBack.success(result.getData());
            }

            @Override
            public void httpFail(int code, String msg) {
                callBack.fail(msg);
            }
        });
    }

    /**
     * 验证 token 是否有效
     */
    public void checkTokenFromServer(String uid, String token, final HttpCallBack<LoginReturn> callBack) {
        // The token check sends uid and token but no device ids, and on success yields the same
        // LoginReturn type as login.
        Map<String, Object> paramsMap = gameParams();
        paramsMap.put("uid", uid);
        paramsMap.put("token", token);
        OKHttpUtils.getInstance().doPost(paramsMap, BaseService.VERIFY_LOGIN_TOKEN, new ResultCallback<BaseModel<LoginReturn>>() {
            @Override
            public void httpSuccess(BaseModel<LoginReturn> result) {
                Log.i("llhy", "checkTokenFromServer-->success:" + result);
                callBack.success(result.getData());
            }

            @Override
            public void httpFail(int code, String msg) {
                callBack.fail(msg);
            }
        });
    }

    /**
     * 注销
     */
    public void logout(String uname, String uid, final UserAccountDialog.LogoutCallback callBack) {
        Map<String, Object> paramsMap = gameParams();
        paramsMap.put("uname", uname);
        paramsMap.put("uid", uid);
        OKHttpUtils.getInstance().doPost(paramsMap, BaseService.LOGOUT_URL, new ResultCallback<BaseModel>() {
            @Override
            public void httpSuccess(BaseModel result) {
                // Logout and the other BaseModel-only calls hand the server's msg text to the
                // caller as their success value.
                callBack.success(result.getMsg());
            }

            @Override
            public void httpFail(int code, String msg) {
                callBack.fail(msg);
            }
        });
    }

    /**
     * 修改密码
     */
    public void changePwd(String uname, String oldPwd, String newPwd, final HttpCallBack<String> callBack) {
        // The old and new passwords go out under oldpwd and newpwd with the user name; nothing
        // here compares them first.
        Map<String, Object> paramsMap = gameParams();
        paramsMap.put("uname", uname);
        paramsMap.put("oldpwd", oldPwd);
        paramsMap.put("newpwd", newPwd);
        OKHttpUtils.getInstance().doPost(paramsMap, BaseService.CHANGE_PWD, new ResultCallback<BaseModel>() {
            @Override
            public void httpSuccess(BaseModel result) {
                callBack.success(result.getMsg());
            }

            @Override
            public void httpFail(int code, String msg) {
                callBack.fail(msg);
            }
        });
    }

    /**
     * 实名认证
     */
    public void setUserFcm(String uid, String realName, String idCard, final HttpCallBack<String> callBack) {
        // uid, realName and idCard are sent exactly as given, with no local format check.
        Map<String, Object> paramsMap = gameParams();
        paramsMap.put("uid", uid);
        paramsMap.put("realName", realName);
        paramsMap.put("idCard", idCard);
        OKHttpUtils.getInstance().doPost(paramsMap, BaseService.FCM_URL, new ResultCallback<BaseModel>() {
            @Override
            public void httpSuccess(BaseModel result) {
                callBack.success(result.getMsg());
            }

            @Override
            public void httpFail(int code, String msg) {
                callBack.fail(msg);
            }
        });
    }

    /**
     * 获取手机验证码
     */
    public void getPhoneCode(String phone, final HttpCallBack<String> callBack) {
        Map<String, Object> paramsMap = gameParams();
        // The uid comes from the current login info, so this call and bindPhone need a logged-in
        // user; bindPhone also adds the token.
        paramsMap.put("uid", LiulianSdkCenter.getInstance().getLoginInfo().getUid());
        paramsMap.put("phone", phone);
        OKHttpUtils.getInstance().doPost(paramsMap, BaseService.GET_PHONE_CODE, new ResultCallback<BaseModel>() {
            @Override
            public void httpSuccess(BaseModel result) {
                callBack.success(result.getMsg());
            }

            @Override
            public void httpFail(int code, String msg) {
                callBack.fail(msg);
            }
        });
    }

    /**
     * 绑定手机
     */
    public void bindPhone(String phone, String code, final HttpCallBack<String> callBack) {
        Map<String, Object> paramsMap = gameParams();
        paramsMap.put("uid", LiulianSdkCenter.getInstance().getLoginInfo().getUid());
        paramsMap.put("token", LiulianSdkCenter.getInstance().getLoginInfo().getToken());
        paramsMap.put("phone", phone);
        paramsMap.put("code", code);
        OKHttpUtils.getInstance().doPost(paramsMap, BaseService.BIND_PHONE_URL, new ResultCallback<BaseModel>() {
            @Override
            public void httpSuccess(BaseModel result) {
                callBack.success(result.getMsg());
            }

            @Override
            public void httpFail(int code, String msg) {
                callBack.fail(msg);
            }
        });
    }

    /**
     * 游币余额
     */
    public void getPlatformCoin(Map<String, Object> paramsMap, final HttpCallBack<LiulianPlatformCoinInfo> callBack) {
        // Unlike the other calls, the coin reply is parsed directly as LiulianPlatformCoinInfo
        // rather than a BaseModel, and is passed on whole.
        OKHttpUtils.getInstance().doPost(paramsMap, BaseService.GET_PLATFORM_COIN, new ResultCallback<LiulianPlatformCoinInfo>() {
            @Override
            public void httpSuccess(LiulianPlatformCoinInfo result) {
                callBack.success(result);
            }

            @Override
            public void httpFail(int code, String msg) {
                callBack.fail(msg);
            }
        });
    }

    /**
     * 游戏中心客服信息
     */
    public void getKeFuInfo(Map<String, Object> paramsMap, final HttpCallBack<KeFuInfo> callBack) {
        // Posts to GET_KF_INFO as it stands, while the red-dot and message calls below put
        // BaseService.BaseUrl in front of their path constants.
        OKHttpUtils.getInstance().doPost(paramsMap, BaseService.GET_KF_INFO, new ResultCallback<BaseModel<KeFuInfo>>() {
            @Override
            public void httpSuccess(BaseModel<KeFuInfo> result) {
                callBack.success(result.getData());
            }

            @Override
            public void httpFail(int code, String msg) {
                callBack.fail(msg);
            }
        });
    }

    /**
     * 浮球红点
     */
    public void getFloatRedDotStatus(Map<String, Object> paramsMap, final HttpCallBack<BaseModel<FloatRedDotStatus>> callBack) {
        // The whole BaseModel goes to the caller here, so it can read status and message as well
        // as data.
        OKHttpUtils.getInstance().doPost(paramsMap, BaseService.BaseUrl + BaseService.CHECK_FLOAT_RED_DOT, new ResultCallback<BaseModel<FloatRedDotStatus>>() {
            @Override
            public void httpSuccess(BaseModel<FloatRedDotStatus> result) {
                callBack.success(result);
            }

            @Override
            public void httpFail(int code, String msg) {
                callBack.fail(msg);
            }
        });
    }

    /**
     * 用户中心各项红点类型
     */
    public void getCenterRedDotType(Map<String, Object> paramsMap, final HttpCallBack<BaseModel<RedDotTypeInfo>> callBack) {
        OKHttpUtils.getInstance().doPost(paramsMap, BaseService.BaseUrl + BaseService.GET_CENTER_RED_DOT_TYPE, new ResultCallback<BaseModel<RedDotTypeInfo>>() {
            @Override
            public void httpSuccess(BaseModel<RedDotTypeInfo> result) {
                callBack.success(result);
            }

            @Override
            public void httpFail(int code, String msg) {
                callBack.fail(msg);
            }
        });
    }

    /**
     * 消息列表
     */
    public void getMsgList(Map<String, Object> paramsMap, final HttpCallBack<List<MsgInfo>> callBack) {
        // The message list is unwrapped to its data, so callers receive the List<MsgInfo> and not
        // the status.
        OKHttpUtils.getInstance().doPost(paramsMap, BaseService.BaseUrl + BaseService.GET_MSG_LIST, new ResultCallback<BaseModel<List<MsgInfo>>>() {
            @Override
            public void httpSuccess(BaseModel<List<MsgInfo>> result) {
                callBack.success(result.getData());
            }

            @Override
            public void httpFail(int code, String msg) {
                callBack.fail(msg);
            }
        });
    }

    /**
     * 消息已读
     */
    public void isReadedMsg(Map<String, Object> paramsMap, HttpCallBack<BaseModel> callBack) {
        // These four calls share postForModel and differ only in the path appended to BaseUrl.
        postForModel(paramsMap, BaseService.BaseUrl + BaseService.IS_READED_MSG, callBack);
    }

    /**
     * 各项红点状态（邮件数）
     */
    public void getItemStatus(Map<String, Object> paramsMap, HttpCallBack<BaseModel> callBack) {
        postForModel(paramsMap, BaseService.BaseUrl + BaseService.GET_ITEM_STATUS, callBack);
    }

    /**
     * 上报点击的红点类型
     */
    public void reportCenterRedDot(Map<String, Object> paramsMap, HttpCallBack<BaseModel> callBack) {
        postForModel(paramsMap, BaseService.BaseUrl + BaseService.REPORT_CENTER_RED_DOT, callBack);
    }

    /**
     * 代金券列表
     */
    public void getVoucherList(Map<String, Object> paramsMap, HttpCallBack<BaseModel> callBack) {
        postForModel(paramsMap, BaseService.BaseUrl + BaseService.GET_CHARGE_HONGBAO_LIST, callBack);
    }

    /**
     * Forwards the raw BaseModel on success and only the message on failure, so the caller must
     * read status and data itself.
     */
    private void postForModel(Map<String, Object> paramsMap, String url, final HttpCallBack<BaseModel> callBack) {
        OKHttpUtils.getInstance().doPost(paramsMap, url, new ResultCallback<BaseModel>() {
            @Override
            public void httpSuccess(BaseModel result) {
                callBack.success(result);
            }

            @Override
            public void httpFail(int code, String msg) {
                callBack.fail(msg);
            }
        });
    }

    public void setAutoLogin(Context context, boolean autoLogin) {
        // Stored as a boolean under autoLogin; until this is first called, isAutoLogin returns
        // false.
        SPUtils.put(context, SP_FILE, "autoLogin", autoLogin);
    }

    public boolean isAutoLogin(Context context) {
        // The default of false means a fresh install reports no auto-login; the cast assumes the
        // stored value is a Boolean.
        return (boolean) SPUtils.get(context, SP_FILE, "autoLogin", false);
    }

    /**
     * 保存最后登录的账号
     */
    public void setLastLoginAccount(Context context, String uname, String pwd, String uid, String token) {
        // Writes four separate keys, which getLastLoginAccount reads back with empty-string
        // defaults.
        SPUtils.put(context, SP_FILE, "uname", uname);
        SPUtils.put(context, SP_FILE, "pwd", pwd);
        SPUtils.put(context, SP_FILE, "uid", uid);
        SPUtils.put(context, SP_FILE, "token", token);
    }

    /**
     * 最后登录的账号，没有时各项为空字符串
     */
    public LiulianHistoryAccount getLastLoginAccount(Context context) {
        // Each field falls back to an empty string, so a fresh store gives an account whose uname
        // is empty rather than null; LiulianLoginDialog puts this uname into its account field.
        LiulianHistoryAccount account = new LiulianHistoryAccount();
        account.setUname((String) SPUtils.get(context, SP_FILE, "uname", ""));
        account.setPwd((String) SPUtils.get(context, SP_FILE, "pwd", ""));
        account.setUid((String) SPUtils.get(context, SP_FILE, "uid", ""));
        account.setToken((String) SPUtils.get(context, SP_FILE, "token", ""));
        return account;
    }

    /**
     * 保存（或更新）本机登录过的账号和密码
     */
    public void addNewAccount(Context context, String uname, String pwd) {
        try {
            // Saved accounts are one JSON object keyed by user name, starting from {} when none
            // exist; saving a and then b gives keys a and b, and saving a again replaces a's
            // value, so no name appears twice.
            JSONObject accounts = new JSONObject((String) SPUtils.get(context, SP_FILE, "accounts", "{}"));
            accounts.put(uname, pwd);
            SPUtils.put(context, SP_FILE, "accounts", accounts.toString());
        } catch (Exception e) {
            // Any parse or write error is printed and swallowed, and the caller is not told
            // whether the account was saved.
            e.printStackTrace();
        }
    }
}
