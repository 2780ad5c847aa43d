/*
 * Value holder for one contact number: contact id, display name, phone number and sort key. All
 * are set once in the constructor and only read through getters.
 */
package com.melrivex.colourlifepm.ui.contacts;

public class ContactsEntity {
	private String contactId;
	private String name;
	private String phoneNumber;
	private String sort_Key;

	public ContactsEntity(String contactId, String name, String phoneNumber, String sort_Key) {
		this.contactId = contactId;
		this.name = name;
		this.phoneNumber = phoneNumber;
		this.sort_Key = sort_Key;
	}

	public String getContactId() {
		return contactId;
	}

	public String getName() {
		return name;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getSort_Key() {
		return sort_Key;
	}
}
