/*
 * Lists the phone's contacts that the red-packet service accepts and returns the chosen contact's
 * mobile number to the calling activity. initView reads the local contact list through
 * ContactInfo, hooks the letter side bar to the list, and then calls checkSendPacket.
 * checkSendPacket sends those contacts to RedpacketsService. On success it builds a
 * ContactsAdapter from the returned list, or closes the screen with a message if the list is
 * empty. Tapping a contact's name or status label checks the number, sets result code 1002 with a
 * "phoneNum" extra, and finishes. The side bar relies on the adapter's per-row section letters to
 * jump to the first row of a letter.
 */
package com.melrivex.colourlifepmnew.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ender.android.stickylistheaders.SideBar;
import com.melrivex.colourlifepm.ui.contacts.Alpha;
import com.melrivex.colourlifepm.ui.contacts.ContactInfo;
import com.melrivex.colourlifepm.ui.contacts.ContactsEntity;
import com.lantebex.app.helper.Formats;
import com.lantebex.app.helper.Tool;
import com.lantebex.app.wcf.RedpacketsService;
import com.lantebex.app.wcf.listener.GetOneRecordListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 联系人列表
 */
public class RedpacketsContactsActivity extends BaseActivity {

    private Tool tool;
    /**
     * 联系人显示列表
     */
    private ListView mListView;
    /**
     * 快速索引条
     */
    private SideBar sideBar;
    /**
     * ListView 的适配器
     */
    private ContactsAdapter contactsAdapter = null;
    /**
     * 存放联系人的列表
     */
    private List<ContactsEntity> mContacts;
    /**
     * Created lazily in checkSendPacket and built on the application context.
     */
    private RedpacketsService redpacketsService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redpackets_contacts);
        initPublic();
        initView();
    }

    private void initPublic() {
        TextView titleTextView = (TextView) findViewById(R.id.title_name);
        titleTextView.setText(R.string.share_contacts_title);
        View leftView = findViewById(R.id.lin_back);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    private void initView() {
        tool = new Tool(this);
        mListView = (ListView) findViewById(R.id.contacts_listView_contact);
        ContactInfo contactInfo = new ContactInfo(this);
        // This is the full local list. Only the list returned by the service is displayed.
        mContacts = contactInfo.GetContactList(false);
        sideBar = (SideBar) findViewById(R.id.contacts_sidebar);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // the adapter exists only after the contacts have been loaded
                if (contactsAdapter == null)
                    return;
                // The touched letter's char is widened to int and matched against each row's
                // uppercased section letter. -1 means no row has that letter, and the list is left
                // where it is.
                int position = contactsAdapter.getPositionForSection(s.charAt(0));
                if (position != -1)
                    mListView.setSelection(position);
            }
        });
        // The side bar is wired before this call, which is why its handler returns early until the
        // service responds and the adapter is set.
        checkSendPacket();
    }

    private void checkSendPacket() {
        if (redpacketsService == null)
            redpacketsService = new RedpacketsService(getApplicationContext());
        tool.showProgressDialog(true);
        redpacketsService.checkSendPacket(mContacts, new GetOneRecordListener<List<ContactsEntity>>() {
            @Override
            public void onFinish(List<ContactsEntity> contacts) {
                if (tool.isProgressing())
                    tool.showProgressDialog(false);
                // An empty result ends the screen entirely, because there is nobody to pick.
                if (contacts.size() != 0) {
                    contactsAdapter = new ContactsAdapter(RedpacketsContactsActivity.this, contacts);
                    mListView.setAdapter(contactsAdapter);
                } else {
                    tool.showMsgCenter("通讯录中未识别到同事");
                    finish();
                }
            }

            @Override
            public void onFailed(String Message) {
                if (tool.isProgressing())
                    tool.showProgressDialog(false);
                // On failure the screen stays open with an empty list, and only the message is
                // shown.
                tool.showMsgCenter(Message);
            }
        });
    }

    @Override
    void backClicked() {
        isBackAllowed = true;
    }

    public class ContactsAdapter extends BaseAdapter implements SectionIndexer {

        private LayoutInflater mInflater;
        private List<ContactsEntity> contacts = new ArrayList<>();
        private String[] sections;
        private HashMap<String, Integer> alphaIndexer;
        private Tool tool;
        private Context context;

        /**
         * One section entry is stored per contact, not per letter, so sections[i] is row i's
         * letter. Contacts sharing a letter repeat it, e.g. rows A, A, B give ["A","A","B"].
         */
        public ContactsAdapter(Context context, List<ContactsEntity> lists) {
            this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.contacts = lists;
            alphaIndexer = new HashMap<>();
            sections = new String[lists.size()];
            for (int index = 0; index < lists.size(); index++) {
                String currentStr = Alpha.getAlpha(lists.get(index).getSort_Key());
                // A later row with the same letter overwrites the earlier one, so each letter ends
                // up mapped to its last index.
                alphaIndexer.put(currentStr, index);
                sections[index] = currentStr;
            }
            this.context = context;
            tool = new Tool(context);
        }

        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public ContactsEntity getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            // Recycled rows reuse the views cached in the ViewHolder tag. Every field is then set
            // again below, so no data from the previous contact remains.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.contacts_item1, null);
                holder.name = (TextView) convertView.findViewById(R.id.contacts_item_name);
                holder.contactId = (TextView) convertView.findViewById(R.id.contacts_item_contactId);
                holder.sortKey = (TextView) convertView.findViewById(R.id.contacts_item_alpha);
                holder.imgSeparator = (ImageView) convertView.findViewById(R.id.contacts_item_img_separator);
                holder.status = (TextView) convertView.findViewById(R.id.contacts_item_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ContactsEntity contact = contacts.get(position);
            holder.name.setText(contact.getName());
            holder.name.setClickable(true);
            // A new listener is attached on each bind so that a recycled row acts on the contact
            // it currently shows. The name and status labels behave identically.
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (Formats.isMobile(contact.getPhoneNumber())) {
                        String phoneNum = contact.getPhoneNumber();
                        Intent intent = new Intent();
                        intent.putExtra("phoneNum", phoneNum);
                        // setResult and finish act on the enclosing activity because the adapter
                        // is a non-static inner class.
                        setResult(1002, intent);
                        finish();
                    } else
                        tool.showMsgCenter("手机号码格式不对");
                }
            });

            // The layout may not contain this view, so it is only filled when found.
            if (holder.contactId != null) {
                holder.contactId.setText(contact.getContactId());
            }
            holder.status.setText(context.getString(R.string.share_redpackets));
            holder.status.setTextColor(context.getResources().getColor(R.color.red));
            holder.status.setClickable(true);
            holder.status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (Formats.isMobile(contact.getPhoneNumber())) {
                        String phoneNum = contact.getPhoneNumber();
                        Intent intent = new Intent();
                        intent.putExtra("phoneNum", phoneNum);
                        setResult(1002, intent);
                        finish();
                    } else
                        tool.showMsgCenter("手机号码格式不对");
                }
            });


            String currentStr = Alpha.getAlpha(contact.getSort_Key());
            // A letter header and separator appear only where the letter changes from the previous
            // row. The first row is compared with " ", so rows A, A, B show headers at rows 0 and
            // 2.
            String previewStr = (position - 1) >= 0 ? Alpha.getAlpha(contacts.get(position - 1).getSort_Key()) : " ";
            if (!previewStr.equals(currentStr)) {
                holder.sortKey.setVisibility(View.VISIBLE);
                holder.sortKey.setText(currentStr);
                holder.imgSeparator.setVisibility(View.VISIBLE);
            } else {
                holder.sortKey.setVisibility(View.GONE);
                holder.imgSeparator.setVisibility(View.GONE);
            }

            return convertView;
        }

        @Override
        public int getPositionForSection(int section) {
            // A linear scan returns the first row whose letter matches, e.g. section 'B' on
            // ["A","A","B"] gives 2. If no row matches it returns -1, which the side bar handler
            // ignores.
            for (int i = 0; i < getCount(); i++) {
                String sortStr = sections[i];
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }

        @Override
        public Object[] getSections() {
            return sections;
        }

        class ViewHolder {
            public TextView sortKey;
            public TextView name;
            public TextView contactId;
            public TextView status;
            public ImageView imgSeparator;
        }
    }


}
