/*
 * Reads the phone's contacts on a worker thread, sorts them with ChineseSort, and shows them in a
 * sticky-header list grouped by the uppercase first letter of each contact's pinyin. A side letter
 * bar jumps to the first row of the touched letter. Tapping a row returns the mobile number when a
 * caller started this screen for a result; otherwise it opens a detail screen. The activity owns
 * allContactList and hands the same instance to the adapter. The handler refills that list on the
 * main thread and then refreshes the adapter.
 */
package com.melrivex.colourlifepmnew.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ender.android.stickylistheaders.SideBar;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.melrivex.colourlifepmnew.R;
import com.lantebex.app.entity.ContactPerson;
import com.lantebex.app.helper.ChineseSort;
import com.lantebex.app.helper.ContactHelper;
import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.helper.ToastHelper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class SelectFriendFromContactsActivity extends BaseActivity implements View.OnClickListener {
	/** 电话通讯录*/
	private StickyListHeadersListView listView;
	private SideBar sideBar;
	private ContactsAdaper adaper;
	/**
	 * The adapter keeps this exact list, so new data must be cleared and added into it; assigning
	 * a new list here would leave the adapter showing the old one.
	 */
	private List<ContactPerson> allContactList = new ArrayList<ContactPerson>();
	private LinearLayout lin_back; // 返回
	private TextView tv_title; // 界面标题
	private LinearLayout lin_search;

	private static final String TAG = "SelectFriendFromContactsActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_friend_from_contacts_activity);
		// Creates the adapter that the handler refreshes once the worker thread posts its result.
		prepareView();
		showLoading(getResources().getString(
				R.string.isbeing_read_addressbook));
		// Reading contacts can be slow, so it runs off the main thread; its only way back is the
		// message sent to the handler.
		Thread thread = new Thread(runnable);
		thread.start();

	}

	/**
	 * Runs off the main thread. It reads and sorts the contacts and hands them to the handler, which
	 * puts them into the list the adapter holds and calls notifyDataSetChanged on the main thread.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			List<ContactPerson> datas = null;
			try {
				// Any exception leaves datas null, which is reported below as what 1, the same as
				// a null result.
				datas = ContactHelper.getPhoneContacts(SelectFriendFromContactsActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// An obtained message starts with what 0, so only the failure branch needs to set it.
			Message message = handler.obtainMessage();
			if (datas != null) {
				// Sorting happens here on the worker thread, before the list reaches the UI.
				ChineseSort.sort(datas);
				message.obj = datas;
			} else {
				message.what = 1;
			}
			handler.sendMessage(message);
		}
	};

	// 读取结果回到主线程：无结果时提示，然后刷新列表
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 1 means the read failed or gave null: a toast is shown and the list is left as
			// it was. An empty list still goes to the else branch and shows no toast.
			if (msg.what == 1) {
				ToastHelper.showMsg(getApplicationContext(), getResources()
						.getString(R.string.isnull_addressbook), true);
			} else {
				allContactList.clear();
				allContactList.addAll((List<ContactPerson>) msg.obj);
			}
			// Runs in both branches, so the loading indicator is hidden even when nothing was
			// read.
			adaper.notifyDataSetChanged();
			hideLoading();
		}
	};

	private void prepareView() {
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		lin_back.setOnClickListener(this);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("通讯录");
		
		lin_search = (LinearLayout) findViewById(R.id.lin_search);
		lin_search.setOnClickListener(this);
		
		// 首字母索引
		listView = (StickyListHeadersListView) findViewById(R.id.import_new_member_contacts_lists);
		adaper = new ContactsAdaper(getApplicationContext(), allContactList);
		listView.setAdapter(adaper);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ContactPerson contactPerson = adaper.getItem(position);
				// getCallingActivity is non-null only when the caller used startActivityForResult.
				// In that case the mobile number is returned as "tel" and no detail screen opens.
				if (getCallingActivity() != null) {
					setResult(RESULT_OK, new Intent().putExtra("tel", contactPerson.getMobile()));
					finish();
					return;
				}

				Intent intentDetail = new Intent(SelectFriendFromContactsActivity.this,
						HomePhoneContactDetailActivity.class);
				// The photo travels as PNG bytes in "photoByte", with "isHasPhoto" telling the
				// detail screen whether to look for it.
				if (contactPerson.getBitmapDate() != null) {
					intentDetail.putExtra("isHasPhoto", true);
					intentDetail.putExtra("photoByte",
							Bitmap2Bytes(contactPerson.getBitmapDate()));
				} else {
					intentDetail.putExtra("isHasPhoto", false);
				}

				// The copy carries only name, mobile and pinyin, so the bitmap is not put into the
				// contact extra.
				ContactPerson contactCopy = new ContactPerson();
				contactCopy.setMembername(contactPerson.getMembername());
				contactCopy.setMobile(contactPerson.getMobile());
				contactCopy.setPinyin(contactPerson.getPinyin());
				intentDetail.putExtra("contactPerson", contactCopy);
				startActivity(intentDetail);
			}
		});

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// Only the first character of the touched letter is used; -1 means no row has that
				// letter, so the list stays where it is.
				int position = adaper.getPositionForSection((s.charAt(0)));
				if (position != -1) {
					listView.setSelection(position);
				}
			}
		});

	}

	/**
	 * PNG is lossless, so the quality value 100 has no effect on the output bytes.
	 */
	private byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_back:
			// Tells a caller that started this screen for a result that no number was chosen.
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.lin_search:
			Intent intentSearch = new Intent(SelectFriendFromContactsActivity.this,
					HomeContactSearchActivity.class);
			intentSearch.putExtra("isOnlyShowHistory", true);
			startActivity(intentSearch);
			break;

		default:
			break;
		}
	}

	// 为联系人设置拼音首字母，非字母时为"#"
	public static void GetPinYin(List<ContactPerson> contactPerson) {
		if (contactPerson != null) {
			for (ContactPerson person : contactPerson) {
				person.setPinyin("#");
				if (person.getMembername().trim().length() > 0) {
					String pinyin = converterToPinYin(person.getMembername());
					if (pinyin.length() > 0) {
						Log.i(TAG, pinyin);
						char first = pinyin.toUpperCase().charAt(0);
						if (Character.isLetter(first)) {
							person.setPinyin(first + "");
						}
					}

				}
			}
		}

	}

	/**
	 * Characters above 128 in the range 0x4E00–0x9FA5 become their first pinyin reading, in
	 * uppercase with no tone and ü written as v. Other non-ASCII characters become "?", ASCII
	 * lowercase is uppercased, and everything else is kept. For example, "li雷" gives "LILEI". A
	 * format exception empties the whole result, so GetPinYin keeps "#".
	 */
	private static String converterToPinYin(String hanZi) {
		String pinyinStr = "";
		char[] nameChar = hanZi.toCharArray();
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		defaultFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
		try {
			for (int i = 0; i < nameChar.length; i++) {
				if (nameChar[i] > 128) {
					if (nameChar[i] >= 0x4e00 && nameChar[i] <= 0x9FA5) {
						pinyinStr += PinyinHelper.toHanyuPinyinStringArray(
								nameChar[i], defaultFormat)[0];
					} else {
						pinyinStr += "?";
					}
				} else {
					if (nameChar[i] >= 'a' && nameChar[i] <= 'z') {
						pinyinStr += Character.toUpperCase(nameChar[i]);
					} else {
						pinyinStr += nameChar[i];
					}
				}
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			pinyinStr = "";
		}
		return pinyinStr;
	}

	/**
	 * ListView adapter
	 */
	private class ContactsAdaper extends BaseAdapter implements
			StickyListHeadersAdapter {

		Context context;
		List<ContactPerson> datas;
		LayoutInflater inflater;

		public ContactsAdaper(Context context, List<ContactPerson> datas) {
			this.context = context;
			this.datas = datas;
			inflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public ContactPerson getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			ContactPerson contactPerson = datas.get(position);
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.contacts_item, null);
				viewHolder.textView = (TextView) convertView
						.findViewById(R.id.contacts_phonename);
				viewHolder.tv_separaor = (TextView) convertView
						.findViewById(R.id.tv_separaor);
				viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// With two rows "A" then "A", the separator shows. With "A" then "B", it is hidden
			// because B's header marks the break. It shows when the next row's first character is
			// outside A–Z. The last row never shows it.
			if (datas.size() > position + 1) {
				if (contactPerson.getPinyin().toUpperCase().charAt(0) == datas
						.get(position + 1).getPinyin().toUpperCase().charAt(0)) {
					viewHolder.tv_separaor.setVisibility(View.VISIBLE);
				} else if (datas.get(position + 1).getPinyin().toUpperCase()
						.charAt(0)
						- 'Z' <= 0
						&& datas.get(position + 1).getPinyin().toUpperCase()
								.charAt(0)
								- 'A' >= 0) {
					viewHolder.tv_separaor.setVisibility(View.GONE);
				} else {
					viewHolder.tv_separaor.setVisibility(View.VISIBLE);
				}
			} else {
				viewHolder.tv_separaor.setVisibility(View.GONE);
			}

			
			viewHolder.textView.setText(contactPerson.getMembername());
			
			// Rows are recycled, so the default image must be set explicitly or a previous
			// contact's photo would remain.
			Bitmap bitmap = contactPerson.getBitmapDate();
			if (bitmap != null) {
				viewHolder.iv_image.setImageBitmap(bitmap);
			} else {
				viewHolder.iv_image.setImageResource(R.drawable.default_header1);
			}

			return convertView;
		}

		class ViewHolder {
			TextView tv_separaor;
			TextView textView;
			ImageView iv_image;
		}

		@Override
		public View getHeaderView(int position, View convertView,
				ViewGroup parent) {
			HeaderViewHolder holder;
			ContactPerson contactPerson = datas.get(position);

			if (convertView == null) {
				holder = new HeaderViewHolder();
				convertView = inflater.inflate(R.layout.member_list_header,
						parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (HeaderViewHolder) convertView.getTag();
			}
			// set header text as first char of the pinyin
			String headerText = contactPerson.getPinyin();
			// Null or empty pinyin becomes "#", and any first character outside A–Z also becomes
			// '#'. For example, "z" shows as 'Z'.
			if(headerText == null){
				headerText = "";
			}
			if (StringUtils.isEmpty(headerText)) {
				headerText = "#";
			}
			char firstLetter = headerText.toUpperCase().charAt(0);
			if (firstLetter < 'A' || firstLetter > 'Z') {
				firstLetter = '#';
			}
			holder.text.setText(firstLetter + "");

			return convertView;
		}

		@Override
		public long getHeaderId(int position) {
			// Uses the same mapping as getHeaderView so that the id and the header text agree. The
			// char is returned as a number: 'A' gives 65 and '#' gives 35.
			ContactPerson contactPerson = datas.get(position);

			String headerText = contactPerson.getPinyin();
			if(headerText == null){
				headerText = "";
			}
			if (StringUtils.isEmpty(headerText)) {
				headerText = "#";
			}
			char firstLetter = headerText.toUpperCase().charAt(0);// 得到的字符转为大写字母再返回
			if (firstLetter < 'A' || firstLetter > 'Z') {
				firstLetter = '#';
			}
			return firstLetter;
		}

		/**
		 * 根据ListView的当前位置获取分类的首字母的Char ascii值
		 */
		public int getSectionForPosition(int position) {
			// Returns the raw first character, without the uppercasing or '#' mapping used
			// elsewhere.
			return datas.get(position).getPinyin().charAt(0);
		}

		/**
		 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
		 */
		public int getPositionForSection(int section) {
			// Scans from the top and returns the first row whose mapped letter equals section, so
			// the side bar lands on the start of that letter's group.
			for (int i = 0; i < getCount(); i++) {
				String sortStr = datas.get(i).getPinyin();
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar < 'A' || firstChar > 'Z') {
					firstChar = '#';
				}

				if (firstChar == section) {
					return i;
				}
			}

			return -1;
		}

		class HeaderViewHolder {
			TextView text;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// Drops any result message still queued, so handleMessage does not touch the adapter
			// after the activity is destroyed.
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	void backClicked() {
		// Sets the isBackAllowed flag inherited from BaseActivity.
		isBackAllowed = true;
	}

}
