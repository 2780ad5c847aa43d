/*
 * Runs the personal tab. It shows the stored account's name and job, opens other screens from its
 * rows, obtains an openID and access token before opening a bound web page, confirms logout, and
 * lets the user replace the avatar. prepareData reads the account from SharePreferenceHelper and
 * must follow onCreateView, because it writes into the views that prepareView found. Avatar
 * replacement is a chain: the icon click creates imageDialogHelper, that helper turns the result
 * of request 2 into an intent started as request 3, and the file path returned by request 3 is
 * decoded into iv_icon.
 */
package com.lantebex.weitown.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrivex.colourlifepmnew.activity.DownloadManagerActivity;
import com.melrivex.colourlifepmnew.activity.HomeContactMyGroupActivity;
import com.melrivex.colourlifepmnew.activity.Html5_Activity;
import com.melrivex.colourlifepmnew.activity.InviteRegisterActivity;
import com.melrivex.colourlifepmnew.activity.MainActivity;
import com.melrivex.colourlifepmnew.activity.PersonalMessageActivity;
import com.melrivex.colourlifepmnew.activity.R;
import com.melrivex.colourlifepmnew.activity.RedpacketsBonusMainActivity;
import com.lantebex.app.helper.ImageDialogHelper;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.helper.UpdateVersionHelper;
import com.lantebex.app.wcf.HomeService;
import com.lantebex.app.wcf.listener.GetTwoRecordListener;
import com.lantebex.app.wcf.listener.PostRecordResponseListener;
import com.lantebex.weitown.ui.CustomDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixverel.cas.android.client.model.User;

