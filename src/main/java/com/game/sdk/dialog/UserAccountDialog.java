/*
 * Shows the signed-in player's account panel, with rows to change the password, bind a phone, do
 * real-name verification, log out or close. onStart sizes the window as a side panel in landscape
 * or a bottom sheet in portrait. initView reads the current login info from LiulianSdkCenter and
 * shows the bound phone if there is one. onClick opens the child dialog for each row and reports
 * results to the listener given at construction.
 */
package com.game.sdk.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.center.LiulianSdkCenter;
import com.game.sdk.interfaces.LiulianCenterDotListener;
import com.game.sdk.net.model.LoginReturn;
import com.game.sdk.util.RUtil;
import com.game.sdk.util.common.StringUtil;

public class UserAccountDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView llhy_change_pwd;
    private TextView llhy_binding_phone;
    private TextView llhy_biding_ok;

    private TextView llhy_user_fcm;

    private Button llhy_user_logout;

    private LinearLayout llhy_ll_root;

    /**
     * Snapshot taken once in initView; the checks in onClick read this copy, while the bind
     * callback reads fresh data from LiulianSdkCenter.
     */
    private LoginReturn mLoginInfo;

    /**
     * Receives reason 0 after the bind-phone dialog calls back and reason 9 when the logout tips
     * dialog is dismissed.
     */
    private LiulianCenterDotListener centerDotListener;

    public UserAccountDialog(LiulianCenterDotListener centerDotListener) {
        this.centerDotListener = centerDotListener;
    }

    @Override
    public String getLayoutId() {
        return "llhy_dialog_account";
    }

    @Override
    public void onStart() {
        super.onStart();

        // Full display size is read on each onStart, so the layout follows the orientation at that
        // time.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (mDialog != null && mDialog.getWindow() != null) {
            // Landscape: left-side panel at 60% width; portrait: bottom panel at 60% height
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

        // Dereferenced below without a null check, so a logged-in state must already exist when
        // the view is built.
        mLoginInfo = LiulianSdkCenter.getInstance().getLoginInfo();

        // View ids are looked up by resource name through RUtil at runtime rather than through
        // generated R constants.
        llhy_change_pwd = (TextView) view.findViewById(RUtil.getRInfo(getActivity(), "llhy_change_pwd", "id"));
        llhy_change_pwd.setOnClickListener(this);

        llhy_binding_phone = (TextView) view.findViewById(RUtil.getRInfo(getActivity(), "llhy_binding_phone", "id"));
        llhy_binding_phone.setOnClickListener(this);

        llhy_biding_ok = (TextView) view.findViewById(RUtil.getRInfo(getActivity(), "llhy_biding_ok", "id"));

        llhy_user_fcm = (TextView) view.findViewById(RUtil.getRInfo(getActivity(), "llhy_user_fcm", "id"));
        llhy_user_fcm.setOnClickListener(this);

        llhy_close_img = (ImageView) view.findViewById(RUtil.getRInfo(getActivity(), "llhy_close_img", "id"));
        llhy_close_img.setOnClickListener(this);

        llhy_user_logout = (Button) view.findViewById(RUtil.getRInfo(getActivity(), "llhy_user_logout_btn", "id"));
        llhy_user_logout.setOnClickListener(this);

        llhy_ll_root = (LinearLayout) view.findViewById(RUtil.getRInfo(getActivity(), "llhy_ll_root", "id"));

        if (isLandscape()) {
            llhy_ll_root.setBackgroundResource(RUtil.getRInfo(getActivity(), "ll_btn_bg_half_round_land", "drawable"));
        } else {
            llhy_ll_root.setBackgroundResource(RUtil.getRInfo(getActivity(), "ll_btn_bg_half_round_p", "drawable"));
        }

        // A bindPhone value of "1" counts as bound; any other value or null leaves the row
        // clickable.
        if (mLoginInfo.getBindPhone() != null && mLoginInfo.getBindPhone().equals("1")) {
            String phone = StringUtil.phoneToSc(mLoginInfo.getPhone());
            // Two tabs separate the label from the phone text, which StringUtil.phoneToSc formats.
            // Example: a 4-character label puts the phone at index 6, so only the phone part from
            // there to the end is colored.
            String info = llhy_biding_ok.getText() + "\t\t" + phone;
            int locate = info.indexOf(phone);
            SpannableString spanStr = new SpannableString(info);
            spanStr.setSpan(
                    new ForegroundColorSpan(Color.rgb(246, 168, 136)),
                    locate, info.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            llhy_biding_ok.setText(spanStr);
            // Disables the row so a bound account cannot open the bind flow again.
            llhy_binding_phone.setClickable(false);
            llhy_binding_phone.setText("已绑定");
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onClick(View v) {
        // The clicked view is matched by identity against the fields set in initView.
        if (llhy_change_pwd == v) {
            ChangePwdDialog changePwdDialog = new ChangePwdDialog();
            changePwdDialog.show(getFragmentManager(), "changepwd");
        } else if (llhy_binding_phone == v) {
            if (mLoginInfo.getBindPhone() != null && mLoginInfo.getBindPhone().equals("1")) {
                Toast.makeText(getActivity(), "你已经绑定了手机", Toast.LENGTH_SHORT).show();
            } else {
                // The anonymous listener updates this panel after binding, using the center's
                // current login info instead of the stale snapshot.
                BingPhoneDialog bingPhoneDialog = new BingPhoneDialog(new LiulianCenterDotListener() {
                    @Override
                    public void onBack(String msg, int reason) {
                        if (!TextUtils.isEmpty(LiulianSdkCenter.getInstance().getLoginInfo().getPhone())) {
                            // Appended as plain text, without the color span applied in initView.
                            llhy_biding_ok.append("\t\t" + StringUtil.phoneToSc(LiulianSdkCenter.getInstance().getLoginInfo().getPhone()));
                        }
                        if (LiulianSdkCenter.getInstance().getLoginInfo() != null) {
                            if (LiulianSdkCenter.getInstance().getLoginInfo().getBindPhone().equals("1")) {
                                llhy_binding_phone.setClickable(false);
                                llhy_binding_phone.setText("已绑定");
                            }
                        }
                        // The outer listener is notified with reason 0 whether or not a phone
                        // ended up bound.
                        centerDotListener.onBack("", 0);

                    }
                });
                bingPhoneDialog.show(getFragmentManager(), "bingdingphone");
            }

        } else if (llhy_user_fcm == v) {
            // No null check on getFcm, so the login info must carry this field; "1" means
            // verification is already done.
            if (mLoginInfo.getFcm().equals("1")) {
                Toast.makeText(getActivity(), "你已经完成了实名认证", Toast.LENGTH_SHORT).show();
            } else {
                UserFcmDialog userFcmDialog = new UserFcmDialog();
                userFcmDialog.show(getFragmentManager(), "userfcm");
            }
        } else if (llhy_user_logout == v) {

            LiulianLogoutTipsDialog liulianLogoutTipsDialog = new LiulianLogoutTipsDialog("");
            liulianLogoutTipsDialog.show(getFragmentManager(), "logoutTipsDialog");
            // On dismissal of the logout tips, reason 9 is reported and this panel closes;
            // dismissAllowingStateLoss lets that close run even after the activity state has been
            // saved.
            liulianLogoutTipsDialog.setListener(new UserCenterDialog.DismissListener() {
                @Override
                public void onDismiss() {
                    centerDotListener.onBack("", 9);
                    dismissAllowingStateLoss();
                }
            });


        } else if (llhy_close_img == v) {
            // Plain dismiss, unlike the logout path.
            dismiss();
        }
    }

    /**
     * Pairs a success callback and a failure callback, each carrying one message string.
     */
    public interface LogoutCallback {
        void success(String successMessage);

        void fail(String errorMessage);
    }

}
