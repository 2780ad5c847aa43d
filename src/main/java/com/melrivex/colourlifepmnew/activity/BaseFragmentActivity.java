package com.melrivex.colourlifepmnew.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import cn.jpush.android.api.JPushInterface;

import com.lantebex.app.helper.DialogHelper;
import com.lantebex.app.helper.ScreenManager;

import java.util.List;

/**
 * Base for fragment screens. Each instance is pushed onto ScreenManager in onCreate and removed in
 * finish(). System back is gated by isBackAllowed, and the app's foreground/background state is
 * passed to the main activity.
 */
public abstract class BaseFragmentActivity extends FragmentActivity
{

    public Boolean isBackAllowed = false; // 是否允许返回
    private Dialog loading; // 加载等待框

    /**
     * 重置手机应用返回前台时运行的状态标志
     */
    public boolean isBackIntoTheFrontDesk = false;

    /**
     * 返回按钮点击事件
     */
    abstract void backClicked();

    @Override
    protected void onResume()
    {
        super.onResume();
        JPushInterface.onResume(this);
        //当前页面不是主页面并且主页面已实例化时，把前后台状态交给主页面处理
        if(this.getClass() != MainActivity.class
                && ColorHolderApplication.getInstance().mainActivity != null){
            // Any non-main page reports its own flag on resume. onStop sets it true when the whole
            // app left the foreground, so the main activity learns of the return whichever page
            // was on top; once reported it is cleared, so a later resume does not report it again.
            ColorHolderApplication.getInstance().mainActivity.isBackIntoTheFrontDesk =
                    isBackIntoTheFrontDesk;
            isBackIntoTheFrontDesk = false;
            ColorHolderApplication.getInstance().mainActivity.backendBecomeActive();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ScreenManager.getScreenManager().pushActivity(this);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        // The flag starts being tracked only once the main activity exists. Until then it is left
        // as it was.
        if(ColorHolderApplication.getInstance().mainActivity != null){
            //当主页面实例化时，才开始使用是否从后台回到前台的状态值
            isBackIntoTheFrontDesk = false;
        }
    }

    /*
     * 显示等待层
     */
    public void showLoading(String msg)
    {
        if (!isFinishing())
        {
            // The dialog is built once and reused, so msg takes effect only on first creation. A
            // new text needs hideLoading() first.
            if (loading == null)
            {
                loading = DialogHelper.createLoadingDialog(this, msg);
            }
            loading.setOnKeyListener(new DialogInterface.OnKeyListener()
            {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                {
                    // Only the first key-down of a back press is forwarded, not its repeats or
                    // its key-up. Returning false still lets the dialog handle the key itself.
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_DOWN
                            && event.getRepeatCount() == 0)
                    {
                        onBackPressed();
                    }
                    return false;
                }
            });
            loading.show();
        }

    }

    /**
     * 隐藏等待层
     */
    public void hideLoading()
    {
        if (loading != null)
        {
            loading.dismiss();
            // Dropping the reference makes the next showLoading() build a fresh dialog.
            loading = null;
        }

    }

    /*
     * 是否显示加载等待框
     */
    public Boolean isShowingLoading()
    {
        if (loading != null)
        {
            return loading.isShowing();
        }
        return false;

    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Set only when no process of this package is at foreground importance. Moving to another
        // page of this app leaves it unchanged.
        if(!isAppOnForeground()){
            isBackIntoTheFrontDesk = true;
        }
    }

    /**
     * 判断某个应用程序是不是显示在前台
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the device

        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // With no process list, the app counts as in the background.
        if(appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void finish()
    {
        // Unregister before finishing. The exit animation is set after super.finish() so it
        // applies to this transition.
        ScreenManager.getScreenManager().removeActivity(this);
        super.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy()
    {
        // Dismiss before the window goes away, so no dialog outlives the activity.
        hideLoading();
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    public void onBackPressed()
    {
        // backClicked() always runs first. A subclass must set isBackAllowed to true for the
        // system back action to proceed.
        backClicked();
        if (isBackAllowed)
        {
            super.onBackPressed();
        }
    }
}
