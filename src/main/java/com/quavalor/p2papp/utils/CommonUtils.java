/*
 * Static helpers shared across the app: lazy reading of the assets config file, toasts and logs, a
 * network check, number and date formatting, input checks, two SharedPreferences stores and an
 * expected-income calculation. The numeric helpers share cleanNumber, which strips 元, commas and %
 * before parsing. The ones that parse return a fallback ("0.00", 0, true or the input) instead of
 * throwing. URL is filled by getValue when the class first loads, so it is null if
 * ZKBCApplication.getInstance() is still null at that moment or the file can't be read.
 */
package com.quavalor.p2papp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.quavalor.p2papp.activity.Activity_InputInfo4;
import com.quavalor.p2papp.activity.ZKBCApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

/**
 * 公共工具类：配置、提示、日志、网络、金额与日期格式化、本地存储
 */
public class CommonUtils {

	/** 托管模式（第三方资金托管） */
	public static final String TUOGUAN = "tuoguan";
	/** 支付方式，托管模式下所有资金操作走第三方页面 */
	public static final String PAYTYPE = TUOGUAN;

	/** 联动优势 */
	public static final String LDYS = "ldys";
	/** 汇付天下 */
	public static final String HFTX = "hftx";
	/** 易宝 */
	public static final String YIBAO = "yibao";
	/** 第三方支付渠道：汇付天下（余额取 acctBal，绑卡走网页） */
	public static final String PAY_CHANNEL = HFTX;

	/** 登录密码是否 DES 加密后上传 */
	public static final boolean isEnableDES = false;
	/** 是否开启海外借款（外借标） */
	public static final boolean isEnableHWInvest = true;

	/** 配置文件（assets） */
	private static final String CONFIG_FILE = "config.properties";
	/** saveInfo 使用的 SharedPreferences 文件 */
	private static final String INFO_FILE = "p2papp_info";

	/**
	 * Loaded once and then cached; it stays null after a failed load, so the next getValue call
	 * tries again.
	 */
	private static Properties properties;

	/** 接口地址，以 "/" 结尾，后面直接拼接方法名 */
	public static final String URL = getValue("url");

