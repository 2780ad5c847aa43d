/*
 * Runs the contact search screen: every edit to the search field sends the keyword to
 * ContactService and fills the result list, while an empty field shows the search-history panel
 * instead. The history is a per-user list kept through SharePreferenceHelper under the account
 * uid. It is loaded once in prepareData and rewritten whenever a result is opened or the history
 * footer is tapped. prepareView must run before prepareData, because prepareData notifies
 * historyAdapter and toggles views that prepareView looks up. The two tabs only change their
 * selected state and isSelectFromPhoneContact; the search request itself does not read that flag.
 */
package com.melrivex.colourlifepmnew.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melrivex.colourlifepmnew.R;
import com.lantebex.app.adapter.HomeContactSearchAdapter;
import com.lantebex.app.adapter.HomeContactSearchHistoryAdapter;
import com.lantebex.app.entity.HomeContactSearchEntity;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.wcf.ContactService;
import com.lantebex.app.wcf.listener.GetOneRecordListener;
import com.ixverel.cas.android.client.model.User;

import java.util.ArrayList;
import java.util.List;

public class HomeContactSearchActivity extends BaseActivity implements View.OnClickListener{
	private Button btnBack;
	private EditText et_content;
	private LinearLayout lin_search_history,lin_history,lin_classify,lin_org,lin_contact;
	private ListView listview_history,listview_result;
	/*搜索历史记录*/
	private List<String> historyDatas = new ArrayList<String>(); 
	private HomeContactSearchHistoryAdapter historyAdapter;
	/**联系人搜索data*/
	private ArrayList<HomeContactSearchEntity> searchDatas = new ArrayList<HomeContactSearchEntity>();
	/**联系人搜索adapter*/
	private HomeContactSearchAdapter searchAdapter; 
	private ContactService contactService;
	
