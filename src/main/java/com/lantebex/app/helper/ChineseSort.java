/*
 * Orders contacts by their pinyin strings using English collation, so Chinese names sort
 * alphabetically by romanization.
 */
package com.lantebex.app.helper;

import com.lantebex.app.entity.ContactPerson;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ChineseSort implements Comparator<ContactPerson>{

	/**
	 * Sorts the given list in place and returns that same list.
	 */
	public static List<ContactPerson> sort(List<ContactPerson> list){
		
		ChineseSort comp=new ChineseSort();
		Collections.sort(list, comp);
		
		return list;
	}

	@Override
	public int compare(ContactPerson person1, ContactPerson person2) {

		
		String pinyin1 = person1.getPinyin();
		String pinyin2 = person2.getPinyin();
		
		//按英文排序规则比较拼音
		return Collator.getInstance(Locale.ENGLISH).compare(pinyin1, pinyin2);		
	}
}
