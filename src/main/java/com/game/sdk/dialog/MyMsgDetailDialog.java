/*
 * Shows one message's title, create time and content, taken from the MsgSecondInfo given at
 * construction; a click on the close image dismisses it.
 */
package com.game.sdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.game.sdk.net.model.MsgSecondInfo;
import com.game.sdk.util.RUtil;

/**
 * 消息详情：标题、时间、内容
 */
public class MyMsgDetailDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Must be non-null by the time initView runs, where its getters fill the three text views
     * without a check.
     */
    private MsgSecondInfo msgInfo;

    public MyMsgDetailDialog(MsgSecondInfo msgInfo) {
        this.msgInfo = msgInfo;
    }

    @Override
    public void initView(View root) {
        llhy_close_img = root.findViewById(RUtil.getRInfo(getActivity(), "llhy_close_img", "id"));
        llhy_close_img.setOnClickListener(this);
        ((TextView) root.findViewById(RUtil.getRInfo(getActivity(), "llhy_msg_detail_title", "id"))).setText(msgInfo.getTitle());
        ((TextView) root.findViewById(RUtil.getRInfo(getActivity(), "llhy_msg_detail_time", "id"))).setText(msgInfo.getCreateTime());
        ((TextView) root.findViewById(RUtil.getRInfo(getActivity(), "llhy_msg_detail_content", "id"))).setText(msgInfo.getContent());
    }

    /**
     * Dismisses on any click it receives, since the close image is the only view registered with
     * this listener.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public String getLayoutId() {
        return "llhy_dialog_msg_detail";
    }
}
