/*
 * Shows the signed-in user's center panel: account name and id, platform coin balance, unread
 * message count and red-dot badges, with entries that open other dialogs or an external
 * game-center page. initView reads the login and platform info from the SDK center singleton,
 * wires the click listeners, then sends several requests whose callbacks each update their own
 * views. onClick routes each tapped view to a child dialog; several children receive
 * centerDotListener, through which they ask this dialog to refresh the message count, clear the
 * phone-binding dot or close itself. The type field is set before initGameCenterData so that its
 * callback can choose between the home page and the recharge page. Every dismissal ends with the
 * SDK center's floating-log check for the current login.
 */
package com.game.sdk.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.center.LiulianLoginControl;
import com.game.sdk.center.LiulianSdkCenter;
import com.game.sdk.entity.LiulianPlatFormInfo;
import com.game.sdk.entity.LiulianRoleInfo;
import com.game.sdk.interfaces.LiulianCenterDotListener;
import com.game.sdk.net.callback.HttpCallBack;
import com.game.sdk.net.model.BaseModel;
import com.game.sdk.net.model.GameCenterLoginInfo;
import com.game.sdk.net.model.LiulianPlatformCoinInfo;
import com.game.sdk.net.model.LoginReturn;
import com.game.sdk.net.model.MsgInfo;
import com.game.sdk.net.model.RedDotTypeInfo;
import com.game.sdk.net.service.SystemService;
import com.game.sdk.util.LiulianUtil;
import com.game.sdk.util.Logs;
import com.game.sdk.util.RUtil;
import com.game.sdk.util.ToastUtils;
import com.game.sdk.util.common.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Views are found by resource name through RUtil rather than by generated ids, so every name
 * looked up in initView must exist in whichever layout getLayoutId picked; a missing one comes
 * back null from findViewById and fails at its first setOnClickListener or setText call.
 */
public class UserCenterDialog extends BaseDialogFragment implements View.OnClickListener {
    private LinearLayout llhy_center_msg, llhy_center_money, llhy_center_service_ly, llhy_center_gzh_ly, llhy_center_coupon;
    private LinearLayout llhy_center_game_center, llhy_center_real_name, llhy_center_binding_phone, llhy_center_partner_ly;
    private Button llhy_btn_cancel;
    private TextView llhy_center_msg_num, iv_gzh_dot, iv_real_name_dot, iv_dot_wallet, iv_dot_coupon, iv_kefu_dot, iv_dot_geme_center;
    private TextView llhy_welfare_num_dot, llhy_charge_gamecoin, llhy_platform_coin_tv;
    private TextView llhy_center_useraccount_tv, llhy_center_userid_tv, llhy_center_vip_tv;
    private LoginReturn loginReturn;
    private LiulianPlatFormInfo platFormInfo;
    /**
     * Read flags of the fetched messages, in the same order as msgInfos; both lists are handed
     * together to MyMsgListDialog.
     */
    private List<Integer> isReaded = new ArrayList<>();
    private View llhy_text_underline;
    private TextView notic_one;
    private List<MsgInfo> msgInfos;
    //1为游戏中心首页 2为充值页面
    private int type = 0;
    /**
     * Filled by the getRedDotType response; until then it is null, so onClick puts an empty
     * instance here before reading it.
     */
    RedDotTypeInfo redDotTypeInfo;

    /**
     * Returns a layout resource name rather than an id, chosen by LiulianUtil.isLandscape, so the
     * two layouts must share the view names used in initView.
     */
    @Override
    public String getLayoutId() {
        if (LiulianUtil.isLandscape(mContext)){
            return "llhy_dialog_usercenter_land";
        }else {
            return "llhy_dialog_usercenter_p";
        }
    }

