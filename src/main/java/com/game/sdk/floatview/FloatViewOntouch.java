/*
 * Drags the floating ball and snaps it to a side edge: a singleton OnTouchListener moves the
 * FloatView with the finger and, on release, posts a coded Message to the Handler it was given.
 * setTwFloatViewOntouch must run before the first touch, because onTouch and its helpers use the
 * stored handler, layout and context. On ACTION_DOWN, getScreenY re-reads the ball's y for the
 * running API level. ACTION_MOVE offsets that start position by the finger's travel, and ACTION_UP
 * passes the final y to floatViewToGo. The small, popup and timer setters change how the next
 * gesture is handled.
 */
package com.game.sdk.floatview;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.game.sdk.util.LiulianUtil;
import com.game.sdk.util.NotchScreenUtil;
import com.game.sdk.util.RomUtil;
import com.game.sdk.util.common.SystemUtil;

public class FloatViewOntouch implements View.OnTouchListener{

    private static FloatViewOntouch instance;
    private Handler mHander;
    private FloatView mFloatLayout;
    private Context mContext;

    /**
     * 初始化时，设置浮点悬浮球的点击和移动事件
     * @param context
     * @param mHander
     * @param mFloatLayout
     * @param mHeight_FloatView_Big
     */
    public void setTwFloatViewOntouch(Context context,Handler mHander, FloatView mFloatLayout, int mHeight_FloatView_Big){
        this.mHander = mHander;
        this.mFloatLayout = mFloatLayout;
        mContext = context;
        floatViewHeight = mHeight_FloatView_Big;
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards, so drag
     * state such as mScreenY carries over between gestures until onDestory resets it.
     */
    public static FloatViewOntouch getInstance(){
        if (instance == null){
            instance = new FloatViewOntouch();
        }
        return instance;
    }

    private int lastX, lastY;
    /**
     * This is the x a drag starts from: 0 after snapping left, or the full screen width after
     * snapping right.
     */
    private int mScreenX;
    public int mScreenY;
    private boolean mIsFloatSmall = false;
    public void setIsFloatSmall(boolean isSmall){
        mIsFloatSmall = isSmall;
    }
    private boolean mIsPopShow = false;
    public void setIsPopShow(boolean isShow){
        mIsPopShow = isShow;
    }
    /**
     * Chooses the edge by comparing the view's on-screen x with half the screen width. On a
     * 1080-wide screen, x 400 goes to x 0 with what 1003. x 600 goes to 1080 minus the content
     * width, for example 960 for a 120-wide ball, with what 1002. The y is always mScreenY, so the
     * caller sets it first.
     */
    private Message floatViewToGo( View view , Message message){
        int[] location0 = new int[2];
        view.getLocationOnScreen(location0);
        Log.d("llhy-floatview","mScreenY:" + mScreenY);
        //判断悬浮球象限
        if(location0[0] < LiulianUtil.getScreenWidth(mContext) >> 1 ){
            mScreenX = 0;
            mFloatLayout.update(mScreenX, mScreenY, -1, -1);
            message.what = 1003;
        }else {
            mFloatLayout.getContentView().measure(0, 0);
            mScreenX = LiulianUtil.getScreenWidth(mContext);
            mFloatLayout.update(mScreenX - mFloatLayout.getContentView().getWidth(), mScreenY, -1, -1);
            message.what = 1002;
        }
        return message;
    }

    private boolean mIsStartTimer = false;
    public void isStartTimer(boolean isStart){
        mIsStartTimer = isStart;
    }

    /**
     * Set to false by a small-ball ACTION_DOWN and back to true on UP or CANCEL; while false,
     * ACTION_MOVE is blocked.
     */
    private boolean mIsSendMsg = true;
    private int downY;
    /**
     * my starts at -1 and onDestory restores it, so ACTION_UP can tell that no y was ever set; mx
     * starts at 0.
     */
    private int mx, my = -1;
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d("llhy-float","--------------MotionEvent.ACTION_DOWN----------------" + floatViewHeight );

                // Consumes the DOWN after posting what 1001 with obj false, and clears mIsSendMsg
                // so moves are ignored until release.
                if(mIsFloatSmall) {
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    Message message = mHander.obtainMessage();
                    message.what = 1001;
                    message.obj = false;
                    mHander.sendMessage(message);
                    mIsSendMsg = false;
                    Log.d("llhy-float","--------------MotionEvent.ACTION_DOWN  mIsFloatSmall----------------" );
                    return true;

                } else {
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    // downY is stored here but onTouch does not read it.
                    downY = (int) event.getY();
                    int notchSize = NotchScreenUtil.getNotchSize(mContext);
                    Log.d("llhy-float","event.getRawY()---->>" + event.getRawY()
                            + "  event.getY()--->>" + event.getY() + "  getNavigationBarHeight--->>" +
                            NotchScreenUtil.getNavigationBarHeight(mContext) + " getNotchSize--->>" + notchSize);

                    // 设置 白边处理
                    getScreenY();
                }

                break;
            case MotionEvent.ACTION_MOVE:
                Log.d("llhy-float","-----------MotionEvent.ACTION_MOVE-------------------");
                if( mIsStartTimer ){
                    Message message = mHander.obtainMessage();
                    message.what = 1004;
                    mHander.sendMessage(message);
                    mIsStartTimer = false;
                }
                if(!mIsSendMsg){
                    return false;
                }
                if(mIsPopShow){
                    return false;
                }
                // Adds the finger's travel to the start position: DOWN at rawX 100 with mScreenX
                // 0, now at rawX 160, gives mx 60.
                mx = (int) event.getRawX() - lastX + mScreenX;
                my = (int) event.getRawY() - lastY + mScreenY;
                // Clamping runs only above API 23. With a 100-px ball (half 50) on a 1920-px
                // screen, my 30 becomes 0 and my 1850 becomes 1820.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M){
                    mFloatLayout.getContentView().measure(0, 0);
                    int ballHeight = mFloatLayout.getContentView().getHeight();
                    int halfHeight = ballHeight/2;
                    // 限制悬浮球在屏幕上下边界之内
                    if( my < halfHeight){
                        my = 0;
                    }

                    if(my > LiulianUtil.getScreenHeight(mContext) - (halfHeight*2)){
                        my = LiulianUtil.getScreenHeight(mContext) - (halfHeight*2);
                    }
                }
                mFloatLayout.update(mx, my, -1, -1);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                Log.d("llhy-float","---------------MotionEvent.ACTION_UP---------------");