	/**
	 * 读取 assets/config.properties 中的配置值，没有时返回 null
	 */
	public static synchronized String getValue(String key) {
		// Because the method is synchronized, two threads can't load the file at the same time,
		// and only the first successful call reads the asset.
		if (properties == null) {
			if (ZKBCApplication.getInstance() == null) {
				Log.e("CommonUtils", "Application 尚未创建，无法读取配置：" + key);
				return null;
			}
			Properties p = new Properties();
			InputStream in = null;
			try {
				in = ZKBCApplication.getInstance().getAssets().open(CONFIG_FILE);
				p.load(in);
				// Assigned only after load succeeds, so a partly read file is never cached.
				properties = p;
			} catch (IOException e) {
				Log.e("CommonUtils", "读取配置文件失败：" + e.getMessage());
				return null;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		String value = properties.getProperty(key);
		// Values are trimmed, so "abc " becomes "abc"; a missing key gives null.
		return value == null ? null : value.trim();
	}

	/**
	 * 短时提示，消息为空时不提示
	 */
	public static void showToast(Context context, String msg) {
		if (context == null || isEmpty(msg)) {
			return;
		}
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 判断字符串是否为空（null 或只含空白）
	 */
	public static boolean isEmpty(String str) {
		// Text made only of whitespace counts as empty, so "  " returns true.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 调试日志
	 */
	public static void e(String tag, String msg) {
		Log.e(tag == null ? "" : tag, msg == null ? "null" : msg);
	}

	/**
	 * 判断网络是否可用
	 */
	public static boolean isNetLink(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 保留两位小数（不带千分位），无法解析时返回 "0.00"
	 */
	public static String getTwoPoint(String str) {
		try {
			// For example, "1,234.5元" cleans to "1234.5" and prints as "1234.50", and 2.345 rounds
			// half up to "2.35".
			BigDecimal b = new BigDecimal(cleanNumber(str));
			return b.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
		} catch (Exception e) {
			return "0.00";
		}
	}

	/**
	 * 转换为 double，去掉"元"、","、"%"，空或无法解析时返回 0
	 */
	public static double changeToDouble(String str) {
		try {
			return Double.parseDouble(cleanNumber(str));
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Removes only 元, commas and %; any other unit text, such as "个月", makes the later parse fail.
	 */
	private static String cleanNumber(String str) {
		if (str == null) {
			return "";
		}
		return str.replace("元", "").replace(",", "").replace("%", "").trim();
	}

	/**
	 * 只保留数字和小数点，如 "10.00%" → "10.00"，"3个月" → "3"
	 */
	public static String getNumFromStr(String str) {
		if (str == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// Every dot is kept, so "1.2.3" stays "1.2.3", and changeToDouble then returns 0 for
			// it.
			if ((c >= '0' && c <= '9') || c == '.') {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 日期格式化：flag 为 1 时只显示日期 yyyy-MM-dd，为 2 时显示 yyyy-MM-dd HH:mm:ss。
	 * 接受 "yyyy-MM-dd HH:mm:ss"、"yyyy/MM/dd HH:mm:ss"、"yyyy-MM-dd" 或毫秒时间戳；空返回 ""，无法解析时原样返回
	 */
	public static String getDate(String date, int flag) {
		if (isEmpty(date)) {
			return "";
		}
		String str = date.trim();
		Date d = null;
		// Ten to thirteen digits are read as a timestamp; exactly ten are taken as seconds and
		// scaled, so 1500000000 becomes 1500000000000 ms.
		if (str.matches("\\d{10,13}")) {
			long time = Long.parseLong(str);
			if (str.length() == 10) {
				time = time * 1000;
			}
			d = new Date(time);
		} else {
			String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss",
					"yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd" };
			for (String pattern : patterns) {
				try {
					SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
					sdf.setLenient(false);
					d = sdf.parse(str);
					break;
				} catch (ParseException e) {
					// 尝试下一种格式
				}
			}
		}
		// Unparsable text comes back trimmed but otherwise unchanged.
		if (d == null) {
			return str;
		}
		// Any flag other than 1 gives the full date-time form.
		String pattern = flag == 1 ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss";
		return new SimpleDateFormat(pattern, Locale.CHINA).format(d);
	}

	/**
	 * 金额格式校验：非负数，整数部分不以多余的 0 开头，可带小数（小数位数由调用者另行判断）
	 */
	public static boolean isMoneyVerify(String money) {
		if (money == null) {
			return false;
		}
		// For example, "0.5" and "120" pass, while "01", "-1", "1." and "" fail.
		return money.trim().matches("(0|[1-9]\\d*)(\\.\\d+)?");
	}

	/**
	 * 标题过长时截取前 10 个字符加 "..."
	 */
	public static String getTitleSub(String title) {
		if (title == null) {
			return "";
		}
		if (title.length() > 10) {
			// Length counts UTF-16 chars, so a 12-character title becomes its first 10 plus "...".
			return title.substring(0, 10) + "...";
		}
		return title;
	}

	/**
	 * 读取 assets 下的整个文件，失败时返回空数组
	 */
	public static byte[] getData(Context context, String fileName) {
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Reads to the end in 4 KB chunks; a missing asset gives an empty array, not null.
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return new byte[0];
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 数值 value 不在 [start, end] 区间内时返回 true；无法解析时也返回 true
	 */
	public static boolean noBetweenTwo(String start, String end, String value) {
		try {
			double s = Double.parseDouble(cleanNumber(start));
			double e = Double.parseDouble(cleanNumber(end));
			double v = Double.parseDouble(cleanNumber(value));
			// Both bounds are inclusive: with start 100 and end 500, values 100 and 500 return
			// false and 99.9 returns true.
			return v < s || v > e;
		} catch (Exception e) {
			return true;
		}
	}

	/**
	 * 姓名校验：2-20 个汉字，可含间隔号"·"
	 */
	public static boolean isLegalName(String name) {
		if (name == null) {
			return false;
		}
		String str = name.trim();
		// The separator dot counts toward the length, so two characters joined by a dot have
		// length 3 and pass, while a single character fails.
		return str.length() >= 2 && str.length() <= 20
				&& str.matches("[\\u4e00-\\u9fa5]+([·•][\\u4e00-\\u9fa5]+)*");
	}

	/**
	 * 保存字符串信息（如 "UserInfo" 个人信息 JSON）
	 */
	public static void saveInfo(Context context, String key, String value) {
		// Uses the INFO_FILE store, which is separate from the caller-named files of
		// setSharedPreferencesString and from LockPatternService's file.
		SharedPreferences sp = context.getSharedPreferences(INFO_FILE, Context.MODE_PRIVATE);
		sp.edit().putString(key, value).commit();
	}

	/**
	 * 读取 saveInfo 保存的信息，没有时返回 ""
	 */
	public static String getInfo(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(INFO_FILE, Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}

	/**
	 * 去掉小数部分，如 "3.0" → "3"
	 */
	public static String getIntNumber(String str) {
		if (str == null) {
			return "";
		}
		String s = str.trim();
		int index = s.indexOf('.');
		// Truncates rather than rounds, so "3.9" gives "3"; text without a dot comes back trimmed.
		if (index >= 0) {
			s = s.substring(0, index);
		}
		return s;
	}

	/**
	 * 扁平 JSON 转为 HashMap，解析失败返回 null
	 */
	public static HashMap<String, String> getHashMap(String data) {
		// Delegates to a static method on Activity_InputInfo4, so this utility depends on that
		// activity class.
		return Activity_InputInfo4.getHashMap(data);
	}

	/**
	 * 金额显示格式：去掉多余的小数 0，如 "8000.00" → "8000"，"8000.50" → "8000.5"
	 */
	public static String changeValuePattern(String value) {
		if (isEmpty(value)) {
			return "";
		}
		try {
			BigDecimal b = new BigDecimal(cleanNumber(value));
			if (b.signum() == 0) {
				return "0";
			}
			// For example, "1,200.50元" gives "1200.5". toPlainString keeps 8000.00 as "8000", not
			// the "8E+3" that stripTrailingZeros alone would print.
			return b.stripTrailingZeros().toPlainString();
		} catch (Exception e) {
			return value;
		}
	}

	/**
	 * 保存字符串到指定的 SharedPreferences 文件
	 */
	public static void setSharedPreferencesString(Context context, String fileName,
			String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		sp.edit().putString(key, value).commit();
	}

	/**
	 * 读取 setSharedPreferencesString 保存的字符串，没有时返回 ""
	 */
	public static String getSharedPreferencesString(Context context, String fileName, String key) {
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}

	/**
	 * 密码不含空白字符时返回 true
	 */
	public static boolean isMatch(String pwd) {
		// Only whitespace is rejected, so an empty string passes and returns true.
		if (pwd == null) {
			return false;
		}
		for (int i = 0; i < pwd.length(); i++) {
			if (Character.isWhitespace(pwd.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 计算预期收益（元，两位小数）
	 * 
	 * @param amount
	 *            投资金额
	 * @param deadline
	 *            期限，为空时使用 term
	 * @param rate
	 *            年利率（%），如 "9.6"
	 * @param term
	 *            期限，如 "12个月"、"30天"
	 * @param repaytype
	 *            还款方式，"等额本息" 按月等额本息计算，其他按单利计算
	 */
	public static String countWithInvestmentDetail(String amount, String deadline,
			String rate, String term, String repaytype) {
		double principal = changeToDouble(amount);
		// For example, a rate of "9.6%" gives 0.096.
		double yearRate = changeToDouble(getNumFromStr(rate)) / 100;
		String period = isEmpty(deadline) ? term : deadline;
		double count = changeToDouble(getNumFromStr(period));
		double income;
		// A period containing 天 uses daily simple interest whatever the repaytype: 10000 at 9.6%
		// for "30天" gives 10000*0.096*30/365 = 78.90.
		if (period != null && period.contains("天")) {
			// 按天计息，一年按 365 天
			income = principal * yearRate * count / 365;
		} else if (repaytype != null && repaytype.contains("等额本息")) {
			// Annuity formula: for 12000 at 12% over 12 months, monthRate is 0.01, pow is about
			// 1.1268, the monthly payment is about 1066.19 and income is about 794.23.
			double monthRate = yearRate / 12;
			// A zero rate or period returns 0 here, which also avoids dividing by pow - 1 = 0.
			if (monthRate == 0 || count == 0) {
				income = 0;
			} else {
				double pow = Math.pow(1 + monthRate, count);
				double monthPay = principal * monthRate * pow / (pow - 1);
				income = monthPay * count - principal;
			}
		} else {
			// Other repay types use monthly simple interest; for example, 10000 at 12% for "6个月"
			// gives 600.00.
			income = principal * yearRate * count / 12;
		}
		// getTwoPoint rounds half up to two places and turns NaN or infinity into "0.00".
		return getTwoPoint(String.valueOf(income));
	}
}
