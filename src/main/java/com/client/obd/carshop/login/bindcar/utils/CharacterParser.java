/*
 * A lazily created singleton converts text to toneless lowercase pinyin, with ü written as v.
 * Characters in BRAND_READINGS get their fixed reading. Other Chinese characters get the first
 * reading pinyin4j returns, and anything without one is kept as it is.
 */
package com.client.obd.carshop.login.bindcar.utils;

import java.util.HashMap;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音,用于品牌的排序和字母索引
 */
public class CharacterParser {

	/**
	 * 多音字在品牌名中的读音(拼音库给出的第一个读音不对的),如长城,长安,厦门金龙
	 */
	private static final Map<Character, String> BRAND_READINGS = new HashMap<Character, String>();
	static {
		BRAND_READINGS.put('长', "chang");
		BRAND_READINGS.put('厦', "xia");
	}

	private static CharacterParser sInstance;
	private final HanyuPinyinOutputFormat mFormat;

	private CharacterParser() {
		mFormat = new HanyuPinyinOutputFormat();
		mFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		mFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		mFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * Synchronized so two threads cannot each create an instance on first use.
	 */
	public static synchronized CharacterParser getInstance() {
		if (sInstance == null) {
			sInstance = new CharacterParser();
		}
		return sInstance;
	}

	/**
	 * 取一段文字的拼音,汉字换成其读音,其他字符不变
	 */
	public String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			// Checked before the library, so "长城" gives "changcheng" with the fixed reading for 长.
			if (BRAND_READINGS.containsKey(c)) {
				buffer.append(BRAND_READINGS.get(c));
				continue;
			}
			String[] pinyin = null;
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, mFormat);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// 输出格式固定,不会出现
			}
			// pinyin4j returns null for characters that are not Chinese, so e.g. "A4" passes
			// through unchanged.
			if (pinyin != null && pinyin.length > 0) {
				buffer.append(pinyin[0]);
			} else {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}
}
