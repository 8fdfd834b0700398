/*
 * Lists the user's vouchers. initView sends the uid and the platform ids to getVoucherList. On
 * success it parses the reply's data as a JSON array and adds one text row per voucher to a
 * LinearLayout, or a single placeholder row when the array is empty. A failed request shows a
 * toast and leaves the list blank.
 */
package com.game.sdk.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.center.LiulianLoginControl;
import com.game.sdk.center.LiulianSdkCenter;
import com.game.sdk.entity.LiulianPlatFormInfo;
import com.game.sdk.net.callback.HttpCallBack;
import com.game.sdk.net.model.BaseModel;
import com.game.sdk.util.RUtil;
import com.game.sdk.util.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 代金券：用户的代金券列表，没有时显示一行 "暂无代金券"
 */
public class VouChersCenterDialog extends BaseDialogFragment implements View.OnClickListener {
    private LinearLayout listLy;

    @Override
    public void initView(View root) {
        llhy_close_img = root.findViewById(RUtil.getRInfo(getActivity(), "llhy_close_img", "id"));
        llhy_close_img.setOnClickListener(this);
        listLy = root.findViewById(RUtil.getRInfo(getActivity(), "llhy_voucher_list", "id"));
        // Both the platform info and the login info are read without null checks, so they must be
        // set before this dialog opens.
        LiulianPlatFormInfo platFormInfo = LiulianSdkCenter.getInstance().getmPlatFormInfo();
        Map<String, Object> map = new HashMap<>();
        map.put("userId", LiulianSdkCenter.getInstance().getLoginInfo().getUid());
        map.put("appid", platFormInfo.getAppId());
        map.put("agentId", platFormInfo.getAgentId());
        // The backend key "adid" is filled from the site id.
        map.put("adid", platFormInfo.getSite_Id());
        LiulianLoginControl.getInstance().getVoucherList(map, new HttpCallBack<BaseModel>() {
            @Override
            public void success(BaseModel result) {
                try {
                    // data is turned into text and parsed again, so it must print as a JSON array.
                    // For example, [{"name":"新人券","amount":"5"}] adds the row 新人券    5元.
                    JSONArray list = new JSONArray(result.getData().toString());
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject voucher = list.getJSONObject(i);
                        addLine(voucher.getString("name") + "    " + voucher.getString("amount") + "元");
                    }
                    if (list.length() == 0) {
                        addLine("暂无代金券");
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
     * Each row is a plain TextView in dark grey, with 10 px of padding above and below (setPadding
     * takes pixels).
     */
    private void addLine(String text) {
        TextView tv = new TextView(mContext);
        tv.setText(text);
        tv.setTextColor(0xFF333333);
        tv.setPadding(0, 10, 0, 10);
        listLy.addView(tv);
    }

    @Override
    public void onClick(View v) {
        // The close icon is the only view registered with this listener, so any click here closes
        // the dialog.
        dismiss();
    }

    @Override
    public String getLayoutId() {
        return "llhy_dialog_vouchers";
    }
}
