/*
 * Shows a payment chooser for one order. The caller passes a LiulianPayInfo through setPayInfo
 * before the views are built, and initView fills in the price, product name, an optional hotline
 * and the user's coin balance. The type field holds the chosen method and is shared by onClick,
 * resetPaySelect, getOderId and showNoAppTips. Pressing confirm first asks LiulianPayControl for
 * an order id and writes it into payInfo. It then branches on type: one branch requests a pay URL
 * and hands it to LiulianWebPayActivity, the other pays directly with platform coin. The failure
 * callbacks and the final payment callbacks dismiss the dialog, and onDismiss then clears
 * LiulianSdkCenter.isGetOrderIng.
 */
package com.game.sdk.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.activity.LiulianWebPayActivity;
import com.game.sdk.center.LiulianLoginControl;
import com.game.sdk.center.LiulianPayControl;
import com.game.sdk.center.LiulianSdkCenter;
import com.game.sdk.entity.LiulianPayInfo;
import com.game.sdk.net.callback.HttpCallBack;
import com.game.sdk.net.model.FinalPayInfo;
import com.game.sdk.net.model.LiulianPlatformCoinInfo;
import com.game.sdk.net.model.OrderInfo;
import com.game.sdk.sdk.LlhyAdSDK;
import com.game.sdk.util.CommonUtil;
import com.game.sdk.util.Constants;
import com.game.sdk.util.Logs;
import com.game.sdk.util.RUtil;
import com.game.sdk.util.ToastUtils;
import com.game.sdk.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Desc : 支付选择界面
 */
