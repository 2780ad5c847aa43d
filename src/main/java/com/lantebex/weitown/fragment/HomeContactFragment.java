/*
 * Drives the contacts tab: a header of entry rows (search, the organisation root, the user's own
 * department, phone contacts, groups) sits above a swipeable list of frequent contacts.
 * onCreateView builds the header and list. prepareData, which the host calls once the view exists,
 * reads the stored account and then asks ContactService for the root organisation and for the
 * frequent contacts. datas is shared with the adapter, so each callback edits it and then calls
 * notifyDataSetChanged. Detail and org screens are opened for a result, and a RESULT_OK return
 * reloads the frequent contacts.
 */
package com.lantebex.weitown.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrivex.colourlifepmnew.activity.HomeContactDetailActivity;
import com.melrivex.colourlifepmnew.activity.HomeContactMyGroupActivity;
import com.melrivex.colourlifepmnew.activity.HomeContactOrgActivity;
import com.melrivex.colourlifepmnew.activity.HomeContactSearchActivity;
import com.melrivex.colourlifepmnew.activity.R;
import com.melrivex.colourlifepmnew.activity.SelectFriendFromContactsActivity;
import com.lantebex.app.adapter.HomeContactAdapter;
import com.lantebex.app.entity.HomeContactCommonEntity;
import com.lantebex.app.entity.HomeContactOrgEntity;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.wcf.ContactService;
import com.lantebex.app.wcf.listener.GetOneRecordListener;
import com.lantebex.weitown.ui.SwipeListView;
import com.ixverel.cas.android.client.model.User;

import java.util.ArrayList;
import java.util.List;

