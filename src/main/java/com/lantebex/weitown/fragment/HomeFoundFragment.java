/*
 * Serves as the discover tab, a menu of rows that each open another screen: shake, nearby
 * locations, a browser page, the system camera and a code scanner. onCreateView sets this fragment
 * as the click listener of every row. onClick then dispatches on the view id to one small launcher
 * method per row.
 */
package com.lantebex.weitown.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.melrivex.colourlifepmnew.activity.BrowserActivity;
import com.melrivex.colourlifepmnew.activity.MultyLocationActivity;
import com.melrivex.colourlifepmnew.activity.R;
import com.melrivex.colourlifepmnew.activity.ShakeActivity;
import com.zxing.activity.CaptureActivity;

public class HomeFoundFragment extends BaseFragment implements View.OnClickListener {
	
	private static final int INTENT_ACTION_OPENCAMERA = 2;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_found_fragment, null);
		RelativeLayout shake = (RelativeLayout)view.findViewById(R.id.shake);
		view.findViewById(R.id.saoyisao).setOnClickListener(this);
		view.findViewById(R.id.Taking).setOnClickListener(this);
		view.findViewById(R.id.search).setOnClickListener(this);
		shake.setOnClickListener(this);
		RelativeLayout nearby = (RelativeLayout)view.findViewById(R.id.nearby);
		nearby.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View view) {
		// Any id not listed falls to the default branch and is ignored.
		switch (view.getId()) {
		case R.id.shake:
			shake();
			break;
		case R.id.saoyisao:
			saoyisao();
			break;
		case R.id.Taking:
			taking();
			break;
		case R.id.search:
			search();
			break;
		case R.id.nearby:
			nearby();
			break;
		default:
				break;
		}
	}
	
	private void nearby() {
		Intent intent = new Intent(getActivity(), MultyLocationActivity.class);
		startActivity(intent);
	}

	private void shake() {
		Intent intent = new Intent(getActivity(), ShakeActivity.class);
		startActivity(intent);
	}



	private void search() {
		// The page address travels in the "url" extra of the intent.
		Intent intent = new Intent(getActivity(), BrowserActivity.class);
		intent.putExtra("url", "https://www.baidu.com/");
		startActivity(intent);
	}
	
	private void taking() {
		// Uses the implicit capture action, so whichever camera app handles it answers. It is
		// started with request code 1, while the scanner below uses INTENT_ACTION_OPENCAMERA,
		// which is 2.
		Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(imageCaptureIntent, 1);
	}
	
	private void saoyisao() {
		Intent intent = new Intent(getActivity(), CaptureActivity.class);
		startActivityForResult(intent, INTENT_ACTION_OPENCAMERA);
	}
	
	@Override
	void backClicked() {
		
	}
}
