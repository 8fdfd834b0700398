/*
 * Keeps one floating ball, a PopupWindow, over the current activity for the logged-in user.
 * startFloatView inflates the view once, places it on the left edge halfway down the screen, and
 * starts a timer that half-hides it. FloatViewOntouch handles dragging and reports through
 * mHandler. Message 1001 expands the ball; 1002 and 1003 record the right or left edge and open
 * the user center when obj is Boolean.FALSE; 1004 cancels the pending shrink. The ball's vertical
 * position is FloatViewOntouch.mScreenY, shared by both classes, and the handler runs on the main
 * looper.
 */
package com.game.sdk.floatview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.game.sdk.center.LiulianSdkCenter;
import com.game.sdk.dialog.UserCenterDialog;
import com.game.sdk.entity.LiulianRoleInfo;
import com.game.sdk.net.model.LoginReturn;
import com.game.sdk.util.LiulianUtil;
import com.game.sdk.util.RUtil;
import com.game.sdk.util.common.SPUtils;

/**
 * 悬浮球：贴在屏幕边缘，拖动由 FloatViewOntouch 处理，点击打开个人中心；停靠一段时间后缩到半隐藏
 */
public class FloatView extends PopupWindow {
    /**
     * Milliseconds from showing or expanding the ball until shrinkRunnable half-hides it.
     */
    private static final long SHRINK_DELAY = 3000;
    /**
     * startFloatView replaces this object when the activity changes, so callers should call
     * getInstance again instead of keeping a reference.
     */
    private static FloatView instance;
    private Activity mActivity;
    /**
     * Kept only to decide whether the red dot is visible.
     */
    private LoginReturn mLoginInfo;
    private View mRedDot, mTips;
    /**
     * True after a 1002 message. setSmall mirrors the x position to the right edge when this is
     * set.
     */
    private boolean mOnRight;

    /**
     * Created lazily on the first call; later calls return the same object until startFloatView
     * swaps it.
     */
    public static FloatView getInstance() {
        if (instance == null) {
            instance = new FloatView();
        }
        return instance;
    }

