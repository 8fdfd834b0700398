/*
 * Real-name verification prompt with two modes. TIPS_TYPE_FCM offers "later" and keeps the close
 * button. TIPS_TYPE_NEED hides the close button, and its cancel button ends the app. The dialog
 * cannot be dismissed by back or by an outside touch. Clicks are passed to an optional
 * OnTipBtnOnClickListener. Confirm reports tipsType, while close and the "later" cancel report
 * fcmType.
 */
package com.game.sdk.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.util.RUtil;

/**
 * 防沉迷弹窗
 */
public class CommonTipsDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Selects the button texts, whether the close button shows, and what cancel does.
     */
    private int tipsType;
    /**
     * Not read by this class except to pass it back through onCancel.
     */
    private int fcmType;
    private boolean isFoucse = false;
    private Button mCancelBtn;
    private Button mConfirmBtn;
    private TextView mTipsTv;

    private OnTipBtnOnClickListener mListener;

    public CommonTipsDialog(int tipsType) {
        this.tipsType = tipsType;
    }

    public CommonTipsDialog(int tipsType, int fcmType) {
        this.tipsType = tipsType;
        this.fcmType = fcmType;
    }

    public CommonTipsDialog(int tipsType, int fcmType, OnTipBtnOnClickListener listener) {
        this.tipsType = tipsType;
        this.mListener = listener;
        this.fcmType = fcmType;
    }

    @Override
    public void initView(View root) {
        llhy_close_img = (ImageView) root.findViewById(RUtil.getRInfo(getActivity(), "llhy_close_img", "id"));
        llhy_close_img.setOnClickListener(this);
        // Hiding the close button in NEED mode leaves confirm and exit as the only ways out.
        if (tipsType == TIPS_TYPE_NEED){
            llhy_close_img.setVisibility(View.GONE);
        }
        mCancelBtn = (Button) root.findViewById(RUtil.getRInfo(getActivity(), "llhy_common_tip_left_btn", "id"));
        mCancelBtn.setOnClickListener(this);

        mConfirmBtn = (Button) root.findViewById(RUtil.getRInfo(getActivity(), "llhy_common_tip_right_btn", "id"));
        mConfirmBtn.setOnClickListener(this);

        mTipsTv = (TextView) root.findViewById(RUtil.getRInfo(getActivity(), "llhy__common_tip_tv", "id"));
        // Types 1 and 2 share one message. Any other type gets an empty message and keeps the
        // layout's default button texts.
        mTipsTv.setText(getTipsMsg());

        setBtnText();
        // Both calls are needed: one blocks the back key and the other blocks outside touches.
        this.setCancelable(false);
        this.getDialog().setCanceledOnTouchOutside(false);
    }

    public static final int TIPS_TYPE_FCM = 1;
    public static final int TIPS_TYPE_NEED = 2;

    private void setBtnText() {
        if (tipsType == TIPS_TYPE_FCM){
            mConfirmBtn.setText("立即认证");
            mCancelBtn.setText("稍后认证");
        }else if (tipsType == TIPS_TYPE_NEED){
            mConfirmBtn.setText("立即认证");
            mCancelBtn.setText("退出游戏");
        }
    }

    private String getTipsMsg() {
        if (tipsType == TIPS_TYPE_FCM || tipsType == TIPS_TYPE_NEED){
           return"亲爱的小伙伴，请为您的游戏账号进行实名认证。按照文化部《网络游戏管理暂行办法》有关要求及您的个人权益保障，网络游戏用户需要使用有效实名认证，确保安全体验游戏！";
        }else{
            return "";
        }
    }

    @Override
    public void onClick(View view) {
        if (view == llhy_close_img) {
            if (mListener != null){
                this.mListener.onCancel(fcmType);
            }
            this.dismiss();
        }else if (view == mConfirmBtn){
            // The dialog is dismissed before the listener runs. Without a listener, confirm only
            // closes the dialog.
            this.dismiss();
            if (mListener != null){
                mListener.onConfirm(tipsType);
            }
        }else if (view == mCancelBtn){
            // In NEED mode, cancel finishes the host activity and ends the process instead of
            // notifying the listener.
            if(tipsType==TIPS_TYPE_NEED){
                this.dismiss();
                mContext.finish();
                System.exit(0);
            }else{
                this.dismiss();
                if (mListener != null){
                    mListener.onCancel(fcmType);
                }
            }
        }
    }

    @Override
    public String getLayoutId() {

        return "llhy_dialog_common_tips";
    }


    public interface OnTipBtnOnClickListener {
        void onConfirm(int type);
        void onCancel(int type);
    }

}
