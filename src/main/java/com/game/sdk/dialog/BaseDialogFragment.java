/*
 * Base for the SDK's dialogs. A subclass names its layout in getLayoutId and binds views in
 * initView. onCreateView removes the dialog title and background, keeps the window fullscreen and
 * immersive, inflates the layout found by name, and then calls initView. onStart sizes the window
 * to a square 80% of the shorter screen side. onAttach must run before onCreateView, because
 * mContext is used to look up the layout.
 */
package com.game.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.game.sdk.util.LiulianUtil;
import com.game.sdk.util.RUtil;

public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * Set in onCreateView and null before it runs; onStart and the subclasses size its window.
     */
    public Dialog mDialog;

    public abstract void initView(View root);

    public abstract String getLayoutId();

    public Activity mContext;

    public boolean isLandscape() {
        return LiulianUtil.isLandscape(mContext);
    }

    /**
     * Close button shared by the subclasses; each subclass binds it in initView.
     */
    public ImageView llhy_close_img;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDialog = getDialog();
        if (null != mDialog) {
            final Window window = mDialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Requesting no title must happen before content is added, which is why it comes
            // before the layout is inflated below.
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            // Whenever the system bars change visibility, the full set of immersive flags is
            // applied again, so the bars hide again.
            window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
            });

            this.applyCompat(window);
        }

        View view = inflater.inflate(RUtil.getRInfo(mContext, getLayoutId(), "layout"), container);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        if(null != mDialog && null != mDialog.getWindow()) {
            // The square uses the shorter side. For example, 1920x1080 in landscape gives 864x864.
            if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
                mDialog.getWindow().setLayout((int) (displayMetrics.heightPixels * 0.8),
                        (int) (displayMetrics.heightPixels * 0.8));
            } else {
                mDialog.getWindow().setLayout((int) (displayMetrics.widthPixels * 0.8),
                        (int) (displayMetrics.widthPixels * 0.8));
            }
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // Allowing state loss lets show be called after the activity has saved its state without
        // an IllegalStateException.
        ft.commitAllowingStateLoss();
    }

    private void applyCompat(final Window window) {
        // Below KitKat, the window is left without the fullscreen flag.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }


}