public class HomeContactFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = "HomeContactFragment";
	
	private LinearLayout lin_search;
	private RelativeLayout rl_structure;
	private TextView tv_structure;
	private RelativeLayout rl_my_department;
	private TextView tv_my_department;
	private RelativeLayout rl_mobile_contact;
	private RelativeLayout rl_my_group;
	private TextView tv_common_contact;
	private SwipeListView swipeListView;
	
	/**
	 * Handed to the adapter by reference and filled only from service callbacks, so it is empty
	 * until the first frequent-contact response arrives.
	 */
	private ArrayList<HomeContactCommonEntity> datas = new ArrayList<HomeContactCommonEntity>();
	private HomeContactAdapter adapter;
	
	private ContactService contactService;
	
	/**
	 * Set by prepareData. The department row ignores clicks while it is null, and the two
	 * frequent-contact calls read its uid, so they rely on prepareData having run.
	 */
	private User account;
	/**
	 * First entry of the org list fetched for id "0". It is null until that response arrives, and
	 * the structure row does nothing while it is null.
	 */
	private HomeContactOrgEntity rootContactOrg;
	
	private static final int INTENT_ACTION_OPEN_DETAIL = 1;
	private static final int INTENT_ACTION_OPEN_ORG = 2;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.home_contact_fragment, null);
		prepareView(view);
		
		return view;
	}
	
	@SuppressLint("InflateParams")
	private void prepareView(View view) {
		View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.home_contact_header, null);
		
		lin_search = (LinearLayout)headerView.findViewById(R.id.lin_search);
		lin_search.setOnClickListener(this);
		
		rl_structure = (RelativeLayout)headerView.findViewById(R.id.rl_structure);
		rl_structure.setOnClickListener(this);
		tv_structure = (TextView)headerView.findViewById(R.id.tv_structure);
		
		rl_my_department = (RelativeLayout)headerView.findViewById(R.id.rl_my_department);
		rl_my_department.setOnClickListener(this);
		tv_my_department = (TextView)headerView.findViewById(R.id.tv_my_department);
		
		rl_mobile_contact = (RelativeLayout)headerView.findViewById(R.id.rl_mobile_contact);
		rl_mobile_contact.setOnClickListener(this);
		
		rl_my_group = (RelativeLayout)headerView.findViewById(R.id.rl_my_group);
		rl_my_group.setOnClickListener(this);
		
		tv_common_contact = (TextView)headerView.findViewById(R.id.tv_common_contact);
		tv_common_contact.setVisibility(View.GONE);
		
		swipeListView = (SwipeListView)view.findViewById(R.id.swipeListView);
		// The header cannot be swiped, and the false passed to addHeaderView makes it
		// unselectable, so only contact rows react to swipes and item clicks.
		swipeListView.setHeaderViewCanSwipe(false);
		swipeListView.addHeaderView(headerView, null, false);
		
		// The adapter gets the list's right-view width so its revealed action area matches. The
		// right-click position indexes datas directly, with no header offset, unlike the item
		// click below.
		adapter = new HomeContactAdapter(getActivity(), datas, swipeListView.getRightViewWidth(), new HomeContactAdapter.IOnItemRightClickListener() {
			
			@Override
			public void onRightClick(View v, int position) {
				HomeContactCommonEntity homeContactCommonEntity = datas.get(position);
				deleteFrequentContacts(position, homeContactCommonEntity.getUid());
			}
		});
		swipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the list has one header view, so item positions are shifted by one
				HomeContactCommonEntity contactEntity = datas.get(position - 1);
				// Opened for a result so that a RESULT_OK return refreshes the frequent contacts
				// in onActivityResult.
				Intent intent = new Intent(getActivity(), HomeContactDetailActivity.class);
				intent.putExtra("uid", contactEntity.getUid());
		        startActivityForResult(intent, INTENT_ACTION_OPEN_DETAIL);
			}
		});
		swipeListView.setAdapter(adapter);
	}
	
	public void prepareData(){
		// Does nothing when the fragment is detached. It writes into tv_my_department, so
		// prepareView must already have run.
		if(getActivity() != null){
			account = SharePreferenceHelper.GetAccount(getActivity());
			tv_my_department.setText(account.getFamilyName());
			getOrgChildDatas();
			getFrequentContacts();
		}
	}
	
	private void getFrequentContacts(){
		if(contactService == null){
			contactService = new ContactService(getActivity());
		}
		contactService.getFrequentContacts(account.getUid(), new GetOneRecordListener<List<HomeContactCommonEntity>>() {
			
			@Override
			public void onFinish(List<HomeContactCommonEntity> data) {
				// Each response replaces the whole list. The heading is hidden first and shown
				// again only when the result has at least one entry, so a null or empty result
				// leaves an empty list with no heading. On failure the list is left as it was and
				// the message is toasted.
				datas.clear();
				tv_common_contact.setVisibility(View.GONE);
				if(data != null && data.size() > 0){
					datas.addAll(data);
					tv_common_contact.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void onFailed(String Message) {
				ToastHelper.showMsg(getActivity(), Message, false);
			}
		});
	}
	
	private void deleteFrequentContacts(final int position, String contactsId){
		if(contactService == null){
			contactService = new ContactService(getActivity());
		}
		// The entity is captured before the request and removed by object on success rather than
		// by index, so positions that shift while the request is pending do not remove a different
		// row. Removing the last one hides the heading, matching the state an empty reload
		// produces.
		final HomeContactCommonEntity contact = datas.get(position);
		contactService.deleteFrequentContact(account.getUid(), contactsId, new GetOneRecordListener<String>() {
			
			@Override
			public void onFinish(String data) {
				datas.remove(contact);
				adapter.notifyDataSetChanged();
				if(datas.size() == 0){
					tv_common_contact.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onFailed(String Message) {
				ToastHelper.showMsg(getActivity(), Message, false);
			}
		});
	}
	
	private void getOrgChildDatas(){
		if(contactService == null){
			contactService = new ContactService(getActivity());
		}
		// The service is created lazily and shared by all three service methods. Only the first
		// element of a non-empty result is kept; a null or empty result leaves rootContactOrg and
		// the label unchanged.
		contactService.getOrgChildDatas("0", new GetOneRecordListener<List<HomeContactOrgEntity>>() {
			
			@Override
			public void onFinish(List<HomeContactOrgEntity> data) {
				if(data != null && data.size() > 0){
					rootContactOrg = data.get(0);
					tv_structure.setText(rootContactOrg.getName());
				}
			}
			
			@Override
			public void onFailed(String Message) {
				ToastHelper.showMsg(getActivity(), Message, false);
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.lin_search:{
			Intent searchIntent = new Intent(getActivity(), HomeContactSearchActivity.class);
			searchIntent.putExtra("isOnlyShowHistory", false);
			startActivity(searchIntent);
		}
			break;
		case R.id.rl_structure:{
			if(rootContactOrg != null){
				Intent orgIntent = new Intent(getActivity(), HomeContactOrgActivity.class);
				// A new entity carrying only id, name and type "org" is passed instead of the
				// fetched one. The department branch builds the same shape from the account's
				// family id and name, so HomeContactOrgActivity receives one format from both
				// rows.
				HomeContactOrgEntity homeContactOrgEntity = new HomeContactOrgEntity();
				homeContactOrgEntity.setId(rootContactOrg.getId());
				homeContactOrgEntity.setName(rootContactOrg.getName());
				homeContactOrgEntity.setType("org");
				orgIntent.putExtra("homeContactOrgEntity", homeContactOrgEntity);
				startActivityForResult(orgIntent, INTENT_ACTION_OPEN_ORG);
			}
		}
			break;
		case R.id.rl_my_department:{
			if(account != null){
				Intent departmentIntent = new Intent(getActivity(), HomeContactOrgActivity.class);
				HomeContactOrgEntity homeContactOrgEntity = new HomeContactOrgEntity();
				homeContactOrgEntity.setId(account.getFamilyId());
				homeContactOrgEntity.setName(account.getFamilyName());
				homeContactOrgEntity.setType("org");
				departmentIntent.putExtra("homeContactOrgEntity", homeContactOrgEntity);
				startActivityForResult(departmentIntent, INTENT_ACTION_OPEN_ORG);
			}
		}
			break;
		case R.id.rl_mobile_contact:{
			Intent contactIntent = new Intent(getActivity(), SelectFriendFromContactsActivity.class);
			startActivity(contactIntent);
		}
			break;
		case R.id.rl_my_group:{
			Intent myGroupIntent = new Intent(getActivity(), HomeContactMyGroupActivity.class);
			myGroupIntent.putExtra("title", "我的群组");
			startActivity(myGroupIntent);
		}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes and non-OK results skip the reload; super is called in every case.
		if((requestCode == INTENT_ACTION_OPEN_DETAIL || requestCode == INTENT_ACTION_OPEN_ORG) && resultCode == Activity.RESULT_OK){
			getFrequentContacts();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	void backClicked() {
		
	}

}