    private final Runnable shrinkRunnable = new Runnable() {
        @Override
        public void run() {
            setSmall(true);
        }
    };

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                setSmall(false);
            } else if (msg.what == 1002 || msg.what == 1003) {
                mOnRight = msg.what == 1002;
                // equals on Boolean.FALSE also handles a null obj, so only an explicit FALSE opens
                // the user center.
                if (Boolean.FALSE.equals(msg.obj) && mActivity != null) {
                    new UserCenterDialog().show(mActivity.getFragmentManager(), "userCenterDialog");
                }
                // After the ball settles on an edge, the shrink countdown starts again from the
                // full 3 seconds.
                startShrinkTimer();
            } else if (msg.what == 1004) {
                removeCallbacks(shrinkRunnable);
            }
        }
    };

    public void startFloatView(Activity activity, LoginReturn loginReturn) {
        // Compares with != instead of equals, so only the exact object the SDK center holds is
        // accepted; a copy with the same data is rejected.
        if (loginReturn == null || loginReturn != LiulianSdkCenter.getInstance().getLoginInfo()) {
            // 只为当前登录的用户显示（注销后迟到的红点结果不再带回悬浮球）
            return;
        }
        // The new FloatView has no activity yet, so the call below sets it up in one pass. This
        // object returns without changing its own fields.
        if (mActivity != null && mActivity != activity) {
            // 换了 Activity：旧窗口随旧界面关闭，为新界面建一个
            onDestroyFloatView();
            instance = new FloatView();
            instance.startFloatView(activity, loginReturn);
            return;
        }
        mActivity = activity;
        mLoginInfo = loginReturn;
        // The view is inflated once per FloatView. Later calls for the same activity only refresh
        // the red dot and re-show the window if it is hidden.
        if (getContentView() == null) {
            View view = activity.getLayoutInflater().inflate(RUtil.getRInfo(activity, "llhy_float_view", "layout"), null);
            mRedDot = view.findViewById(RUtil.getRInfo(activity, "llhy_float_red_dot", "id"));
            mTips = view.findViewById(RUtil.getRInfo(activity, "llhy_float_tips", "id"));
            setContentView(view);
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // With clipping off, the window can sit partly off-screen, which the half-hidden state
            // at x = -width/2 needs.
            setClippingEnabled(false);
            view.setOnTouchListener(FloatViewOntouch.getInstance());
        }
        showRedDot();
        // Setup runs only on the first show or after a dismiss: the touch helper is reset and
        // given this window's handler, and the ball restarts expanded on the left edge.
        if (!isShowing()) {
            FloatViewOntouch touch = FloatViewOntouch.getInstance();
            touch.onDestory();
            touch.setIsFloatSmall(false);
            touch.setTwFloatViewOntouch(activity, mHandler, this, getContentView().getHeight());
            // Half the screen height; a 1920 px tall screen puts the ball at y = 960.
            touch.mScreenY = LiulianUtil.getScreenHeight(activity) / 2;
            mOnRight = false;
            // LEFT | TOP makes x and y offsets from the top-left corner of the screen.
            showAtLocation(activity.getWindow().getDecorView(), Gravity.LEFT | Gravity.TOP, 0, touch.mScreenY);
            startShrinkTimer();
        }
    }

    public void showTipsView(LiulianRoleInfo roleInfo) {
        if (mActivity == null || !isShowing()) {
            return;
        }
        // The stored flag allows the tip to show once. The first call stores 1, shows the tip and
        // expands the ball, and the next shrink hides the tip again.
        if ((int) SPUtils.get(mActivity, "float_tip", "float_tip", 0) == 0) {
            SPUtils.put(mActivity, "float_tip", "float_tip", 1);
            mTips.setVisibility(View.VISIBLE);
            setSmall(false);
        }
    }

    /**
     * Cancels the pending shrink, dismisses the window if it is showing and resets the touch
     * helper; mActivity is left as it is.
     */
    public void onDestroyFloatView() {
        mHandler.removeCallbacks(shrinkRunnable);
        if (isShowing()) {
            dismiss();
        }
        FloatViewOntouch.getInstance().onDestory();
    }

    private void startShrinkTimer() {
        // Removing before posting keeps at most one shrink pending, so repeated calls push the
        // deadline back instead of stacking shrinks.
        mHandler.removeCallbacks(shrinkRunnable);
        mHandler.postDelayed(shrinkRunnable, SHRINK_DELAY);
        FloatViewOntouch.getInstance().isStartTimer(true);
    }

    /** 缩小：半个球藏到所贴的边外并变淡；恢复：整个球回到边上 */
    private void setSmall(boolean small) {
        if (!isShowing()) {
            return;
        }
        View view = getContentView();
        if (small) {
            mTips.setVisibility(View.GONE);
        }
        showRedDot();
        // measure(0, 0) passes UNSPECIFIED for both dimensions, which gives the wrap-content width
        // even before the view's first layout.
        view.measure(0, 0);
        int width = view.getMeasuredWidth();
        // With width 100 on a 1080 px screen: small on the left gives x = -50; small on the right
        // gives 1080 - 100 + 50 = 1030, which puts half the ball past the edge; expanded on the
        // right gives 980.
        int x = small ? -width / 2 : 0;
        if (mOnRight) {
            x = LiulianUtil.getScreenWidth(mActivity) - width - x;
        }
        view.setAlpha(small ? 0.5f : 1f);
        // -1 keeps the current width and height. y comes from the shared mScreenY, so the vertical
        // position survives every resize.
        update(x, FloatViewOntouch.getInstance().mScreenY, -1, -1);
        FloatViewOntouch.getInstance().setIsFloatSmall(small);
        // Expanding restarts the countdown, so the ball shrinks again after 3 seconds unless a
        // 1004 message cancels it.
        if (!small) {
            startShrinkTimer();
        }
    }

    private void showRedDot() {
        // The dot is shown only when there is login info and its accountRedDot is exactly 1.
        mRedDot.setVisibility(mLoginInfo != null && mLoginInfo.getAccountRedDot() == 1 ? View.VISIBLE : View.GONE);
    }
}