public class HomePersonalFragment extends BaseFragment implements
		View.OnClickListener {
	
	private static final String TAG = "HomePersonalFragment";
	/**
	 * Request code for the personal-message screen; a RESULT_OK return re-reads the account so
	 * changes show up here.
	 */
	private static final int MESSAGE_INTENT = 1;
	
	private ImageView iv_icon;
	private TextView tv_name;
	private TextView tv_job;
	private RelativeLayout rl_personal_message;
	private RelativeLayout rl_my_redpackets;
	private RelativeLayout rl_downloaded;
	private RelativeLayout rl_bind_colour;
	private RelativeLayout rl_invative;
	private RelativeLayout rl_setting;
	private TextView tv_logout;

	private DisplayImageOptions options;

	private HomeService homeService;

	private User account;
	/**
	 * Created by the icon click and read when request 2 returns, so that result must follow an
	 * icon click in the same fragment instance.
	 */
	private ImageDialogHelper imageDialogHelper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.home_personal_fragment,
				container, false);
		prepareView(view);
		return view;
	}

	private void prepareView(View view) {
		iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		iv_icon.setOnClickListener(this);

		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_job = (TextView) view.findViewById(R.id.tv_job);

		rl_personal_message = (RelativeLayout) view
				.findViewById(R.id.rl_personal_message);
		rl_personal_message.setOnClickListener(this);

		// Loading, an empty URI and failure all fall back to default_header. Images are cached in
		// memory and on disk, and EXIF orientation is honoured.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_header)
				.showImageForEmptyUri(R.drawable.default_header)
				.showImageOnFail(R.drawable.default_header).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();

		rl_my_redpackets = (RelativeLayout) view
				.findViewById(R.id.rl_my_redpackets);
		rl_my_redpackets.setOnClickListener(this);
		
		rl_downloaded = (RelativeLayout) view.findViewById(R.id.rl_downloaded);
		rl_downloaded.setOnClickListener(this);
		
		rl_bind_colour = (RelativeLayout) view.findViewById(R.id.rl_bind_colour);
		rl_bind_colour.setOnClickListener(this);
		
		rl_invative = (RelativeLayout) view.findViewById(R.id.rl_invative);
		rl_invative.setOnClickListener(this);

		rl_setting = (RelativeLayout) view.findViewById(R.id.rl_setting);
		rl_setting.setOnClickListener(this);
		
		tv_logout = (TextView) view.findViewById(R.id.tv_logout);
		tv_logout.setOnClickListener(this);
	}

	public void prepareData() {
		account = SharePreferenceHelper.GetAccount(getActivity());

		// A null account leaves the views untouched. The job is written only when non-empty, so an
		// empty job keeps whatever text the view already had.
		if (account != null) {
			tv_name.setText(account.getRealname());
			if (StringUtils.isNotEmpty(account.getJobName()) && tv_job != null) {
				tv_job.setText(account.getJobName());
			}

		}
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_icon: {
			imageDialogHelper = ImageDialogHelper.popupForNewPhoto(getActivity());
		}
			break;
		case R.id.rl_personal_message: {
			Intent messageIntent = new Intent(getActivity(), PersonalMessageActivity.class);
			startActivityForResult(messageIntent, MESSAGE_INTENT);
		}
			break;
		case R.id.rl_my_redpackets: {
			Intent packetsIntent = new Intent(getActivity(), RedpacketsBonusMainActivity.class);
			startActivity(packetsIntent);
		}
			break;
		case R.id.rl_bind_colour: {
			// The title and base address are carried into the callback; the last argument is the
			// client code sent to the service.
			getAuth("绑定彩之云","http://portal.example/bindCustomer","bdczy");
		}
			break;
		case R.id.rl_invative: {
			Intent inviteIntent = new Intent(getActivity(), InviteRegisterActivity.class);
			startActivity(inviteIntent);
		}
			break;
		case R.id.rl_downloaded: {
			Intent downloadIntent = new Intent(getActivity(), DownloadManagerActivity.class);
			startActivity(downloadIntent);
		}
			break;
		case R.id.rl_setting: {
			
			Intent myGroupIntent = new Intent(getActivity(), HomeContactMyGroupActivity.class);
			myGroupIntent.putExtra("title", "设置");
			startActivity(myGroupIntent);
			
		}
			break;
		case R.id.tv_logout: {
			logout();
		}
			break;
		default:
			break;
		}
	}
	
	/**
	 * name and url are final so the anonymous listener can use them. On success the two tokens are
	 * appended as query parameters and the result is opened in Html5_Activity with isloading 0:
	 * for example, url "U" with openID "a" and token "b" gives "U?openID=a&accessToken=b". On
	 * failure only a toast is shown.
	 */
	private void getAuth(final String name,final String url,String clientCode) {
		if(homeService == null){
			homeService = new HomeService(getActivity());
		}
		homeService.getAuth(clientCode, new GetTwoRecordListener<String,String>() {
			
			@Override
			public void onFinish(String openID, String accessToken) {
				Intent intent = new Intent(getActivity(), Html5_Activity.class);
				intent.putExtra("title", name);
				intent.putExtra("addr", url + "?openID=" +openID +"&accessToken="+accessToken);
				intent.putExtra("isloading", 0);
				startActivity(intent);
			}
			
			@Override
			public void onFailed(String Message) {
				ToastHelper.showMsg(getActivity(), Message, false);
			}
		});
	}
	
	public void checkNewVersion(){
		// The loading indicator is shown before the check and hidden in whichever callback runs;
		// only the failure path adds a toast.
		showLoading(getResources().getString(R.string.check_new_version));
		UpdateVersionHelper updateVersionHelper = new UpdateVersionHelper(getActivity());
		updateVersionHelper.checkUpdate(new PostRecordResponseListener() {
			
			@Override
			public void onFinish(String succString) {
				hideLoading();
			}
			
			@Override
			public void onFailed(String failString) {
				hideLoading();
				ToastHelper.showMsg(getActivity(), getResources().getString(R.string.present_new_version), true);
			}
		});
	}
	
	private void logout(){
		final CustomDialog dialog = new CustomDialog(getActivity(),R.style.qr_dialog);
        // The content line is made invisible and blank, so only the title and buttons show. Both
        // the cancel image and the cancel button just close the dialog.
        dialog.show();
        TextView tv_title = (TextView)dialog.findViewById(R.id.dialog_title);
        tv_title.setText("确定退出");
        TextView tv_content = (TextView)dialog.findViewById(R.id.dialog_content);
        tv_content.setVisibility(View.INVISIBLE);
        tv_content.setText("");
        ImageView imag_cancel = (ImageView)dialog.findViewById(R.id.dialog_img_cancel);
        imag_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
        Button btn_ok = (Button)dialog.findViewById(R.id.dialog_button_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
				
		        // Confirming clears the "COOKIE" preference by writing null, then asks the host to
		        // show login. The cast requires this fragment to be hosted by MainActivity.
		        SharePreferenceHelper.setStringValue(getActivity(), "COOKIE",null);
		        
		        ((MainActivity)getActivity()).popupLogin();
			}
		});
        Button btn_cancel = (Button)dialog.findViewById(R.id.dialog_button_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Each branch acts only on RESULT_OK; any other code or result is ignored after super has
		// run.
		if(requestCode == MESSAGE_INTENT && resultCode == Activity.RESULT_OK){
			prepareData();
		} else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			// 拍照/相册由 ImageDialogHelper 经 MainActivity 启动，结果由 MainActivity 转来
			startActivityForResult(imageDialogHelper.getClipIntent(data), 3);
		} else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
			// The result of request 3 carries a file path in the "data" string extra, which is
			// decoded straight into a bitmap for the icon.
			iv_icon.setImageBitmap(BitmapFactory.decodeFile(data.getStringExtra("data")));
		}
	}

	@Override
	void backClicked() {

	}

}
