/*
 * Orders users by first letter, with "#" after every letter, which matches SideBar's A–Z then #
 * order. Users with the same first letter are ordered by full pinyin, ignoring case.
 */
package com.suse.contact;

import com.d4p.ypp.entity.Users;

import java.util.Comparator;

/**
 * 按首字母排序，"#" 排在最后；首字母相同时按拼音排序
 */
public class PinyinComparator implements Comparator<Users> {

	@Override
	public int compare(Users lhs, Users rhs) {
		if (lhs.getFirstPinYin().equals(rhs.getFirstPinYin())) {
			return lhs.getPinYin().compareToIgnoreCase(rhs.getPinYin());
		} else if (lhs.getFirstPinYin().equals("#")) {
			return 1;
		} else if (rhs.getFirstPinYin().equals("#")) {
			return -1;
		} else {
			// A plain, case-sensitive String comparison of the first letters.
			return lhs.getFirstPinYin().compareTo(rhs.getFirstPinYin());
		}
	}
}
