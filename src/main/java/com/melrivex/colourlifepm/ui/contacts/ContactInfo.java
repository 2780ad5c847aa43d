/*
 * Reads the phone's contacts from the ContactsContract phone table into ContactsEntity objects,
 * one per stored number.
 */
package com.melrivex.colourlifepm.ui.contacts;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.List;

public class ContactInfo {
	private Context context;

	public ContactInfo(Context context) {
		this.context = context;
	}

	/** 读取手机通讯录，每个号码一项，按sort_key排序；onlyMobile为true时只取手机号码 */
	public List<ContactsEntity> GetContactList(boolean onlyMobile) {
		List<ContactsEntity> list = new ArrayList<ContactsEntity>();
		// Columns are read back by index 0–3 in this projection's order, so the two must change
		// together; the query needs the READ_CONTACTS permission.
		Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.SORT_KEY_PRIMARY },
				onlyMobile ? Phone.TYPE + "=?" : null,
				onlyMobile ? new String[] { String.valueOf(Phone.TYPE_MOBILE) } : null,
				Phone.SORT_KEY_PRIMARY);
		// A null cursor yields an empty list.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String number = cursor.getString(2);
				// Rows without a number are skipped; spaces and dashes are removed, e.g. "021-1234
				// 5678" becomes "02112345678".
				if (number != null) {
					list.add(new ContactsEntity(cursor.getString(0), cursor.getString(1),
							number.replaceAll("[\\s-]", ""), cursor.getString(3)));
				}
			}
			cursor.close();
		}
		return list;
	}
}