                mIsSendMsg = true;
                // A y of -1 is read as no position set, so the ball is placed at mid-screen. A ball
                // clamped to the very top (y 0) stays there.
                if (-1 == my){
                    my = LiulianUtil.getScreenHeight(mContext) / 2;
                }
                // This is stored before floatViewToGo runs, because that method takes mScreenY as
                // the snapped y.
                mScreenY = my;
                Message message = mHander.obtainMessage();
                message = floatViewToGo(mFloatLayout.getContentView(), message);
                // Travel under 10 px on both axes counts as a tap. DOWN at (300, 500) and UP at
                // (305, 503) sends obj false and returns false, so the view's own touch handling,
                // such as a click listener, still runs. UP at (340, 503) is a drag, sent with obj
                // true and consumed.
                if (Math.abs((int) event.getRawX() - lastX) < 10 && Math.abs((int) event.getRawY() - lastY) < 10) {
                    Log.d("llhy-float","--------------触摸移动的范围---------------");
                    message.obj = false;
                    mHander.sendMessage(message);

                    return false;
                } else {
                    Log.d("llhy-float","--------------触摸移动的范围过大---------------");
                    message.obj = true;
                    mHander.sendMessage(message);
                    return true;
                }

        }
        return false;
    }

    public void onDestory(){
        lastX = 0;
        lastY = 0;
        mx = 0;
        my = -1;
        mScreenX = 0;
        mScreenY = 0;
    }

    private int[] location = new int[2];
    public int floatViewHeight;
    /**
     * Sets mScreenY and my from the view's on-screen y on API 24 and up; below 24 neither branch
     * runs and both keep their previous values.
     */
    private void getScreenY(){

        // 针对安卓 7.0 系统的处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {

            mFloatLayout.getContentView().getLocationOnScreen(location);
            mScreenY = location[1];

            my = mScreenY;
        }

        //9.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            // On API 28 and up the context given to setTwFloatViewOntouch must be an Activity, or
            // this cast throws ClassCastException. In orientation 0, mScreenY takes the new y only
            // when RomUtil.isMiui() is true, or when a notch exists and the y lies below it;
            // otherwise the old value is kept.
            if(SystemUtil.getScreenOrivation((Activity) mContext)== 0){
                mFloatLayout.getContentView().getLocationOnScreen(location);

                if(RomUtil.isMiui() || ( NotchScreenUtil.hasNotchInScreen(mContext) && (location[1] > NotchScreenUtil.getNotchSize(mContext)))){
                    mScreenY = location[1];
                }
                my = mScreenY;
            }
            else{
                mFloatLayout.getContentView().getLocationOnScreen(location);
                // Uses the raw y when RomUtil.isMiui() is false and either no notch exists or y is
                // at most the navigation bar height. Otherwise it shifts y: y 400 with a 100-px
                // bar gives 355, or 255 when RomUtil.isMiui() is true, since that branch subtracts
                // the bar height twice.
                if(!RomUtil.isMiui() && ( !NotchScreenUtil.hasNotchInScreen(mContext) || (location[1] <= NotchScreenUtil.getNavigationBarHeight(mContext)))){
                    Log.i("llhy-float", "--------- not hasNotchInScreen -----------");
                    mScreenY = location[1];
                }
                else{
                    if(RomUtil.isMiui()){
                        Log.d("llhy-float", "-============= isMiui ================-");

                        mScreenY = location[1] - NotchScreenUtil.getNavigationBarHeight(mContext)+ 55  - NotchScreenUtil.getNavigationBarHeight(mContext);
                    }
                    else{
                        Log.d("llhy-float", "-============= not isMiui ================");

                        mScreenY = location[1] - NotchScreenUtil.getNavigationBarHeight(mContext)+ 55 ;
                    }
                }
                my = mScreenY;
            }
            Log.i("llhy-float", "------- location[1] -------" + location[1]);
        }
    }
}