public class LiulianPayDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Must be set through setPayInfo before initView runs, or the dialog closes itself there.
     * After a successful order request it also carries the order id and extension, and that order
     * id is what every payment request sends.
     */
    private LiulianPayInfo payInfo;//支付信息
    private ImageView img_wx, img_zfb, img_youbi;//支付方式

    private LinearLayout layout_zfb, layout_wx, llhy_pay_by_youbi;//支付方式布局
    private LinearLayout llhy_pay_hotline_layout;

    /**
     * 1 selects the WeChat route, 2 the Alipay route and 3 the platform-coin route. Any other
     * value shows no tick, and confirm then creates an order without starting a payment.
     */
    private int type = 2;//支付类型 默认支付宝支付
    private TextView tv_pay_money, tv_pay_desc, tvPhone, llhy_youbi_balances;
    private Button btn_confirm;
    /**
     * Channel codes passed to LiulianPayControl as the payment method for each route.
     */
    private String PAY_ZFB = "ALIPAY-APP";
    private String PAY_WX = "WXPAY-APP";
    private String PAY_YB = "GAMECOIN-APP";//游币支付

    @Override
    public void initView(View mContentView) {

        llhy_close_img = (ImageView) mContentView.findViewById(RUtil.getRInfo(getActivity(), "llhy_close_img", "id"));
        llhy_close_img.setOnClickListener(this);
        layout_zfb = (LinearLayout) mContentView.findViewById(RUtil.getRInfo(getActivity(), "llhy_pay_zfb", "id"));
        layout_zfb.setOnClickListener(this);

        layout_wx = (LinearLayout) mContentView.findViewById(RUtil.getRInfo(getActivity(), "llhy_pay_wx", "id"));
        layout_wx.setOnClickListener(this);

        llhy_pay_by_youbi = (LinearLayout) mContentView.findViewById(RUtil.getRInfo(getActivity(), "llhy_pay_by_youbi", "id"));
        llhy_pay_by_youbi.setOnClickListener(this);

        llhy_pay_hotline_layout = (LinearLayout) mContentView.findViewById(RUtil.getRInfo(getActivity(), "llhy_pay_hotline_layout", "id"));


        img_wx = (ImageView) mContentView.findViewById(RUtil.getRInfo(getActivity(), "llhy_pay_wx_sel", "id"));
        img_zfb = (ImageView) mContentView.findViewById(RUtil.getRInfo(getActivity(), "llhy_pay_zfb_sel", "id"));
        btn_confirm = (Button) mContentView.findViewById(RUtil.getRInfo(getActivity(), "llhy_pay_confirm", "id"));
        btn_confirm.setOnClickListener(this);

        img_youbi = (ImageView) mContentView.findViewById(RUtil.getRInfo(getActivity(), "llhy_pay_youbi_sel", "id"));
        llhy_youbi_balances = (TextView) mContentView.findViewById(RUtil.getRInfo(getActivity(), "llhy_youbi_balances", "id"));
        tv_pay_money = (TextView) mContentView.findViewById(RUtil.getRInfo(getActivity(), "llhy_pay_price", "id"));
        tv_pay_desc = (TextView) mContentView.findViewById(RUtil.getRInfo(getActivity(), "llhy_pay_productdesc", "id"));
        tvPhone = (TextView) mContentView.findViewById(RUtil.getRInfo(getActivity(), "llhy_pay_customer_phone", "id"));

        // Constants.HOTLINE is a shared static that each successful order reply overwrites, so a
        // dialog opened after an order shows the hotline that order returned. INVISIBLE rather
        // than GONE keeps the row's space in the layout.
        if (!TextUtils.isEmpty(Constants.HOTLINE)) {
            llhy_pay_hotline_layout.setVisibility(View.VISIBLE);
            tvPhone.setText("" + Constants.HOTLINE);
        } else {
            llhy_pay_hotline_layout.setVisibility(View.INVISIBLE);
        }

        // Without payInfo there is no price or product to show and nothing to order, so the dialog
        // dismisses before reading any of its fields.
        if (payInfo == null) {
            dismiss();
            return;
        }
        Log.i("llhy", "payinfo:" + payInfo.toString());

        tv_pay_money.setText("" + payInfo.getPrice());
        tv_pay_desc.setText("" + payInfo.getProductName());
        // Draws the tick for the default type 2, then fetches the coin balance, which fills its
        // label whenever the reply arrives.
        resetPaySelect();
        getPlatformCoin();
    }

    @Override
    public String getLayoutId() {
        return "llhy_dialog_pay";
    }

    @Override
    public void onClick(View v) {
        // Choosing a method only updates type and the ticks; nothing is sent to the server until
        // confirm is pressed.
        if (v == llhy_close_img) {
            dismissAllowingStateLoss();
        } else if (v == layout_wx) {//微信支付
            type = 1;
            resetPaySelect();
        } else if (v == layout_zfb) {//支付宝支付
            type = 2;
            resetPaySelect();
        } else if (v == llhy_pay_by_youbi) {//游币支付
            type = 3;
            resetPaySelect();
        } else if (v == btn_confirm) {//确定信息
            getOderId();
        }
    }

    /**
     * Ignores double taps, shows a loading dialog and then requests an order for payInfo. On
     * success it copies the order id, extension and hotline from the reply, reports the order, and
     * dispatches on type. Type is read when the reply arrives, not when confirm was pressed.
     */
    private void getOderId() {
        if (CommonUtil.isFastDoubleClick(mContext)) {
            Logs.log("click too fast");
            return;
        }
        LoadingDialog.showDialogForLoading(mContext, "正在获取订单....");

        LiulianPayControl.getInstance().requestOrderByService(mContext, payInfo, new HttpCallBack<OrderInfo>() {
            @Override
            public void fail(String msg) {
                Toast.makeText(mContext, "下单失败", Toast.LENGTH_SHORT).show();
                dismissAllowingStateLoss();
            }

            @Override
            public void success(OrderInfo orderInfo) {
                payInfo.setOrderID(orderInfo.getOrderid());
                payInfo.setExtension(orderInfo.getExt());
                Constants.HOTLINE = orderInfo.getHotline();
                Log.i("llhy", "get order end payinfo:" + payInfo);
                // The report runs inside its own try, so an exception there cannot stop the
                // payment branch below.
                try {
                    LlhyAdSDK.getInstance().getOrderReport(orderInfo.getOrderid(), payInfo.getPrice());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (type == 1) {
                    payBywx();
                } else if (type == 2) {//支付宝
                    payByzfb();
                } else if (type == 3) {//游币
                    payByPlatformCoin();
                }
            }
        });

    }

    private void savePlayer() {
        SavePlayerDialog mSavePlayerDialog = new SavePlayerDialog(new SavePlayerDialog.SavePlayCallBack() {
            @Override
            public void dismiss() {
                dismissAllowingStateLoss();
            }
        });
        mSavePlayerDialog.show(getFragmentManager(), LiulianPayDialog.class.getSimpleName());

    }

    /**
     * 重置支付选项
     */
    private void resetPaySelect() {
        // Shows exactly one of the three tick images for type 1, 2 or 3; for any other value the
        // ticks keep their current visibility.
        if (type == 1) {
            img_wx.setVisibility(View.VISIBLE);
            img_zfb.setVisibility(View.INVISIBLE);
            img_youbi.setVisibility(View.INVISIBLE);
        } else if (type == 2) {
            img_wx.setVisibility(View.INVISIBLE);
            img_zfb.setVisibility(View.VISIBLE);
            img_youbi.setVisibility(View.INVISIBLE);
        } else if (type == 3) {
            img_wx.setVisibility(View.INVISIBLE);
            img_zfb.setVisibility(View.INVISIBLE);
            img_youbi.setVisibility(View.VISIBLE);
        }
    }

    //获取游币信息
    private void getPlatformCoin() {
        // Queries the coin balance for the logged-in uid. The reply's data is parsed as JSON in
        // two steps: its string form must hold a "data" field, whose own string form is an object
        // with a "coin" value. For example, {"data":{"coin":"12"}} puts 12 into the balance label.
        // A parse error is caught and the label keeps its layout text. Code 2 is only logged,
        // after the label has been set.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", LiulianSdkCenter.getInstance().getLoginInfo().getUid());
        LiulianLoginControl.getInstance().getPlatformCoin(map, new HttpCallBack<LiulianPlatformCoinInfo>() {
            @Override
            public void fail(String msg) {
                ToastUtils.toastShow(mContext, msg);
            }

            @Override
            public void success(LiulianPlatformCoinInfo info) {
                try {
                    Logs.log("result:" + info.toString() + " | " + info.getData());
                    String result = info.getData().toString();
                    JSONObject jb = new JSONObject(result);
                    JSONObject jsonObject = new JSONObject(jb.get("data").toString());
                    llhy_youbi_balances.setText("当前剩余游币：" + jsonObject.getString("coin") + "个");
                    if (info.getCode() == 2) {
                        Logs.log("result:未登录过盒子!" + info.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //游币支付
    private void payByPlatformCoin() {
        // Pays the order straight from the coin balance, using PAY_YB and the order id set by
        // getOderId. A failure message that exactly equals the insufficient-coin text opens
        // LiulianPayTipsDialog before this dialog closes; every other failure is shown as a toast.
        // Because the match is on exact text, any change in the server wording sends that case to
        // the toast branch.
        LoadingDialog.showDialogForLoading(getActivity(), "支付中，请勿关闭页面....");

        LiulianPayControl.getInstance().payByPlatformCoin(PAY_YB, "" + payInfo.getOrderID(), new HttpCallBack<FinalPayInfo>() {
            @Override
            public void fail(String msg) {
                if ("用户游币不足".equals(msg)) {
                    //弹出框 展示是否去 游谷中心
                    LiulianPayTipsDialog liulianPayTipsDialog = new LiulianPayTipsDialog();
                    liulianPayTipsDialog.show(getFragmentManager(), "liulianPayTipsDialog");//跳页面
                    dismissAllowingStateLoss();

                } else {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    dismissAllowingStateLoss();//可以关闭当前界面
                }
            }

            @Override
            public void success(FinalPayInfo result) {
                Log.d("llhy", "payByzfb-->result:" + result);
                Toast.makeText(mContext, "充值成功", Toast.LENGTH_SHORT).show();
                dismissAllowingStateLoss();
            }
        });

    }

    //微信支付
    private void payBywx() {
        // The WeChat package check comes before any loading dialog or request, so a missing app
        // returns early with the install prompt and this dialog stays open. On success the pay URL
        // and order id go to LiulianWebPayActivity with payType "wx". The activity is started only
        // while the fragment is attached, but the dialog is dismissed either way.
        Toast.makeText(getActivity(), "微信支付", Toast.LENGTH_SHORT).show();

        if (!CommonUtil.isAppInstalled(getActivity(), "com.tencent.mm")) {
            showToast("您未安装微信，请安装后重试！");
            showNoAppTips();
            return;
        }

        LoadingDialog.showDialogForLoading(getActivity(), "支付中，请勿关闭页面....");

        LiulianPayControl.getInstance().requestPayUrlFormServer(PAY_WX, "" + payInfo.getOrderID(), new HttpCallBack<FinalPayInfo>() {
            @Override
            public void fail(String msg) {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                dismissAllowingStateLoss();
            }

            @Override
            public void success(FinalPayInfo finalPayInfo) {
                Log.i("llhy", "payByzfb-->result:" + finalPayInfo);
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), LiulianWebPayActivity.class);
                    intent.putExtra("payType", "wx");
                    intent.putExtra("payUrl", finalPayInfo.getPay_url());
                    intent.putExtra("orderId", finalPayInfo.getOrderid());
                    startActivity(intent);
                }
                dismissAllowingStateLoss();
            }
        });
    }

    //支付宝支付
    private void payByzfb() {
        // Same flow as payBywx, with the Alipay package check, PAY_ZFB and payType "alipay".
        // Unlike payBywx, it shows no toast before the check.
        if (!CommonUtil.isAppInstalled(getActivity(), "com.eg.android.AlipayGphone")) {
            showNoAppTips();
            return;
        }

        LoadingDialog.showDialogForLoading(getActivity(), "支付中，请勿关闭页面....");

        LiulianPayControl.getInstance().requestPayUrlFormServer(PAY_ZFB, "" + payInfo.getOrderID(), new HttpCallBack<FinalPayInfo>() {
            @Override
            public void fail(String msg) {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                dismissAllowingStateLoss();
            }

            @Override
            public void success(FinalPayInfo result) {
                Log.d("llhy", "payByzfb-->result:" + result);
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), LiulianWebPayActivity.class);
                    intent.putExtra("payType", "alipay");
                    intent.putExtra("payUrl", result.getPay_url());
                    intent.putExtra("orderId", result.getOrderid());
                    startActivity(intent);
                }
                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * Picks the message and download page from type: 2 gives the Alipay prompt and every other
     * value the WeChat one. It is reached only from payBywx and payByzfb, so types 1 and 2 are the
     * cases that occur.
     */
    private void showNoAppTips() {
        String url, subTip;
        if (type == 2) {//支付宝
            subTip = "未检测到支付宝客户端，请安装后重试";
            url = "https://d.alipay.com/";
        } else {
            subTip = "未检测到微信客户端，请安装后重试";
            url = "https://weixin.qq.com/";

        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(subTip);
        builder.setTitle("警告");
        builder.setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent MyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(MyIntent);
            }
        });

        // The back key cannot close the alert; only its two buttons do, and the positive one also
        // opens the download page through ACTION_VIEW.
        builder.setCancelable(false);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal path, including the close image, failures and finished payments,
        // so the SDK-wide flag does not stay set after this dialog ends.
        LiulianSdkCenter.isGetOrderIng = false;

    }


    /**
     * 设置支付参数信息
     */
    public void setPayInfo(LiulianPayInfo payInfo) {
        // Call before the dialog is shown; initView reads payInfo and dismisses if it is null.
        this.payInfo = payInfo;
    }

    /**
     * 弹出Toast信息
     *
     * @param msg
     */
    public void showToast(String msg) {
        // Skips the toast when the fragment is detached, since getActivity() then returns null.
        if (getActivity() != null)
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizes the window from the screen's short side in either orientation: width is 70% and
        // height 90% of it. A 1080x1920 portrait screen gives 756x972 pixels.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        // 按屏幕短边设置对话框大小
        if (mDialog != null && mDialog.getWindow() != null) {
            if (dm.widthPixels > dm.heightPixels) {//屏幕方向
                mDialog.getWindow().setLayout((int) (dm.heightPixels * 0.7),
                        (int) (0.9 * dm.heightPixels));
            } else {
                mDialog.getWindow().setLayout((int) (dm.widthPixels * 0.7),
                        (int) (0.9 * dm.widthPixels));
            }
        }
        // The back key and outside taps cannot close the dialog; only the close image or a payment
        // result does.
        mDialog.setCancelable(false);//不可取消
        mDialog.setCanceledOnTouchOutside(false);
    }
}
