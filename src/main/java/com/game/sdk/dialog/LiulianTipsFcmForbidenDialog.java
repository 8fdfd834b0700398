/*
 * Blocking notice whose text includes the playMinutes given at construction, for example 90 shows
 * as 90 minutes. Its single exit button finishes mContext and then ends the process with
 * System.exit(0).
 */
package com.game.sdk.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.game.sdk.util.RUtil;

/**
 * 防沉迷：游戏时间已用完
 */
public class LiulianTipsFcmForbidenDialog extends BaseDialogFragment {

    private int playMinutes;

    public LiulianTipsFcmForbidenDialog(int playMinutes) {
        this.playMinutes = playMinutes;
    }

    @Override
    public void initView(View root) {
        TextView tipsTv = (TextView) root.findViewById(RUtil.getRInfo(getActivity(), "llhy_fcm_forbiden_tv", "id"));
        tipsTv.setText("根据国家防沉迷规定，您的游戏时间已达" + playMinutes + "分钟，今日无法继续游戏，请下线休息。");
        Button exitBtn = (Button) root.findViewById(RUtil.getRInfo(getActivity(), "llhy_fcm_forbiden_exit", "id"));
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.finish();
                System.exit(0);
            }
        });
        // Not cancelable, so back presses and outside touches cannot close it, and the exit button
        // is the only way out.
        setCancelable(false);
    }

    @Override
    public String getLayoutId() {
        return "llhy_dialog_tips_fcm_forbiden";
    }
}
