/*
 * Base for the app's activities. It registers each instance with the screen stack, picks enter and
 * exit animations by class, and owns a single loading dialog. Back handling is split:
 * onBackPressed asks the subclass's backClicked, which may set isBackAllowed before the normal
 * back runs. onStop and onResume pass a "came back from background" flag to the main activity so
 * it can react when the app returns to the foreground.
 */
package com.melrivex.colourlifepmnew.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.jpush.android.api.JPushInterface;

import com.lantebex.app.helper.DialogHelper;
import com.lantebex.app.helper.ScreenManager;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseActivity extends Activity {
	/**
	 * Set by subclasses inside backClicked; onBackPressed reads it right after that call.
	 */
	public Boolean isBackAllowed = false;
	/**
	 * Set in onStop when the app is no longer in the foreground. onResume hands it to the main
	 * activity and resets it, so the return is reported only once.
	 */
	public boolean isBackIntoTheFrontDesk = false;
	private Dialog loading;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pairs with removeActivity in finish, so the screen stack follows open activities.
		ScreenManager.getScreenManager().pushActivity(this);
		// The login and contact picker screens slide up from the bottom, the zoom screen has no
		// animation, and all others slide in from the left; finish mirrors this choice.
		if (this.getClass() == ImageViewZoomActivity.class) {
			overridePendingTransition(R.anim.activity_noanim,
					R.anim.activity_noanim);
		} else if (this.getClass() == AccountLoginActivity.class||this.getClass() == SelectFriendFromContactsActivity.class) {
			overridePendingTransition(R.anim.activity_pushtotop,
					R.anim.activity_noanim);
		} else {
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
		if (ColorHolderApplication.getInstance().mainActivity != null) {
			isBackIntoTheFrontDesk = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		// Reports to the main activity only when one exists and the user is logged in; otherwise
		// the flag is kept for the next resume.
		if (ColorHolderApplication.getInstance().mainActivity != null
				&& SharePreferenceHelper
						.IsLogin(getApplicationContext())) {
			ColorHolderApplication.getInstance().mainActivity.isBackIntoTheFrontDesk = isBackIntoTheFrontDesk;
			isBackIntoTheFrontDesk = false;
			ColorHolderApplication.getInstance().mainActivity
					.backendBecomeActive();
		}
	}

	public void showLoading(String msg) {
		if (!isFinishing()) {
			// The dialog is reused while it is non-null, so a second call keeps the first message
			// until hideLoading clears it.
			if (loading == null) {
				loading = DialogHelper.createLoadingDialog(this, msg);
				loading.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// Only the first key-down of back is acted on, which skips key repeats. It
						// is routed to onBackPressed so the subclass decides, and returning false
						// leaves the dialog's own handling in place.
						if (keyCode == KeyEvent.KEYCODE_BACK
								&& event.getAction() == KeyEvent.ACTION_DOWN
								&& event.getRepeatCount() == 0) {
							onBackPressed();
						}
						return false;
					}
				});
			}
			loading.show();
		}
	}

	public void hideLoading() {
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
			// Setting the field to null makes the next showLoading build a new dialog with the new
			// message.
			loading = null;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (ColorHolderApplication.getInstance().mainActivity != null
				&& !ColorHolderApplication.getInstance().mainActivity
						.isAppOnForeground()) {
			isBackIntoTheFrontDesk = true;
		}

	}

	/**
	 * Returns false when no dialog has been created.
	 */
	public Boolean isShowingLoading() {
		return loading != null ? loading.isShowing() : false;
	}

	abstract void backClicked();

	@Override
	public void finish() {
		// Removed before super.finish. The transition is set after finish, as the platform
		// requires for exit animations.
		ScreenManager.getScreenManager().removeActivity(this);
		super.finish();
		if (this.getClass() == ImageViewZoomActivity.class) {
			overridePendingTransition(R.anim.activity_noanim,
					R.anim.activity_noanim);
		} else if (this.getClass() == AccountLoginActivity.class||this.getClass() == SelectFriendFromContactsActivity.class ) {
			overridePendingTransition(0, R.anim.activity_pushtobottom);
		} else {
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	public void onBackPressed() {
		// backClicked runs first so it can dismiss the dialog or set isBackAllowed. The normal
		// back runs only when the flag is true.
		backClicked();
		if (isBackAllowed) {
			super.onBackPressed();
		}
	}
}
