/*
 * Validates mainland resident ID numbers of 18 or 15 characters after trimming, with verify as the
 * only entry point. Both lengths must pass the region-prefix lookup and the birth-date check in
 * isValidBirthday. Only the 18-character form also recomputes a weighted checksum over its first
 * 17 digits and compares it with the last character. Null and any other length are rejected.
 */
package com.quavalor.p2papp.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 居民身份证号校验：18 位（地区码、出生日期、校验码，末位 X 大小写均可）和 15 位旧号码（地区码、出生日期）
 */
public class IDCardUtil {

	/** 省级行政区代码（号码前两位） */
	private static final Set<String> PROVINCE_CODES = new HashSet<String>(Arrays.asList(
			"11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34", "35",
			"36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54",
			"61", "62", "63", "64", "65", "71", "81", "82", "91"));

	/** 前 17 位的加权因子 */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

	/** 加权和模 11 对应的校验码 */
	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	public static boolean verify(String idNo) {
		if (idNo == null) {
			return false;
		}
		String id = idNo.trim();
		if (id.length() == 18) {
			// The regex guarantees the first 17 characters are digits, so the charAt(i) - '0'
			// arithmetic in the checksum loop always yields 0 to 9.
			if (!id.matches("\\d{17}[\\dXx]")) {
				return false;
			}
			if (!PROVINCE_CODES.contains(id.substring(0, 2))) {
				return false;
			}
			// Characters 6 to 13 hold the birth date as yyyyMMdd.
			if (!isValidBirthday(id.substring(6, 14))) {
				return false;
			}
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (id.charAt(i) - '0') * WEIGHTS[i];
			}
			// sum % 11 is always 0 to 10, which indexes the eleven CHECK_CODES entries;
			// toUpperCase lets a trailing lowercase x match 'X'.
			return CHECK_CODES[sum % 11] == Character.toUpperCase(id.charAt(17));
		} else if (id.length() == 15) {
			if (!id.matches("\\d{15}")) {
				return false;
			}
			if (!PROVINCE_CODES.contains(id.substring(0, 2))) {
				return false;
			}
			// 15 位号码的出生年份为 19yy
			return isValidBirthday("19" + id.substring(6, 12));
		}
		return false;
	}

	/**
	 * yyyyMMdd 是真实存在的日期，且在 1900 年之后、今天之前
	 */
	private static boolean isValidBirthday(String birthday) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		sdf.setLenient(false);
		try {
			Date date = sdf.parse(birthday);
			// Formatting the parsed date and comparing it with the input rejects any string that
			// parses but does not print back exactly the same.
			if (!sdf.format(date).equals(birthday)) {
				return false;
			}
			int year = Integer.parseInt(birthday.substring(0, 4));
			// The parsed date is midnight, so today's date itself passes the not-after-now test.
			return year >= 1900 && !date.after(new Date());
		} catch (ParseException e) {
			return false;
		}
	}
}
