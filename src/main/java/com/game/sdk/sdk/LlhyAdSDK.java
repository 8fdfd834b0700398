/*
 * Forwards each game event to several ad-channel reporters, each reached through its own
 * getInstance singleton. Setup is split into three steps. init needs an Application context,
 * because it casts it. TTInit needs an Activity. AfterPassPermissionInit starts the KS reporter
 * with the context saved by init. Login, register, pay, role, lifecycle and logout calls each go
 * only to the reporters listed in that method.
 */
package com.game.sdk.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.game.sdk.entity.LiulianPayInfo;
import com.game.sdk.entity.LiulianRoleInfo;
import com.game.sdk.net.model.LoginReturn;

public class LlhyAdSDK {
    public static final int PERMISSIONCODE = 1024;
    private static final String TAG = LlhyAdSDK.class.getSimpleName();
    private static LlhyAdSDK instance;
    private static Context mContext;
    /**
     * Holds the last ID given to setOrderId; the KS and TT payReport use it when the pay info has
     * no order ID.
     */
    private String orderId;

    public static LlhyAdSDK getInstance() {
        if (instance == null) {
            instance = new LlhyAdSDK();
        }
        return instance;
    }

    public void setOrderId(String id) {
        orderId = id;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        // Stored statically for AfterPassPermissionInit; the casts below throw ClassCastException
        // unless the context is an Application.
        mContext = context;
        GdtSdkReportUtil.getInstance().init(mContext);
        UCSdkReportUtil.getInstance().init((Application) mContext);
        AQYSdkReportUtil.getInstance().init((Application) mContext);
    }


    /**
     * Kept apart from init because the TT reporter casts its context to Activity to read the site
     * ID.
     */
    public void TTInit(Activity activity) {
        TTSDKReportUtil.getInstance().init(activity);
    }

    public void AfterPassPermissionInit(Context context) {
        // Uses the context saved by init, not the context argument, so init must have run first.
        KSSdkReportUtil.getInstance().init(mContext);
        UCSdkReportUtil.getInstance().OnRequestPermissionsResult();
    }

    /**
     * 登陆上报
     *
     * @param method
     * @param uname
     */
    public void loginReport(String method, String uname) {
        // Login goes to three reporters; the KS and UC reporters receive no login event.
        TTSDKReportUtil.getInstance().loginReport(method, uname);
        GdtSdkReportUtil.getInstance().loginReport(uname);
        AQYSdkReportUtil.getInstance().loginReport(uname);
    }

    /**
     * 注册
     *
     * @param method
     * @param uname
     */
    public void registReport(String method, String uname, LoginReturn loginReturn) {
        // All five reporters get the same loginReturn; the KS and TT reporters use it to set the
        // uid on their server record and skip that record when it is null.
        TTSDKReportUtil.getInstance().registReport(method, uname, loginReturn);
        GdtSdkReportUtil.getInstance().registReport(method, uname, loginReturn);
        KSSdkReportUtil.getInstance().registReport(method, uname, loginReturn);
        UCSdkReportUtil.getInstance().registReport(method, uname, loginReturn);
        AQYSdkReportUtil.getInstance().registReport(method, uname, loginReturn);
    }

    /**
     * Gdt receives the order ID while Kuaishou receives the price.
     */
    public void getOrderReport(String ordId, int price) {

        /**广点通**/
        GdtSdkReportUtil.getInstance().getOrderReport(ordId);

        /**快手**/
        KSSdkReportUtil.getInstance().getOrderReport(price);
    }

    /**
     * 支付上报
     *
     * @param payParams
     */
    public void payReport(LiulianPayInfo payParams) {
        /**头条**/
        TTSDKReportUtil.getInstance().payReport(payParams);
        /**广点通**/
        GdtSdkReportUtil.getInstance().payReport(payParams);
        /** 快手 **/
        KSSdkReportUtil.getInstance().payReport(payParams);
        /** UC **/
        UCSdkReportUtil.getInstance().payReport(payParams);
        /** 爱奇艺 **/
        AQYSdkReportUtil.getInstance().payReport(payParams);
    }

    /**
     * 退出游戏
     */
    public void logoutReport() {
    }

    /**
     * 关闭app
     * 关闭游戏时调用
     */
    public void exitGameReport() {
        // Only the UC and AQY reporters are told that the app is exiting.
        UCSdkReportUtil.getInstance().exitAppReport();
        AQYSdkReportUtil.getInstance().exitAppReport();
    }

    public void onResume(Activity act) {
        // Resume reaches four reporters while pause reaches two, so only the KS and TT reporters
        // get paired resume and pause calls.
        KSSdkReportUtil.getInstance().onResumeReport(act);
        GdtSdkReportUtil.getInstance().startApp(act);
        TTSDKReportUtil.getInstance().onResume(act);
        AQYSdkReportUtil.getInstance().onResume();
    }

    public void onPause(Activity act) {
        KSSdkReportUtil.getInstance().onPauseReport(act);
        TTSDKReportUtil.getInstance().onPause(act);
    }

    public void onRequestPermissionsResult(Activity act, int[] grantResults) {
        // Only the Gdt reporter gets permission results here; the UC permission step runs from
        // AfterPassPermissionInit instead.
        GdtSdkReportUtil.getInstance().OnRequestPermissionsResult(act, grantResults);
    }

    /**
     * 角色信息上报
     *
     * @param info
     */
    public void onRoleinfo(LiulianRoleInfo info) {
        /**快手上报**/
        KSSdkReportUtil.getInstance().onRoleData(info);
        //uc
        UCSdkReportUtil.getInstance().roleReport(info.getRoleID(), info.getDataType(), info.getGuildLevel());
        //aqy
        AQYSdkReportUtil.getInstance().roleReport(info);

        // The same dataType reaches every reporter, but the TT reporter treats 1 as creation and 2
        // as a level update, while the KS reporter treats 2 as creation.
        TTSDKReportUtil.getInstance().roleReport(info);
    }

    public void onLogout() {
        // Sends an AQY logout event and clears the TT user ID that loginReport set.
        AQYSdkReportUtil.getInstance().logoutReport("logout");
        TTSDKReportUtil.getInstance().onLogout();
    }
}
