/*
 * Reads the phone's contacts into ContactPerson objects, one for each phone number row. It then
 * hands the whole list to SelectFriendFromContactsActivity.GetPinYin before returning it.
 */
package com.lantebex.app.helper;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import com.lantebex.app.entity.ContactPerson;
import com.melrivex.colourlifepmnew.activity.SelectFriendFromContactsActivity;

import java.util.ArrayList;
import java.util.List;

public class ContactHelper {

	/** 读取手机通讯录（姓名、号码、头像、拼音首字母），没有联系人时返回null */
	public static List<ContactPerson> getPhoneContacts(Context context) {
		ContentResolver resolver = context.getContentResolver();
		// Column indexes below follow this projection: 0 is the contact id, 1 the name, 2 the
		// number and 3 the photo id.
		Cursor cursor = resolver.query(Phone.CONTENT_URI,
				new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_ID }, null, null, null);
		if (cursor == null) {
			return null;
		}
		List<ContactPerson> list = new ArrayList<ContactPerson>();
		try {
			while (cursor.moveToNext()) {
				String number = cursor.getString(2);
				if (number == null) {
					continue;
				}
				ContactPerson person = new ContactPerson();
				String name = cursor.getString(1);
				// A contact with no name is listed under its number.
				person.setMembername(name == null ? number : name);
				// Whitespace and hyphens are removed, so "138-0013 8000" becomes "13800138000".
				person.setMobile(number.replaceAll("[\\s-]", ""));
				// Only rows with a photo id above zero have their photo opened, using the contact
				// id.
				if (cursor.getLong(3) > 0) {
					person.setBitmapDate(BitmapFactory.decodeStream(Contacts.openContactPhotoInputStream(resolver,
							ContentUris.withAppendedId(Contacts.CONTENT_URI, cursor.getLong(0)))));
				}
				list.add(person);
			}
		} finally {
			// Closed even if decoding a photo throws.
			cursor.close();
		}
		// An empty result also returns null, so callers get null both when there is no cursor and
		// when there are no numbers.
		if (list.isEmpty()) {
			return null;
		}
		SelectFriendFromContactsActivity.GetPinYin(list);
		return list;
	}
}