	/**
	 * Set from the intent extra "isOnlyShowHistory" and by the two tabs; in this class it only
	 * decides which tab is drawn as selected.
	 */
	private boolean isSelectFromPhoneContact = false;
	private User account;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_contact_search_activity);
		prepareView();
		prepareData();
	}

	private void prepareView() {
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		et_content = (EditText) findViewById(R.id.edit_search);
		
		et_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit, including one made by setText, starts a request, so typing "abc"
				// sends three; the keyword check in getSearchResult keeps only the reply that
				// matches the current text.
				getSearchResult(s.toString());
			}
		});
		et_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId==EditorInfo.IME_ACTION_SEARCH){
					String key = et_content.getText().toString();
					getSearchResult(key);
				}
				// Returns true for every editor action, not only search, so the field consumes
				// them all.
				return true;
			}
		});
		lin_search_history = (LinearLayout) findViewById(R.id.lin_search_history);
		lin_history = (LinearLayout) findViewById(R.id.lin_history);
		listview_history = (ListView) findViewById(R.id.listview_history);
		
		TextView footerTextView = new TextView(this);
		footerTextView.setTextSize(16);
		footerTextView.setTextColor(getResources().getColor(R.color.home_tab_txt_sel_color));
		footerTextView.setText("清除历史记录");
		// The footer is added before setAdapter because older ListView versions reject
		// addFooterView after an adapter is set; it sits after the last history entry.
		listview_history.addFooterView(footerTextView);
		historyAdapter = new HomeContactSearchHistoryAdapter(this, historyDatas);
		listview_history.setAdapter(historyAdapter);
		listview_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer's position equals the entry count, e.g. entries at 0 to 2 put the
				// footer at 3; clearing saves an empty list for this uid and hides the history
				// block.
				if(position==historyDatas.size()){
					SharePreferenceHelper.saveContactSearchHistoryList(getApplicationContext(), new ArrayList<String>(), account.getUid());
					historyDatas.clear();
					historyAdapter.notifyDataSetChanged();
					lin_history.setVisibility(View.GONE);
				}else{
					// Putting the entry in the field fires afterTextChanged, which runs the search
					// for it.
					et_content.setText(historyDatas.get(position));
				}
			}
		});
		
		lin_classify = (LinearLayout) findViewById(R.id.lin_classify);
		lin_org = (LinearLayout) findViewById(R.id.lin_org);
		lin_org.setOnClickListener(this);
		lin_contact = (LinearLayout) findViewById(R.id.lin_contact);
		lin_contact.setOnClickListener(this);
		
		listview_result = (ListView) findViewById(R.id.listview_result);
		searchAdapter = new HomeContactSearchAdapter(this, searchDatas);
		listview_result.setAdapter(searchAdapter);
		listview_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				openSearchResult(position);
			}
		});
	}
	
	private void prepareData(){
		account = SharePreferenceHelper.GetAccount(getApplicationContext());
		
		// When the extra is absent it defaults to false, so the organisation tab starts selected.
		isSelectFromPhoneContact = getIntent().getBooleanExtra("isOnlyShowHistory", false);
		if(isSelectFromPhoneContact){
			lin_org.setSelected(false);
			lin_contact.setSelected(true);
		}else{
			lin_org.setSelected(true);
			lin_contact.setSelected(false);
		}
		
		List<String> datas = SharePreferenceHelper.getContactSearchHistoryList(getApplicationContext(), account.getUid());
		// A null or empty stored list hides the history block entirely.
		if(datas!=null&&datas.size()>0){
			historyDatas.addAll(datas);
			historyAdapter.notifyDataSetChanged();
			lin_history.setVisibility(View.VISIBLE);
		}else{
			lin_history.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Before the detail screen opens, the current field text is stored as a history entry; an
	 * existing keyword keeps its old place rather than moving to the end.
	 */
	private void openSearchResult(int position){
		if(account!=null){
			String keyword = et_content.getText().toString();
			List<String> datas = SharePreferenceHelper.getContactSearchHistoryList(getApplicationContext(), account.getUid());
			if(datas!=null){
				if(!datas.contains(keyword)){
					// The oldest entry at index 0 is dropped only when the list already exceeds
					// 10, so it settles at 11: with 11 entries, one is removed and one is added.
					if(datas.size()>10){
						datas.remove(0);
					}
					datas.add(keyword);
				}
			}else{
				datas = new ArrayList<String>();
				datas.add(keyword);
			}
			SharePreferenceHelper.saveContactSearchHistoryList(getApplicationContext(), datas, account.getUid());
			historyDatas.clear();
			historyDatas.addAll(datas);
			historyAdapter.notifyDataSetChanged();
			if(datas.size()>0){
				lin_history.setVisibility(View.VISIBLE);
			}else{
				lin_history.setVisibility(View.GONE);
			}
		}
		// Result positions map straight onto searchDatas because the result list has no header or
		// footer.
		HomeContactSearchEntity contactEntity = searchDatas.get(position);
		Intent intent = new Intent(this,HomeContactDetailActivity.class);
		intent.putExtra("uid", contactEntity.getUid());
		startActivity(intent);
	}
	
	/**
	 * An empty keyword never reaches the service; it only clears the results. The service is
	 * created on first use and reused after that. A reply for a keyword that is no longer the
	 * field's text is dropped, so a late reply cannot replace newer results.
	 */
	private void getSearchResult(final String keyword){
		if(StringUtils.isNotEmpty(keyword)){
			if(contactService==null)
				contactService = new ContactService(getApplicationContext());
			contactService.searchContacts(keyword,
					new GetOneRecordListener<List<HomeContactSearchEntity>>(){
						@Override
						public void onFinish(List<HomeContactSearchEntity> data) {
							if(!keyword.equals(et_content.getText().toString()))
								return;
							listview_result.setVisibility(View.VISIBLE);
							lin_search_history.setVisibility(View.GONE);
							searchDatas.clear();
							// A null reply is shown as an empty result list, not as a failure.
							if(data!=null)
								searchDatas.addAll(data);
							searchAdapter.notifyDataSetChanged();
						}
						@Override
						public void onFailed(String Message) {
							if(!keyword.equals(et_content.getText().toString()))
								return;
							searchDatas.clear();
							searchAdapter.notifyDataSetChanged();
							// A failure clears the old results and brings the history panel back
							// before the toast shows the service message.
							listview_result.setVisibility(View.GONE);
							lin_search_history.setVisibility(View.VISIBLE);
							ToastHelper.showMsg(HomeContactSearchActivity.this, Message, false);
						}
					});
		}else{
			searchDatas.clear();
			searchAdapter.notifyDataSetChanged();
			listview_result.setVisibility(View.GONE);
			lin_search_history.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.lin_org:
			isSelectFromPhoneContact = false;
			lin_org.setSelected(true);
			lin_contact.setSelected(false);
			break;
		case R.id.lin_contact:
			isSelectFromPhoneContact = true;
			lin_org.setSelected(false);
			lin_contact.setSelected(true);
			break;
		}
	}
	@Override
	void backClicked() {
		// A visible loading indicator takes the first back press; only without one is the
		// BaseActivity flag isBackAllowed set.
		if (isShowingLoading()) {
			hideLoading();
		} else {
			isBackAllowed = true;
		}
	}
}
