/*
 * Static helpers that check strings against fixed formats (phone, 18-character ID, email) and mask
 * or reformat them for display. The validators trim before matching and return false on null,
 * while blurIdCardNo and short phone numbers go through blurNumForNM.
 */
package com.quavalor.p2papp.utils;

import java.math.BigDecimal;

/**
 * 字符串校验与掩码工具
 */
public class StringUtil {

	/**
	 * null、空串或只含空白时返回 true
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/**
	 * 大陆手机号：1 开头的 11 位数字，第二位 3-9
	 */
	public static boolean isLegalPhoneNum(String phone) {
		if (phone == null) {
			return false;
		}
		return phone.trim().matches("1[3-9]\\d{9}");
	}

	/**
	 * 保留前 n 位和后 m 位，中间每位替换为 "*"；长度不足 n+m 时原样返回
	 */
	public static String blurNumForNM(int n, int m, String str) {
		if (str == null) {
			return "";
		}
		int len = str.length();
		// Negative counts, or a string no longer than n+m, come back unchanged, so with n=4 and
		// m=4 an 8-character value is not masked.
		if (n < 0 || m < 0 || len <= n + m) {
			return str;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(str.substring(0, n));
		// Example: n=3, m=4 and "13312341236" (length 11) get 11-3-4 = 4 stars, giving
		// "133****1236".
		for (int i = n; i < len - m; i++) {
			sb.append('*');
		}
		sb.append(str.substring(len - m));
		return sb.toString();
	}

	/**
	 * 手机号掩码，如 "133****1236"
	 */
	public static String blurPhoneNo(String phone) {
		if (phone == null) {
			return "";
		}
		// Shorter input keeps its first 3 characters and stars the rest, e.g. "12345" becomes
		// "123**"; 3 characters or fewer come back unchanged.
		if (phone.length() < 11) {
			return blurNumForNM(3, 0, phone);
		}
		// Input of 11 or more characters always shows exactly four stars, however many characters
		// they replace.
		return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
	}

	/**
	 * 身份证号掩码：保留前 4 位和后 4 位
	 */
	public static String blurIdCardNo(String idCard) {
		return blurNumForNM(4, 4, idCard);
	}

	/**
	 * 18 位身份证号格式：17 位数字加 1 位数字或 X（大小写均可）
	 */
	public static boolean isLegalIdNum(String idNum) {
		if (idNum == null) {
			return false;
		}
		String str = idNum.trim();
		return str.matches("\\d{17}[\\dXx]");
	}

	/**
	 * 邮箱格式
	 */
	public static boolean isLegalMailAddress(String mail) {
		if (mail == null) {
			return false;
		}
		return mail.trim().matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}");
	}

	/**
	 * 金额显示：整数去掉 ".0"（"9900.0" → "9900"），有小数时保留两位；无法解析时原样返回
	 */
	public static String rawIntStr2IntStr(String str) {
		if (isBlank(str)) {
			return "";
		}
		try {
			BigDecimal b = new BigDecimal(str.trim());
			// Zero and values with no fractional digits after stripping zeros get scale 0,
			// dropping ".0"; anything else rounds half-up to two places, e.g. "3.145" gives "3.15"
			// and "2.5" gives "2.50".
			if (b.signum() == 0 || b.stripTrailingZeros().scale() <= 0) {
				return b.setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
			}
			return b.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
		} catch (Exception e) {
			return str;
		}
	}
}
