/*
 * Prompts the user after a coin payment fails for lack of coins and offers to open the recharge
 * page. Confirming logs the current user into the game center through SystemService, builds a
 * query string from the reply's fields and opens it with ACTION_VIEW. The close image or a failed
 * login just dismisses the prompt.
 */
package com.game.sdk.dialog;

import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.game.sdk.center.LiulianSdkCenter;
import com.game.sdk.net.callback.HttpCallBack;
import com.game.sdk.net.model.GameCenterLoginInfo;
import com.game.sdk.net.service.SystemService;
import com.game.sdk.util.Logs;
import com.game.sdk.util.RUtil;
import com.game.sdk.util.ToastUtils;

public class LiulianPayTipsDialog extends BaseDialogFragment implements View.OnClickListener {

    private Button mConfirmBtn;

    /**
     * The size depends on orientation. Landscape uses 40% of the width by 70% of the height;
     * portrait uses 80% of the width by 30% of the height. A 1920x1080 landscape screen gives
     * 768x756 pixels.
     */
    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        // 设置宽高
        if (mDialog != null && mDialog.getWindow() != null) {
            if (dm.widthPixels > dm.heightPixels) {//屏幕方向
                mDialog.getWindow().setLayout((int) (dm.widthPixels * 0.4),
                        (int) (0.7 * dm.heightPixels));
            } else {
                mDialog.getWindow().setLayout((int) (dm.widthPixels * 0.8),
                        (int) (0.3 * dm.heightPixels));
            }
        }
    }

    @Override
    public void initView(View mContentView) {
        // Taps outside the prompt do not close it.
        getDialog().setCanceledOnTouchOutside(false);
        mConfirmBtn = (Button) mContentView.findViewById(RUtil.getRInfo(getActivity(), "llhy_common_tip_left_btn", "id"));
        mConfirmBtn.setOnClickListener(this);

        llhy_close_img = (ImageView) mContentView.findViewById(RUtil.getRInfo(getActivity(), "llhy_close_img", "id"));
        llhy_close_img.setOnClickListener(this);
    }


    @Override
    public String getLayoutId() {
        return "llhy_dialog_pay_tips";
    }

    @Override
    public void onClick(View v) {
        if (v == mConfirmBtn) {
            initGameCenterData();
        }else if (v == llhy_close_img) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Logs in with the uname and uid of the current login. On success, each field of
     * GameCenterLoginInfo is appended to the page URL as is, without URL encoding, so the values
     * must already be valid in a query string. Any exception while building or starting the
     * intent, such as no app able to handle the view action, is caught; the prompt then stays open
     * and shows a toast.
     */
    private void initGameCenterData() {
        SystemService systemService = new SystemService();
        systemService.gameCenterLogin(LiulianSdkCenter.getInstance().getLoginInfo().getUname()
                , LiulianSdkCenter.getInstance().getLoginInfo().getUid(), new HttpCallBack<GameCenterLoginInfo>() {
            @Override
            public void fail(String msg) {
                // On failure the prompt closes right after the toast, so the user has to start the
                // coin payment again to retry.
                ToastUtils.toastShow(mContext, msg);
                Logs.log("gameCenterLogin fail----->>:" + msg);
                dismissAllowingStateLoss();

            }

            @Override
            public void success(GameCenterLoginInfo loginInfo) {
                Logs.log("gameCenterLogin success----->>:" + loginInfo.toString());

                try {
                    String url = "http://recharge-center.example/#/recharge?type=" + loginInfo.getType()
                            + "&isnuoer=" + loginInfo.getIsnuoer()
                            + "&platform=" + loginInfo.getPlatform()
                            + "&uid=" + loginInfo.getUid()
                            + "&req_time=" + loginInfo.getReq_time()
                            + "&phone=" + loginInfo.getBindPhone()
                            + "&card=" + loginInfo.getFcm()
                            + "&expire_time=" + loginInfo.getExpire_time()
                            + "&access_token=" + loginInfo.getAccess_token()
                            + "&game_id=" + loginInfo.getGame_id()
                            + "&channel=" + loginInfo.getChannel()
                            + "&sign=" + loginInfo.getSign();

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    dismissAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.toastShow(mContext, "打开页面失败");
                }

            }
        });
    }
}