    /**
     * Sizes the window after the base class has set it up, deciding orientation by comparing pixel
     * dimensions. Example: a 2400x1080 screen gives a 1440x1080 window pinned to the left, and a
     * 1080x2400 screen gives a 1080x1440 window pinned to the bottom.
     */
    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The dialog or its window can be absent, in which case the default size is kept.
        if (mDialog != null && mDialog.getWindow() != null) {
            if (dm.widthPixels > dm.heightPixels) {
                mDialog.getWindow().setLayout((int) (dm.widthPixels * 0.6), dm.heightPixels);
                getDialog().getWindow().setGravity(Gravity.LEFT);
            } else {
                mDialog.getWindow().setLayout(dm.widthPixels, (int) (dm.heightPixels * 0.6));
                getDialog().getWindow().setGravity(Gravity.BOTTOM);
            }
        }
    }

    @Override
    public void initView(View view) {
        llhy_close_img = (ImageView) view.findViewById(RUtil.getRInfo(getActivity(), "llhy_close_img", "id"));
        llhy_close_img.setOnClickListener(this);
        llhy_center_vip_tv= (TextView) view.findViewById(RUtil.getRInfo(getActivity(),"llhy_center_vip_tv","id"));
        llhy_center_vip_tv.setOnClickListener(this);
        llhy_platform_coin_tv = (TextView) view.findViewById(RUtil.getRInfo(getActivity(), "llhy_platform_coin_tv", "id"));
        llhy_charge_gamecoin = (TextView) view.findViewById(RUtil.getRInfo(getActivity(), "llhy_charge_gamecoin", "id"));
        llhy_charge_gamecoin.setOnClickListener(this);
        llhy_center_msg_num = (TextView) view.findViewById(RUtil.getRInfo(getActivity(), "llhy_center_msg_num", "id"));
        llhy_welfare_num_dot = (TextView) view.findViewById(RUtil.getRInfo(getActivity(), "llhy_welfare_num_dot", "id"));
        iv_dot_wallet = (TextView) view.findViewById(RUtil.getRInfo(getActivity(), "iv_dot_wallet", "id"));
        iv_dot_geme_center = (TextView) view.findViewById(RUtil.getRInfo(getActivity(), "iv_dot_geme_center", "id"));
        iv_dot_coupon = (TextView) view.findViewById(RUtil.getRInfo(getActivity(), "iv_dot_coupon", "id"));
        iv_real_name_dot = (TextView) view.findViewById(RUtil.getRInfo(getActivity(), "iv_real_name_dot", "id"));
        iv_gzh_dot = (TextView) view.findViewById(RUtil.getRInfo(getActivity(), "iv_gzh_dot", "id"));
        iv_kefu_dot = (TextView) view.findViewById(RUtil.getRInfo(getActivity(), "iv_kefu_dot", "id"));
        llhy_center_useraccount_tv = (TextView) view.findViewById(RUtil.getRInfo(getActivity(), "llhy_center_useraccount_tv", "id"));
        llhy_center_userid_tv = (TextView) view.findViewById(RUtil.getRInfo(getActivity(), "llhy_center_userid_tv", "id"));
        // Login and platform info are read once here; every request builder in this class reads
        // these two fields, so initView must have run before any click or listener callback.
        loginReturn = LiulianSdkCenter.getInstance().getLoginInfo();
        platFormInfo = LiulianSdkCenter.getInstance().getmPlatFormInfo();
        notic_one = view.findViewById(RUtil.getRInfo(getActivity(), "tv_publish_one", "id"));
        notic_one.setOnClickListener(this);
        // The pinned notice and its underline stay hidden unless the message list later contains
        // an item with read flag 3.
        notic_one.setVisibility(View.INVISIBLE);
        llhy_text_underline=view.findViewById(RUtil.getRInfo(getActivity(), "llhy_text_underline", "id"));
        llhy_text_underline.setVisibility(View.INVISIBLE);
        llhy_center_useraccount_tv.setText("账号：" + loginReturn.getUname());
        llhy_center_userid_tv.setText("用户ID：" + loginReturn.getUid());
        llhy_center_msg = (LinearLayout) view.findViewById(RUtil.getRInfo(getActivity(), "llhy_center_msg", "id"));
        llhy_center_msg.setOnClickListener(this);
        llhy_center_money = (LinearLayout) view.findViewById(RUtil.getRInfo(getActivity(), "llhy_center_money", "id"));
        llhy_center_money.setOnClickListener(this);
        llhy_center_service_ly = (LinearLayout) view.findViewById(RUtil.getRInfo(getActivity(), "llhy_center_service_ly", "id"));
        llhy_center_service_ly.setOnClickListener(this);
        llhy_center_gzh_ly = (LinearLayout) view.findViewById(RUtil.getRInfo(getActivity(), "llhy_center_gzh_ly", "id"));
        llhy_center_gzh_ly.setOnClickListener(this);
        llhy_center_coupon = (LinearLayout) view.findViewById(RUtil.getRInfo(getActivity(), "llhy_center_coupon", "id"));
        llhy_center_coupon.setOnClickListener(this);
        llhy_center_game_center = (LinearLayout) view.findViewById(RUtil.getRInfo(getActivity(), "llhy_center_game_center", "id"));
        llhy_center_game_center.setOnClickListener(this);
        llhy_center_real_name = (LinearLayout) view.findViewById(RUtil.getRInfo(getActivity(), "llhy_center_real_name", "id"));
        llhy_center_real_name.setOnClickListener(this);
        llhy_center_binding_phone =  view.findViewById(RUtil.getRInfo(getActivity(), "llhy_center_binding_phone", "id"));
        llhy_center_binding_phone.setOnClickListener(this);
        llhy_btn_cancel = (Button) view.findViewById(RUtil.getRInfo(getActivity(), "llhy_btn_cancel", "id"));
        llhy_btn_cancel.setOnClickListener(this);
        llhy_center_partner_ly = (LinearLayout) view.findViewById(RUtil.getRInfo(getActivity(), "llhy_center_partner_ly", "id"));
        llhy_center_partner_ly.setOnClickListener(this);
        // An fcm value of "1" counts as verified, both here and in onClick, where it shows a toast
        // instead of opening the verification dialog.
        if(loginReturn.getFcm().equals("1")){
            iv_real_name_dot.setVisibility(View.INVISIBLE);
        }
        // A bound phone hides the binding dot; getRedDotType's callback applies the same rule
        // again after it may have shown that dot from mobileBind.
        if (loginReturn.getBindPhone() != null && loginReturn.getBindPhone().equals("1")) {
            llhy_welfare_num_dot.setVisibility(View.INVISIBLE);
        }
        // These three requests run concurrently, and each callback touches a different set of
        // views, so the order in which they finish does not matter.
        getRedDotType();
        getStatus();
        getPlatformCoin();
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("userId", loginReturn.getUid());
        paramsMap.put("adid", platFormInfo.getSite_Id());
        paramsMap.put("agentId", platFormInfo.getAgentId());
        paramsMap.put("appid", platFormInfo.getAppId());
        // Page 1 with a page size of 10000 fetches the whole message list in one response.
        paramsMap.put("pageNum", 1);
        paramsMap.put("pageSize", 10000);
        paramsMap.put("type", 2);
        LiulianRoleInfo info = LiulianSdkCenter.getInstance().getRoleInfo();
        if (info == null) {
            info = new LiulianRoleInfo();
        }
        String roleID = info.getRoleID();
        // roleId is sent only when a role has been set; the empty fallback role leaves it out.
        if (roleID != null && !TextUtils.isEmpty(roleID)) {
            paramsMap.put("roleId", roleID);
        }
        LiulianLoginControl.getInstance().getMsgList(paramsMap, new HttpCallBack<List<MsgInfo>>() {
            @Override
            public void success(final List<MsgInfo> result) {
                try {
                    // An empty list returns early and leaves msgInfos null, which is what
                    // MyMsgListDialog receives if it is opened afterwards.
                    if (result.size()==0){
                        return;
                    }
                    msgInfos = result;
                    // Each message's read flag is appended in order. Every item with flag 3
                    // rewrites the notice text, so the last one wins: flags [3, 0, 3] show the
                    // third message's title.
                    for (int i = 0; i < result.size(); i++) {
                        isReaded.add(result.get(i).getIsRead());
                        if (result.get(i).getIsRead()==3){
                            notic_one.setVisibility(View.VISIBLE);
                            llhy_text_underline.setVisibility(View.VISIBLE);
                            notic_one.setText(result.get(i).getSdkNews().getTitle());
                        }
                    }
                } catch (Exception e) {
                    // An exception stops the loop part-way, leaving isReaded holding only the
                    // flags added before it.
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(final String msg) {
                Log.i("llhy", "getMsgList-fail-msg:" + msg);
            }


        });
        // A one-time report of the phone-binding dot (redType 0) is controlled by an "isReport"
        // flag in the "phone_log" preferences. The flag is written as 1 on every open with a bound
        // phone, so later opens skip the report whether or not the request succeeded.
        if (loginReturn.getBindPhone() != null && loginReturn.getBindPhone().equals("1")) {
          int reported = (int) SPUtils.get(mContext, "phone_log", "isReport",0);
            if (reported==0){
                reportRedDotClick(0);
            }
          SPUtils.put(mContext,"phone_log","isReport",1);
        }

    }

    /**
     * 获取盒子币
     */
    private void getPlatformCoin() {
        // Sends only the uid. The response's data is itself JSON holding a nested "data" object
        // with "coin". Example: data {"data":{"coin":"12"}} displays a balance of 12. A failure
        // shows the server message as a toast.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("uid", loginReturn.getUid());
        LiulianLoginControl.getInstance().getPlatformCoin(paramsMap, new HttpCallBack<LiulianPlatformCoinInfo>() {
            @Override
            public void success(LiulianPlatformCoinInfo result) {

                try {
                    Logs.log("result:" + result.toString() + " | " + result.getData());
                    String resultStr = result.getData().toString();
                    JSONObject jsonObject = new JSONObject(resultStr);
                    JSONObject jsonData = new JSONObject(jsonObject.get("data").toString());
                    llhy_platform_coin_tv.setText("剩余游币：" + jsonData.getString("coin"));
                    // Code 2 is only logged; the balance text has already been set by then, and a
                    // parse error above skips this check entirely.
                    if (result.getCode() == 2) {
                        Logs.log("result:" + "未登录过盒子!" + result.getMsg());

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String msg) {
                ToastUtils.toastShow(mContext, msg);
            }


        });


    }

    @Override
    public void onClick(View v) {
        // An empty instance lets the checks below run when a view is clicked before the red-dot
        // response has arrived.
        if (redDotTypeInfo == null) {
            redDotTypeInfo = new RedDotTypeInfo();
        }
        if (v == llhy_close_img) {
            dismiss();
        } else if (v == llhy_center_msg) {
            // Passes whatever the message request has stored so far; if it has not returned yet,
            // the list is null and the read flags are empty.
            MyMsgListDialog dialog = new MyMsgListDialog(msgInfos,isReaded,centerDotListener);
            dialog.show(getFragmentManager(), "msgListDialog");
            redDotTypeInfo.getEmail();

        } else if (v == llhy_center_service_ly) {
            KeFuDialog dialog = new KeFuDialog();
            dialog.show(getFragmentManager(), "keFuDialog");
        } else if ((v == llhy_center_gzh_ly)||(v == notic_one)) {
            iv_gzh_dot.setVisibility(View.INVISIBLE);
            OfficialAccountDialog dialog = new OfficialAccountDialog(centerDotListener);
            dialog.show(getFragmentManager(), "officialAccountDialog");
            if (redDotTypeInfo.getOfficialAccount()==0){
                reportRedDotClick(22);
            }
        } else if (v == llhy_center_money) {

            WalletMainDialog dialog = new WalletMainDialog(centerDotListener);
            dialog.show(getFragmentManager(), "walletMainDialog");



        } else if (v == llhy_center_coupon) {
            VouChersCenterDialog dialog = new VouChersCenterDialog();
            dialog.show(getFragmentManager(), "vouChersCenterDialog");
        } else if (v == llhy_center_game_center) {
            // type must be set before the request because the callback reads the field when the
            // response arrives; a second click on the other entry before then changes which page
            // opens.
            type = 1;
            initGameCenterData();


        } else if (v == llhy_center_real_name) {
            // Already verified: shows a toast and returns without opening the verification dialog.
            if (loginReturn.getFcm().equals("1")) {
                Toast.makeText(getActivity(), "你已经完成了实名认证", Toast.LENGTH_SHORT).show();
                return;
            }
            UserFcmDialog dialog = new UserFcmDialog();
            dialog.show(getFragmentManager(), "userfcm");
        } else if (v == llhy_center_binding_phone) {
            UserAccountDialog dialog = new UserAccountDialog(centerDotListener);
            dialog.show(getFragmentManager(), "userAccountDialog");
        } else if (v == llhy_btn_cancel) {
            LiulianLogoutTipsDialog dialog = new LiulianLogoutTipsDialog("");
            dialog.show(getFragmentManager(), "logoutTipsDialog");
            // Closing the logout tips dialog through this listener also closes the user center.
            dialog.setListener(new DismissListener() {
                @Override
                public void onDismiss() {
                    dismiss();
                }
            });

        } else if (v == llhy_center_vip_tv){
            ToastUtils.toastShow(mContext,"暂未开放，敬请期待");

        } else if (v == llhy_charge_gamecoin) {
            // Same flow as the game-center entry, but the callback opens the recharge page.
            type = 2;
            initGameCenterData();
        } else if (v == llhy_center_partner_ly) {
            // 合作伙伴入口暂无操作
        }


    }


    /**
     * Fetches the item counts and shows emailCount on the message badge, hiding it at 0. It runs
     * from initView and again from centerDotListener (tags 1 and 0) to refresh after a child
     * dialog changes state. A missing key throws inside the try block and leaves the badge
     * unchanged.
     */
    public void getStatus() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("userId", loginReturn.getUid());
        paramsMap.put("adid", platFormInfo.getSite_Id());
        paramsMap.put("agentId", platFormInfo.getAgentId());
        paramsMap.put("appid", platFormInfo.getAppId());
        paramsMap.put("type", 2);
        LiulianRoleInfo info = LiulianSdkCenter.getInstance().getRoleInfo();
        if (info == null) {
            info = new LiulianRoleInfo();
        }
        String roleID = info.getRoleID();
        if (roleID != null && !TextUtils.isEmpty(roleID)) {
            paramsMap.put("roleId", roleID);
        }
        LiulianLoginControl.getInstance().getItemStatus(paramsMap, new HttpCallBack<BaseModel>() {
            @Override
            public void success(BaseModel result) {
                Logs.log("result:" + result.getData().toString());
                try {
                    JSONObject jsonObject = new JSONObject(result.getData().toString());
                    if (jsonObject.getInt("emailCount") == 0) {
                        llhy_center_msg_num.setVisibility(View.INVISIBLE);
                    } else {
                        llhy_center_msg_num.setVisibility(View.VISIBLE);
                        llhy_center_msg_num.setText(jsonObject.getInt("emailCount") + "");
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String msg) {

                ToastUtils.toastShow(mContext, msg);
            }


        });


    }

    /**
     * Callback used here by LiulianLogoutTipsDialog to tell this dialog that it has been
     * dismissed.
     */
    public interface DismissListener {
        public void onDismiss();
    }

    /**
     * Fire-and-forget report of a clicked red dot: both callbacks are empty, so a failure is
     * silently ignored. The redType values used in this class are 0 for phone binding and 22 for
     * the official account. Unlike the other requests, it never sends a roleId.
     */
    private void reportRedDotClick(int clickRedType) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", loginReturn.getUid());
        map.put("adid", platFormInfo.getSite_Id());
        map.put("agentId", platFormInfo.getAgentId());
        map.put("appid", platFormInfo.getAppId());
        map.put("type", 2);
        map.put("redType", clickRedType);
        LiulianLoginControl.getInstance().reportCenterRedDot(map, new HttpCallBack<BaseModel>() {
            @Override
            public void success(BaseModel result) {

            }

            @Override
            public void fail(String msg) {

            }
        });
    }

    /**
     * Fetches the badge flags, where 0 means the dot is shown. Example: officialAccount 0,
     * mobileBind 1 and wallet 0 show the account and wallet dots and hide the phone dot. The
     * result is kept for onClick and centerDotListener.
     */
    private void getRedDotType() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("userId", loginReturn.getUid());
        paramsMap.put("adid", platFormInfo.getSite_Id());
        paramsMap.put("agentId", platFormInfo.getAgentId());
        LiulianRoleInfo info = LiulianSdkCenter.getInstance().getRoleInfo();
        if (info == null) {
            info = new LiulianRoleInfo();
        }
        // This request sends the server ID as "serverId", where the other requests send the role
        // ID.
        String serverID = info.getServerID();
        if (serverID != null && !TextUtils.isEmpty(serverID)) {
            paramsMap.put("serverId", serverID);
        }
        paramsMap.put("appid", platFormInfo.getAppId());
        paramsMap.put("type", 2);
        LiulianLoginControl.getInstance().getCenterRedDotType(paramsMap, new HttpCallBack<BaseModel<RedDotTypeInfo>>() {
            @Override
            public void success(BaseModel<RedDotTypeInfo> result) {
                // Replaces any empty placeholder that onClick may have created earlier.
                redDotTypeInfo = result.getData();
                redDotTypeInfo.getEmail();
                if(redDotTypeInfo.getOfficialAccount()==0){
                    iv_gzh_dot.setVisibility(View.VISIBLE);
                }else {
                    iv_gzh_dot.setVisibility(View.INVISIBLE);
                }
                if (redDotTypeInfo.getMobileBind()==0){
                    llhy_welfare_num_dot.setVisibility(View.VISIBLE);
                }else {
                    llhy_welfare_num_dot.setVisibility(View.INVISIBLE);
                }
                if (redDotTypeInfo.getWallet()==0){
                    iv_dot_wallet.setVisibility(View.VISIBLE);
                }else {
                    iv_dot_wallet.setVisibility(View.INVISIBLE);
                }
                // A bound phone in the login info overrides mobileBind and keeps the phone dot
                // hidden.
                if (loginReturn.getBindPhone() != null && loginReturn.getBindPhone().equals("1")) {
                    llhy_welfare_num_dot.setVisibility(View.INVISIBLE);
                }
                
            }

            @Override
            public void fail(String msg) {
                ToastUtils.toastShow(mContext, msg);
            }
        });
    }

    /**
     * Logs in to the game center with uname and uid read fresh from the SDK center, appends the
     * response fields to the page address as query parameters, opens the result with ACTION_VIEW
     * and closes this dialog. A type of 1 picks the home page; any other value picks the recharge
     * page.
     */
    private void initGameCenterData() {
        SystemService service = new SystemService();
        service.gameCenterLogin(LiulianSdkCenter.getInstance().getLoginInfo().getUname(), LiulianSdkCenter.getInstance().getLoginInfo().getUid(),
                new HttpCallBack<GameCenterLoginInfo>() {
                    @Override
                    public void fail(String msg) {
                        ToastUtils.toastShow(mContext, msg);
                        Logs.log("gameCenterLogin fail----->>:" + msg);
                    }

                    @Override
                    public void success(GameCenterLoginInfo result) {
                        Logs.log("gameCenterLogin success----->>:" + result.toString());
                        String url = "";
                        //type ==1 为游戏中心首页 type==2为充值页面
                        if (type == 1) {
                            url = "https://web.gamecenter.example/#/home?";
                        } else {
                            url = "https://web.gamecenter.example/#/recharge?";

                        }
                        try {
                            // 只记录页面地址，不记录令牌与签名
                            Logs.log("game center.url:" + url);
                            // Parameters are appended after the "?" already ending the base
                            // address, in a fixed order.
                            url = url + "type=" + result.getType() + "&isnuoer=" + result.getIsnuoer() + "&platform=" + result.getPlatform() + "&uid=" + result.getUid()
                                    + "&req_time=" + result.getReq_time() + "&phone=" + result.getBindPhone()
                                    + "&card=" + result.getFcm() + "&expire_time=" + result.getExpire_time() + "&access_token=" + result.getAccess_token() + "&game_id=" + result.getGame_id()
                                    + "&channel=" + result.getChannel() + "&sign=" + result.getSign();
                            // If no app can handle the intent, startActivity throws; the catch
                            // shows a toast and the dialog stays open.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            // The state-loss variant is used because this runs in a network
                            // callback, which may arrive after the fragment's state has been
                            // saved.
                            dismissAllowingStateLoss();
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.toastShow(mContext, "打开页面失败");
                        }
                    }
                }
        );

    }

    /**
     * Shared with child dialogs. Tag 1 refreshes the message count, tag 9 closes this dialog, tag
     * 0 marks the phone as bound, and any other tag is ignored.
     */
    LiulianCenterDotListener centerDotListener = new LiulianCenterDotListener() {
        @Override
        public void onBack(String backMsg, int tag) {
            if (tag == 1) {
                getStatus();
            } else if(tag==9){
                dismissAllowingStateLoss();
            } else if(tag==0) {
                llhy_welfare_num_dot.setVisibility(View.INVISIBLE);
                // redDotTypeInfo is non-null here because the child dialogs that receive this
                // listener are created only in onClick, which fills the field first.
                if (redDotTypeInfo.getIsReport() == 0) {
                    reportRedDotClick(0);
                }
                getStatus();
            }


        }
    };

    /**
     * Runs on every dismissal path, including the close button, logout and the game-center launch,
     * after the base handling.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        LiulianSdkCenter.getInstance().checkFloatLog(loginReturn);
    }
}
