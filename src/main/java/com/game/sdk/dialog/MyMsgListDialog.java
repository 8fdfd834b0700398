/*
 * Shows the player's message entries in a dialog that sits at the left in landscape and at the
 * bottom in portrait. The constructor takes the messages and a list of read states that pairs with
 * them by index. initView takes each message's inner entry into mDatas, drops the entries whose
 * state is 3 together with their states, and binds MsgAdapter. Tapping an unread row sends a
 * mark-read request and opens a detail dialog for that entry. A request that succeeds marks the
 * row read and sets hadRead, and onDismiss then notifies the dot listener.
 */
package com.game.sdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.sdk.center.LiulianLoginControl;
import com.game.sdk.center.LiulianSdkCenter;
import com.game.sdk.entity.LiulianPlatFormInfo;
import com.game.sdk.interfaces.LiulianCenterDotListener;
import com.game.sdk.net.callback.HttpCallBack;
import com.game.sdk.net.model.BaseModel;
import com.game.sdk.net.model.LoginReturn;
import com.game.sdk.net.model.MsgInfo;
import com.game.sdk.net.model.MsgSecondInfo;
import com.game.sdk.util.Logs;
import com.game.sdk.util.RUtil;
import com.game.sdk.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyMsgListDialog extends BaseDialogFragment implements View.OnClickListener {
    private LinearLayout llhy_ll_root;
    private ProgressBar mProgressbar;
    private ListView mListView;
    private ImageView mNothingImg;
    /**
     * Pairs with isReaded by index: state 0 is unread (highlighted, and a tap sends a request), 1
     * is set after the server confirms, and 3 is hidden in initView.
     */
    private List<MsgSecondInfo> mDatas = new ArrayList<>();
    private List<Integer> isReaded = new ArrayList<>();
    private MsgAdapter mAdapter;
    private LoginReturn loginReturn;
    private LiulianPlatFormInfo platFormInfo;
    private List<MsgInfo> msgInfos;
    /**
     * Set by the first successful mark-read and checked by onDismiss.
     */
    boolean hadRead = false;
    private LiulianCenterDotListener centerDotListener;

    /**
     * Index i of isReaded must describe message i of msgInfos; msgInfos itself is kept by
     * reference.
     */
    public MyMsgListDialog(List<MsgInfo> msgInfos, List<Integer> isReaded, LiulianCenterDotListener centerDotListener) {
        this.msgInfos = msgInfos;
        // A copy: initView removes the state-3 entries, and the caller passes its list again
        // (untrimmed messages) when the list is opened once more.
        this.isReaded = new ArrayList<>(isReaded);
        this.centerDotListener = centerDotListener;

    }

    /**
     * Saved so that the adapter's inflater and the error toasts have a context.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (mDialog != null) {
            Window window = mDialog.getWindow();
            if (window != null) {
                if (dm.widthPixels > dm.heightPixels) {
                    mDialog.getWindow().setLayout((int) (dm.widthPixels * 0.6), dm.heightPixels);
                    getDialog().getWindow().setGravity(Gravity.LEFT);
                } else {
                    mDialog.getWindow().setLayout(dm.widthPixels, (int) (dm.heightPixels * 0.6));
                    getDialog().getWindow().setGravity(Gravity.BOTTOM);
                }
            }

        }

    }

    @Override
    public void initView(View view) {
        // The background drawable is looked up by name for the current orientation.
        llhy_ll_root = (LinearLayout) view.findViewById(RUtil.getRInfo(getActivity(), "llhy_ll_root", "id"));
        if (isLandscape()) {
            llhy_ll_root.setBackgroundResource(RUtil.getRInfo(getActivity(), "ll_btn_bg_half_round_land", "drawable"));
        } else {
            llhy_ll_root.setBackgroundResource(RUtil.getRInfo(getActivity(), "ll_btn_bg_half_round_p", "drawable"));
        }
        // The close image routes to onClick, which dismisses the dialog.
        llhy_close_img = (ImageView) view.findViewById(RUtil.getRInfo(getActivity(), "llhy_close_img", "id"));
        llhy_close_img.setOnClickListener(this);

        mProgressbar = (ProgressBar) view.findViewById(RUtil.getRInfo(getActivity(), "llhy_msg_list_pro", "id"));
        mProgressbar.setVisibility(View.INVISIBLE);
        // Read once here; every mark-read request built in the adapter takes its user and app
        // fields from these.
        loginReturn = LiulianSdkCenter.getInstance().getLoginInfo();
        platFormInfo = LiulianSdkCenter.getInstance().getmPlatFormInfo();
        mNothingImg = (ImageView) view.findViewById(RUtil.getRInfo(getActivity(), "llhy_msg_list_nothing", "id"));
        mNothingImg.setVisibility(View.INVISIBLE);
        mListView = (ListView) view.findViewById(RUtil.getRInfo(getActivity(), "llhy_msg_list_lv", "id"));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
        // With no messages, the list falls back to the empty image.
        if (msgInfos != null && msgInfos.size() > 0) {
            for (int i = 0; i < msgInfos.size(); i++) {
                // One entry per message in the same order, so before trimming mDatas index i still
                // matches isReaded index i.
                mDatas.add(msgInfos.get(i).getSdkNews());
            }
            Logs.log("isReaded.size():" + isReaded.size() + "  mDatas.size():" + mDatas.size());
            // Entries whose read state is 3 are not shown
            for (int i = 0; i < isReaded.size(); i++) {
                // Removing at i shifts the next entry down into i, and i-- checks that index
                // again. For states [0,3,3,1], index 1 is removed to give [0,3,1], then index 1
                // again to give [0,1], and the loop ends. A state-3 index with no matching entry
                // in mDatas is left in place.
                if (isReaded.get(i) == 3) {
                    if (mDatas.size() > i) {
                        mDatas.remove(i);
                        isReaded.remove(i);
                        i--;
                    }
                }
            }
        } else {
            mListView.setEmptyView(mNothingImg);
        }
        // Also reached when every entry was hidden, which shows the empty image.
        if (mDatas.size() > 0) {
            mAdapter = new MsgAdapter();
            mListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        } else {
            mListView.setEmptyView(mNothingImg);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close image is handled here; row taps use their own listeners.
        if (v == llhy_close_img) {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Reports back with "" and 1 only if a mark-read succeeded while this dialog was open;
        // closing without any read sends nothing.
        if (hadRead) {
            centerDotListener.onBack("", 1);
        }
    }

    @Override
    public String getLayoutId() {
        return "llhy_dialog_msg_list";
    }

    /**
     * Reads mDatas and isReaded in place, so a change appears once notifyDataSetChanged runs.
     */
    class MsgAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MsgAdapter() {
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (mDatas == null) {
                mDatas = new ArrayList<>();
            }
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A new row is inflated and its views cached in a Holder tag; a recycled row takes its
            // cached views back.
            if (convertView == null) {
                convertView = mInflater.inflate(RUtil.getRInfo(getActivity(), "llhy_msg_list_item", "layout"), null);
                holder = new Holder();
                holder.llhy_msg_list_item = (LinearLayout) convertView.findViewById(RUtil.getRInfo(getActivity(), "llhy_msg_list_item", "id"));
                holder.tvTitle = (TextView) convertView.findViewById(RUtil.getRInfo(getActivity(), "llhy_msg_item_title", "id"));
                holder.tvTime = (TextView) convertView.findViewById(RUtil.getRInfo(getActivity(), "llhy_msg_item_time", "id"));
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            MsgInfo mMsgInfo = msgInfos.get(position);
            mMsgInfo.getIsRead();
            MsgSecondInfo msgSecondInfo = mDatas.get(position);
            holder.tvTitle.setText(msgSecondInfo.getTitle());
            holder.tvTime.setText(msgSecondInfo.getCreateTime());
            // Unread titles are orange; every other state is grey.
            if (isReaded.get(position) == 0) {
                holder.tvTitle.setTextColor(Color.parseColor("#F25C14"));
            } else {
                holder.tvTitle.setTextColor(Color.parseColor("#6B6868"));
            }
            // A new listener is set on each bind, so the captured position always matches the row
            // being shown, even on recycled views.
            holder.llhy_msg_list_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only unread rows send a request; read rows just open the detail dialog.
                    if (isReaded.get(position) == 0) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("userId", loginReturn.getUid());
                        map.put("adid", platFormInfo.getSite_Id());
                        map.put("agentId", platFormInfo.getAgentId());
                        map.put("sdkNewsId", mDatas.get(position).getId());
                        map.put("appid", platFormInfo.getAppId());
                        map.put("msgType", mDatas.get(position).getMsgType());
                        map.put("type", 2);
                        // The call is asynchronous. A failure shows the error text and leaves the
                        // state at 0, so a later tap tries again.
                        LiulianLoginControl.getInstance().isReadedMsg(map, new HttpCallBack<BaseModel>() {
                            @Override
                            public void fail(String errStr) {
                                ToastUtils.toastShow(mContext, errStr);
                            }

                            @Override
                            public void success(BaseModel model) {
                                // Marks the row read, redraws it grey and arms the notice in
                                // onDismiss.
                                isReaded.set(position, 1);
                                mAdapter.notifyDataSetChanged();
                                hadRead = true;
                            }
                        });
                    }
                    // Opens at once, without waiting for the request's result.
                    MyMsgDetailDialog myMsgDetailDialog = new MyMsgDetailDialog(mDatas.get(position));
                    myMsgDetailDialog.show(getFragmentManager(), "myMsgDetailDialog");

                }
            });
            return convertView;
        }

        /**
         * Caches the row's views so getView avoids findViewById on recycled rows.
         */
        class Holder {
            LinearLayout llhy_msg_list_item;
            TextView tvTitle;
            TextView tvTime;
        }
    }

}
