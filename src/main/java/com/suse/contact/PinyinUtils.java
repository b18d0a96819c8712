/*
 * Turns text into pinyin one character at a time with pinyin4j, so names can be sorted and grouped
 * by letter.
 */
package com.suse.contact;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {
	/**
	 * 汉字转成小写无声调的拼音（多音字取第一个读音），字母、数字等其它字符原样保留。
	 * 例如 "北京2" 得到 "beijing2"。
	 */
	public static String getPingYin(String text) {
		// Lower case, no tone marks, and ü written as v.
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			String[] pinyin = null;
			// Only the range U+4E00 to U+9FA5 is looked up. Any other character is copied
			// unchanged.
			if (Character.toString(c).matches("[\\u4E00-\\u9FA5]")) {
				try {
					pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			}
			// pinyin is null or empty when the character is outside that range, has no reading, or
			// the format throws. The character itself is kept then.
			if (pinyin != null && pinyin.length > 0) {
				// The first reading is used for a character with several readings.
				sb.append(pinyin[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
