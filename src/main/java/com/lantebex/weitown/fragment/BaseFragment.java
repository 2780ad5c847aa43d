/*
 * Serves as the base for the app's fragments, sharing the image loader singleton and a loading
 * dialog that is created lazily. showLoading builds the dialog only when none exists, and
 * hideLoading dismisses it and drops it, so the next show builds a new one. onDestroy calls
 * hideLoading so a visible dialog does not outlive the fragment. Every subclass must implement
 * backClicked.
 */
package com.lantebex.weitown.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.lantebex.app.helper.DialogHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * fragment 的基类，
 * 将一些共同的处理一次处理，子 Fragment继承BaseFragment即可
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * Each fragment holds the same ImageLoader singleton, and subclasses such as HomeAppFragment
	 * hand it on to their adapters.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public Boolean isBackAllowed = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
	
	private Dialog loading;
	
	/**
	 * msg is applied only when the dialog is built, so calling this again while a dialog exists
	 * just re-shows it with the earlier text.
	 */
	public void showLoading( String msg )
	{
		if ( loading == null )
		{
			loading = DialogHelper.createLoadingDialog( getActivity(), msg );
			
			// The dialog sits on top of the fragment, so back presses reach it first; this
			// forwards them to the host activity.
			loading.setOnKeyListener( new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event )
				{
					// Reacts only to the first key-down of the back key, so a held key or its
					// key-up does not trigger onBackPressed more than once.
					if ( keyCode == KeyEvent.KEYCODE_BACK
							&& event.getAction() == KeyEvent.ACTION_DOWN
							&& event.getRepeatCount() == 0 )
					{
						getActivity().onBackPressed();
					}
					// Returning false leaves the event unconsumed, so the dialog's own key
					// handling still runs after the forward.
					return false;
				}
			} );
		}
		loading.show();
	}
	
	
	public void hideLoading() 
	{
		// The dialog is dismissed and cleared only while it is showing; a created but hidden
		// dialog is kept and reused by the next showLoading.
		if ( loading != null
				&& loading.isShowing() )
		{
			loading.dismiss();
			loading = null;
		}
	}
	
	public Boolean isShowingLoading()
	{
		// Reports false when no dialog has been created or it was cleared by hideLoading.
		return loading != null ? loading.isShowing() : false;
	}
	
	
	/**
	 * Package-private, so only subclasses in this same package can implement it.
	 */
	abstract void backClicked();



	@Override
	public void onConfigurationChanged( Configuration newConfig )
	{
		super.onConfigurationChanged( newConfig );
	}

	@Override
	public void onDestroy() {
		
		// Runs before super.onDestroy so a visible loading dialog is dismissed while the activity
		// is still usable.
		hideLoading();
		
		super.onDestroy();
		
	}

	
	
	
	@Override
	public void onAttach( Activity activity )
	{
		super.onAttach( activity );
	}

	
	
	
	
}
