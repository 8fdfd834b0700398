/*
 * Sends the SDK's reports and queries to the server through OKHttpUtils and passes parsed results
 * back through HttpCallBack. The activation and role reports post synchronously on a new thread
 * and ignore the reply. The query methods use the asynchronous doPost or doAsyncGet and forward
 * the envelope's data to success, or the message to fail. The ad reports use a doPost overload
 * that returns the response string, so they finish on the caller's thread. A Timer held by the
 * instance and shared by getLiveTime and resetTimer repeats a check through the SDK center every
 * minute until resetTimer cancels it.
 */
package com.game.sdk.net.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.game.sdk.activity.LiulianAgreementActivity;
import com.game.sdk.center.LiulianSdkCenter;
import com.game.sdk.entity.DeviceParameter;
import com.game.sdk.entity.LiulianRoleInfo;
import com.game.sdk.net.callback.HttpCallBack;
import com.game.sdk.net.model.AdReportRecord;
import com.game.sdk.net.model.BaseModel;
import com.game.sdk.net.model.CustomerReturn;
import com.game.sdk.net.model.GameCenterLoginInfo;
import com.game.sdk.net.model.LiulianFcmInfo;
import com.game.sdk.net.model.LoginReturn;
import com.game.sdk.net.model.UpdateInfo;
import com.game.sdk.okhttp.OKHttpUtils;
import com.game.sdk.okhttp.ResultCallback;
import com.game.sdk.util.CommonUtil;
import com.game.sdk.util.Logs;
import com.game.sdk.util.common.MD5;
import com.game.sdk.util.common.SPUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SystemService extends BaseService{

    /**
     * Together these mark a running periodic check. getLiveTime starts one only when the two are
     * not both set, and resetTimer clears both so a later getLiveTime can start a new one.
     */
    Timer timer;
    TimerTask timerTask;

    /**
     * Reports activation at most once per marker directory on external storage. The saved
     * isActivate flag is only logged and does not decide whether to report.
     */
    public void activateReport(final Activity context){
        boolean isActivate = (boolean) SPUtils.get(context,"liuliansdk.xml","isActivate",false);
        //the marker directory shows whether activation was already reported
        File activateMarker = new File(Environment.getExternalStorageDirectory(), "llhy"+ MD5.getMD5String(""+context.getPackageName()));
        Log.d("llhy","activateReport-" + activateMarker.getName() + ";" + activateMarker.exists() );
        // Nothing is sent while offline, and since the marker is not created in that case, a later
        // call tries again.
        if (!activateMarker.exists() && CommonUtil.isNetWorkAvailable(context)) {
            Log.i("llhy","-----------activateReport----------------");
            // The marker is created before the thread starts, so the report is attempted once
            // whatever the post returns. Its name comes from the MD5 of the package name, which
            // gives each app its own marker.
            activateMarker.mkdirs();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // mDeviceParam must be non-null here, or the getters throw on this background
                    // thread after the marker already exists.
                    DeviceParameter mDeviceParam = LiulianSdkCenter.getInstance().getmDeviceParam();
                    Map param = new HashMap<>();
                    param.put("androidVersion",mDeviceParam.getSystemsdkversion());
                    param.put("imei",mDeviceParam.getImei());
                    param.put("ipAdress",mDeviceParam.getIp());
                    param.put("networkType",mDeviceParam.getNetwork());
                    param.put("uuid",mDeviceParam.getUuid());
                    // uid and token are always sent as empty strings in this report.
                    param.put("uid", "");
                    param.put("token", "");
                    Log.i("llhy","activateReport->" + OKHttpUtils.getInstance().doSyncPost(BaseService.ACTIVATE_GAME_URL,param));

                }
            }).start();
        }else{
            Log.i("llhy","activateReport->" + isActivate);
        }
    }

    /**
     * roleInfo is dereferenced on the caller's thread while the map is built. Only the post runs
     * on the new thread, and its result is discarded.
     */
    public void submitRoleInfoToServer(final LiulianRoleInfo roleInfo,String sid){
        // String concatenation turns a null field into the text "null". The fields below that are
        // put directly are sent as they are; a null one goes out as an empty value.
        Map param = new HashMap();
        param.put("uid",""+ sid);
        param.put("dataType",""+roleInfo.getDataType());
        param.put("serverid",""+roleInfo.getServerID());
        param.put("serverName",""+roleInfo.getServerName());
        param.put("roleId",""+roleInfo.getRoleID());
        param.put("roleName",""+roleInfo.getRoleName());
        param.put("roleLevel",""+roleInfo.getRoleLevel());
        param.put("roleCreateTime",""+roleInfo.getRoleCreateTime());
        param.put("moneyNum",""+roleInfo.getMoneyNum());
        param.put("gender",roleInfo.getGender());
        param.put("guildId",roleInfo.getGuildId());
        param.put("guildLeader",roleInfo.getGuildLeader());
        param.put("guildLevel",roleInfo.getGuildLevel());
        param.put("guildName",roleInfo.getGuildName());
        param.put("guildroleid",roleInfo.getGuildroleid());
        param.put("guildrolename",roleInfo.getGuildrolename());
        param.put("power",roleInfo.getPower());
        param.put("profession",roleInfo.getProfession());
        param.put("professionid",roleInfo.getProfessionid());
        param.put("professionroleid",roleInfo.getProfessionroleid());
        param.put("professionrolename",roleInfo.getProfessionrolename());
        param.put("vip",roleInfo.getVip());
        new Thread(new Runnable() {
            @Override
            public void run() {
                OKHttpUtils.getInstance().doSyncPost(BaseService.SUBMIT_ROLE_URL,param);

            }
        }).start();
    }


    /**
     * The version is sent as cur_version. On success only the envelope's data reaches the caller;
     * on failure only the message does, and the code is dropped.
     */
    public void checkUpdate(String version, final HttpCallBack<UpdateInfo> callBack) {
        Map<String,Object> param = new HashMap<>();
        param.put("cur_version",version);
        OKHttpUtils.getInstance().doPost(param,BaseService.UPDATE_URL, new ResultCallback<BaseModel<UpdateInfo>>() {
            @Override
            public void httpSuccess(BaseModel<UpdateInfo> result) {
                Log.i("llhy","checkUpdate-->result:" + result);
                callBack.success(result.getData());
            }

            @Override
            public void httpFail(int code, String msg) {
                callBack.fail(msg);
            }
        });
    }

    /**
     * Sends an empty parameter map and repackages the returned list into a new CustomerReturn.
     */
    public void getCustomerFormServer(final HttpCallBack<CustomerReturn> callBack){
        HashMap<String,Object> param = new HashMap<>();
        OKHttpUtils.getInstance().doPost(param,BaseService.CUSTOMER_URL, new ResultCallback<BaseModel<List<CustomerReturn.Customer>>>() {
            @Override
            public void httpSuccess(BaseModel<List<CustomerReturn.Customer>> result) {
                Log.i("llhy","getCustomerFormServer-->result:" + result);
                CustomerReturn customerReturn = new CustomerReturn();
                List<CustomerReturn.Customer> list = result.getData();
                // When the server sends no list, the caller still gets a CustomerReturn, holding
                // only whatever data it starts with.
                if (list != null) {
                    customerReturn.getData().addAll(list);
                }
                callBack.success(customerReturn);
            }

            @Override
            public void httpFail(int code, String msg) {
                callBack.fail(msg);
            }
        });
    }

    /**
     * The token is sent under the key uid, and the account under uname. For example, account "a1"
     * with token "t9" posts uname=a1, uid=t9 and the fixed fields below.
     */
    public void gameCenterLogin(String nuoerAccount,String token, final HttpCallBack<GameCenterLoginInfo> callBack){
        Map param = new HashMap();
        param.put("uname",nuoerAccount);
        // These three values are fixed for every call and do not depend on the arguments.
        param.put("isnuoer",0);
        param.put("gameCenterType",1);
        param.put("platform","ll");
        param.put("uid",token);
        Log.i("llhy","param:" + param);
        OKHttpUtils.getInstance().doPost(param,BaseService.GAME_CENTER_LOGIN_URL, new ResultCallback<BaseModel<GameCenterLoginInfo>>() {
            @Override
            public void httpSuccess(BaseModel<GameCenterLoginInfo> result) {
                Log.i("llhy","loginByAccount-->success:" + result);

                callBack.success(result.getData());

            }

            @Override
            public void httpFail(int code, String msg) {
                Log.i("llhy","result:" + msg);
                callBack.fail(msg);
            }
        });
    }

    /**
     * Fetches the agreement with a GET that carries no parameters and forwards only the envelope's
     * data.
     */
    public void getAgreementFormServer(final HttpCallBack<LiulianAgreementActivity.AgreeMentContent> callBack){
        OKHttpUtils.getInstance().doAsyncGet(BaseService.USER_AGREEMENTURL,new ResultCallback<BaseModel<LiulianAgreementActivity.AgreeMentContent>>() {


            @Override
            public void httpSuccess(BaseModel<LiulianAgreementActivity.AgreeMentContent> result) {
                Log.i("llhy","getAgreementFormServer-->result:" + result);
                callBack.success(result.getData());
            }

            @Override
            public void httpFail(int code, String msg) {
                callBack.fail(msg);
            }
        });
    }

    /**
     * Builds one ad report from the record, the login and the result of an earlier report, and
     * posts it to BaseUrl plus /ad/report on the caller's thread.
     */
    public void sendAdReport2Server(LoginReturn loginReturn, AdReportRecord record, String url, String tag, String resultcode, String rtnstr) {
        Map param = new HashMap();
        param.put("adId",record.getAdId());
        param.put("agentId",record.getAgentId());
        param.put("imei",record.getImei());
        param.put("uuid",record.getUuid());
        param.put("oaid",record.getOaid());
        param.put("inputTypeId",url);
        // When there is no login or no uid, "0" is sent as the uid.
        if(loginReturn != null && loginReturn.getUid() != null){
            param.put("uid",loginReturn.getUid());
        }else{
            param.put("uid","0");
        }
        param.put("reportResult",resultcode);
        param.put("reportData",rtnstr);
        // The tag picks which of act, reg and pay is "1", and the other two go out empty. For tag
        // "pay" the map gets pay=1, act="" and reg="". Any other tag sends none of the three keys,
        // and a null tag throws here.
        if(tag.equals("act")){
            param.put("act","1");
            param.put("reg","");
            param.put("pay","");
        }
        if(tag.equals("reg")){
            param.put("reg","1");
            param.put("act","");
            param.put("pay","");
        }
        if(tag.equals("pay")){
            param.put("pay","1");
            param.put("act","");
            param.put("reg","");
        }
        // The response string is only logged, and nothing is returned to the caller.
        String result = OKHttpUtils.getInstance().doPost(BaseService.BaseUrl + "/ad/report", param);
        Log.i("llhy","sendAdReport2Server result-->" + tag + " " + result);
    }

    /**
     * Posts only type and id to the same /ad/report path, synchronously on the caller's thread.
     */
    public void submitClick(String type, int id){
        Map param = new HashMap();
        param.put("type",type);
        param.put("id",id);
        String result = OKHttpUtils.getInstance().doPost(BaseService.BaseUrl + "/ad/report",param);
        Log.i("llhy","submitClick result-->" + result);
    }

    /**
     * Sends gameId as adid and uid as id, and forwards the envelope's data or the failure message.
     */
    public void checkFCMState(final String gameId, String uid,final HttpCallBack<LiulianFcmInfo> callBack) {
        Map<String,Object>param = new HashMap<>();
        param.put("adid",gameId);
        param.put("id",uid);
        OKHttpUtils.getInstance().doPost(param,BaseService.CHECK_FANGCHENMI_STATE, new ResultCallback<BaseModel<LiulianFcmInfo>>() {


            @Override
            public void httpSuccess(BaseModel<LiulianFcmInfo> result) {
                Log.i("llhy", "loginByAccount-->success:" + result);
                callBack.success(result.getData());
            }

            @Override
            public void httpFail(int code, String msg) {
                Log.i("llhy", "result:" + msg);
                callBack.fail(msg);
            }
        });
    }


    /**
     * Builds the same request as checkFCMState and differs only in the URL it posts to.
     */
    public void checkFCMTime(final String gameId, String uid,final HttpCallBack<LiulianFcmInfo> callBack) {
        Map<String,Object>param = new HashMap<>();
        param.put("adid",gameId);
        param.put("id",uid);
        OKHttpUtils.getInstance().doPost(param,BaseService.CHECK_FANGCHENMI_TIME, new ResultCallback<BaseModel<LiulianFcmInfo>>() {


            @Override
            public void httpSuccess(BaseModel<LiulianFcmInfo> result) {
                Log.i("llhy", "loginByAccount-->success:" + result);
                callBack.success(result.getData());
            }

            @Override
            public void httpFail(int code, String msg) {
                Log.i("llhy", "result:" + msg);
                callBack.fail(msg);
            }
        });
    }

    /**
     * Starts a check through the SDK center right away and then once every minute, unless one is
     * already scheduled.
     */
    @SuppressLint("HandlerLeak")
    public void getLiveTime(final String uid) {
        // The no-argument Handler binds to the calling thread's Looper, so this method needs a
        // thread with a Looper, and checkFcmTime runs on that thread. While a timer is already
        // running, the new handler is never used, and the check keeps using the uid from the first
        // call.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // Only what == 1, the value the timer task sends, triggers the check.
                if (msg.what == 1) {
                    LiulianSdkCenter.getInstance().checkFcmTime(uid);
                    Logs.log("============================== 防沉迷定时调用 ==================================");
                }
                super.handleMessage(msg);
            }
        };

        // Both fields are set and cleared together in this class, so this test means a schedule
        // from an earlier call is still active.
        if (timer != null && timerTask != null) {
            Logs.log("============================== 防沉迷定时调用已经执行了 ==================================");
        } else {
            timer = new Timer();
            timerTask = new TimerTask() {

                @Override
                public void run() {
                    // The timer thread does not run the check itself. It sends a message so the
                    // check runs on the handler's thread.
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            };
            // A delay of 0 runs the first check at once, and the period of 1000 * 60 = 60000 ms
            // repeats it every minute.
            timer.schedule(timerTask, 0, 1000 * 60);
        }
    }

    /**
     * Cancels the task and then the timer, and nulls both so the guard in getLiveTime lets a new
     * schedule start. Calling it with nothing scheduled does nothing.
     */
    public void resetTimer(){
        if(timerTask != null){
            timerTask.cancel();
            timerTask = null;
        }
        if(timer != null){
            timer.cancel();
            timer =  null;
        }
    }
}
