/*
 * Shows a dialog with one close button. Pressing it dismisses the dialog and then calls the
 * callback passed to the constructor, so the caller learns when the player closed it.
 */
package com.game.sdk.dialog;

import android.view.View;
import android.widget.Button;

import com.game.sdk.util.RUtil;

/**
 * 挽留弹窗：关闭时通知调用方
 */
public class SavePlayerDialog extends BaseDialogFragment {

    private SavePlayCallBack callBack;

    public SavePlayerDialog(SavePlayCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void initView(View root) {
        Button close = (Button) root.findViewById(RUtil.getRInfo(getActivity(), "llhy_save_player_close", "id"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                // callBack is called without a null check, so the constructor needs a non-null
                // callback or this click throws.
                callBack.dismiss();
            }
        });
    }

    @Override
    public String getLayoutId() {
        return "llhy_dialog_save_player";
    }

    public interface SavePlayCallBack {
        void dismiss();
    }
}
