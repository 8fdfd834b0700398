/*
 * Dialog that, when its view is built, fetches the customer list through SystemService and shows
 * the value of the entry whose type is "gzh" after a fixed label. A failed request toasts the
 * message, and the close image dismisses the dialog.
 */
package com.game.sdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.game.sdk.interfaces.LiulianCenterDotListener;
import com.game.sdk.net.callback.HttpCallBack;
import com.game.sdk.net.model.CustomerReturn;
import com.game.sdk.net.service.SystemService;
import com.game.sdk.util.RUtil;
import com.game.sdk.util.ToastUtils;

/**
 * 官方公众号：客服信息列表中 "gzh" 一项的值
 */
public class OfficialAccountDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView gzhTv;

    /** 调用方传入的监听在此无事可报 */
    public OfficialAccountDialog(LiulianCenterDotListener centerDotListener) {
    }

    @Override
    public void initView(View root) {
        llhy_close_img = root.findViewById(RUtil.getRInfo(getActivity(), "llhy_close_img", "id"));
        llhy_close_img.setOnClickListener(this);
        gzhTv = root.findViewById(RUtil.getRInfo(getActivity(), "llhy_gzh_tv", "id"));
        new SystemService().getCustomerFormServer(new HttpCallBack<CustomerReturn>() {
            @Override
            public void success(CustomerReturn data) {
                // Each matching entry overwrites the text, so with two gzh entries the later one
                // is shown, and with none the text view keeps its layout default.
                for (CustomerReturn.Customer customer : data.getData()) {
                    if ("gzh".equals(customer.getType())) {
                        gzhTv.setText("官方公众号：" + customer.getValue());
                    }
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
        dismiss();
    }

    @Override
    public String getLayoutId() {
        return "llhy_dialog_official_account";
    }
}
