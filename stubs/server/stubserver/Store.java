/*
 * Holds all data in memory, parsed by Gson from a JSON seed after every string starting with "@"
 * is turned into a date relative to load time. afterLoad then rebuilds repayment phases for loans
 * that are repaying or repaid, marks the seeded paid phases, copies each sold investment's
 * transfer time and sets each investment's share ratio and received sums. Lookups are linear scans
 * over the lists. pay checks the session and, except for account registration, that the payment
 * account is registered, then dispatches on the page name. The called operation moves balances and
 * writes money records, returning null on success or a message saying why it failed.
 */
package stubserver;

import java.io.File;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

/**
 * The state of the back-end stand-in (see StubServer): users, sessions, products, loans with
 * their repayment phases, investments, debts for sale, red packets, messages, points, collects,
 * money records, profile forms, uploaded files and verification codes, all in memory.
 * Seeded from stubs/server/seed.json; a date value "@-30" or "@+5 14:00:00" there means that
 * many days from the moment the seed is loaded. Every operation keeps the figures consistent
 * (progress, amounts left, balances, frozen money, received interest).
 */
public class Store {

	public static class User {
		public String id, loginname, password, tradepassword = "", phonenumber = "", email = "";
		public String realname = "", idcardnumber = "", payaccountstat = "未注册", isrealname = "0";
		public int roles = 1;
		public String cardno = "", bankid = "";
		public double balance;
		public String maxCash = "50000.00", minCash = "2.00";
		public int usableCashCount = 3;
		public int freezepoints;
		public String inviterId = "", inviteReward = "10", inviteWay = "0", regdate = "";
		public String childstatus = "无子女";
		public Map<String, String> personInfo, workInfo, financialInfo, contactInfo;
	}

	public static class Product {
		public String id, type, name, repaytype, amountlimitb, amountlimite;
		public double interestrateb, interestratee, borrowtermb, borrowterme;
		public String termunit;
		public double deposit, fees;
		public String appreq = "", appfile = "", productmerit = "";
	}

	public static class Phase {
		public int phasenumber;
		public String repaydate, paidtime;
		public double principal, interest;
		public boolean paid;
	}

	public static class Loan {
		public String id, title, type = "1", classify = "0", borrowerId, productId = "";
		public double amount, interest;
		public int termcount;
		/** "天" or "个月" */
		public String termunit = "个月";
		public String repaytype = "等额本息";
		public double beginamount = 100, increaseamount = 100, limitmoney;
		/** 审核中, 未开始, 投标中, 满标, 还款中, 已还款 */
		public String status;
		public String publishtime = "", endtime = "", disbursetime = "";
		public int overseas;
		public boolean recommend;
		public String use = "1", safetype = "本息保障", isWay = "0,1,2", isexperience = "", description = "";
		/** seed only: how many phases were already repaid */
		public int paidphases;
		public Map<String, String> enterprise;
		public int entpics;
		public List<Phase> phases = new ArrayList<Phase>();
	}

	public static class Invest {
		public String id, loanId, userId;
		public double amount, paid;
		public String time, couponId = "", originId = "", transferTime = "";
		public double ratio, receivedPrincipal, receivedInterest;
	}

	public static class Debt {
		/** the id of the investment on sale; the app calls it debtid / loanInvestorId */
		public String investId, sellerId, buyerId = "", status = "转让中", createtime, tradeTime = "";
		public double soldprice, fee;
	}

	public static class RedPacket {
		public String id, userId, name, way, userange = "全场通用", startdate, enddate, recievedate = "";
		public double amount, requirement;
		public boolean used;
	}

	public static class Message {
		public String id, userId, messagetype = "系统消息", content, sendtime, isread = "0";
	}

	public static class ScoreRow {
		public String userId, pointsname, time, status = "已发放";
		public int points;
	}

	public static class Goods {
		public String id, goodsname;
		public int points;
	}

	public static class Favorite {
		public String userId, loanId, time;
	}

	public static class MoneyRecord {
		public String id, userId, type, time, remark = "";
		public double amount, balance;
	}

	public static class Pic {
		public String id, userId, type, picname;
	}

	public static class Banner {
		public String id, title, content;
	}

	public static class LoanUse {
		public String id, name, valstring;
	}

	public static class Session {
		public String id, userId;
		public boolean ended;
	}

	public List<User> users = new ArrayList<User>();
	public List<Product> products = new ArrayList<Product>();
	public List<LoanUse> loanUses = new ArrayList<LoanUse>();
	public List<Loan> loans = new ArrayList<Loan>();
	public List<Invest> invests = new ArrayList<Invest>();
	public List<Debt> debts = new ArrayList<Debt>();
	public List<RedPacket> redPackets = new ArrayList<RedPacket>();
	public List<Message> messages = new ArrayList<Message>();
	public List<ScoreRow> scores = new ArrayList<ScoreRow>();
	public List<Goods> goods = new ArrayList<Goods>();
	public List<Favorite> favorites = new ArrayList<Favorite>();
	public List<MoneyRecord> moneyRecords = new ArrayList<MoneyRecord>();
	public List<Pic> pics = new ArrayList<Pic>();
	public List<Banner> banners = new ArrayList<Banner>();
	/** company loan applications (submitLoanForENT) and points exchanges (scoreExchange) */
	public List<Map<String, String>> entApplications = new ArrayList<Map<String, String>>();
	public List<Map<String, String>> orders = new ArrayList<Map<String, String>>();

	public transient Map<String, Session> sessions = new HashMap<String, Session>();
	/** verification codes by purpose + "|" + phone or mail, and the last code by phone or mail */
	public transient Map<String, String> codes = new HashMap<String, String>();
	public transient Map<String, String> lastCodes = new HashMap<String, String>();
	/** uploaded files by stored name */
	public transient Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** the payment service stand-in: false = unpaid, nothing moves */
	public transient boolean paid;
	private transient int nextId = 90000;
	private transient final Random random = new Random();

	// ---------------------------------------------------------------- loading

	public static Store load() {
		String text = readSeed();
		JsonElement tree = JsonParser.parseString(text);
		long now = System.currentTimeMillis();
		resolveDates(tree, now);
		Store s = new Gson().fromJson(tree, Store.class);
		s.afterLoad();
		return s;
	}

	private static String readSeed() {
		try {
			String path = System.getProperty("stubserver.seed");
			File f = path != null ? new File(path) : new File("stubs/server/seed.json");
			if (f.isFile()) {
				return new String(java.nio.file.Files.readAllBytes(f.toPath()), Charset.forName("UTF-8"));
			}
			InputStream in = Store.class.getResourceAsStream("/seed.json");
			if (in == null) {
				in = Store.class.getResourceAsStream("seed.json");
			}
			if (in == null) {
				throw new IllegalStateException("seed.json not found (working directory must be the project root)");
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return new String(out.toByteArray(), Charset.forName("UTF-8"));
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Replaces "@-30" / "@+5 14:00:00" strings by dates relative to now. */
	private static void resolveDates(JsonElement e, long now) {
		if (e.isJsonObject()) {
			JsonObject o = e.getAsJsonObject();
			for (Map.Entry<String, JsonElement> en : o.entrySet()) {
				JsonElement v = en.getValue();
				if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() && v.getAsString().startsWith("@")) {
					en.setValue(new JsonPrimitive(relative(v.getAsString(), now)));
				} else {
					resolveDates(v, now);
				}
			}
		} else if (e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (int i = 0; i < a.size(); i++) {
				resolveDates(a.get(i), now);
			}
		}
	}

	private static String relative(String v, long now) {
		String[] p = v.substring(1).trim().split(" ");
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(now);
		c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(p[0].replace("+", "")));
		String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
		return day + " " + (p.length > 1 ? p[1] : "10:00:00");
	}

	private void afterLoad() {
		String now = now();
		for (Loan l : loans) {
			if (l.status.equals("还款中") || l.status.equals("已还款")) {
				schedule(l, l.disbursetime);
				int paidCount = l.status.equals("已还款") ? l.phases.size() : l.paidphases;
				for (int i = 0; i < paidCount && i < l.phases.size(); i++) {
					Phase p = l.phases.get(i);
					p.paid = true;
					p.paidtime = (p.repaydate + " 09:00:00").compareTo(now) < 0 ? p.repaydate + " 09:00:00" : now;
				}
			}
		}
		for (Debt d : debts) {
			if (d.status.equals("已转让")) {
				invest(d.investId).transferTime = d.tradeTime;
			}
		}
		for (Invest i : invests) {
			if (i.paid == 0) {
				i.paid = i.amount;
			}
		}
		for (Loan l : loans) {
			if (l.phases.isEmpty()) {
				continue;
			}
			setRatios(l);
			for (Phase p : l.phases) {
				if (!p.paid) {
					continue;
				}
				for (Invest i : investsOf(l)) {
					if (p.paidtime.compareTo(i.time) >= 0 && (i.transferTime.isEmpty() || p.paidtime.compareTo(i.transferTime) < 0)) {
						i.receivedPrincipal += round(i.ratio * p.principal);
						i.receivedInterest += round(i.ratio * p.interest);
					}
				}
			}
		}
	}

	private void setRatios(Loan l) {
		double total = invested(l);
		for (Invest i : investsOf(l)) {
			if (i.originId.isEmpty()) {
				i.ratio = total == 0 ? 0 : i.amount / total;
			}
		}
		for (Invest i : investsOf(l)) {
			if (!i.originId.isEmpty()) {
				i.ratio = invest(i.originId).ratio;
			}
		}
	}

	/** Repayment phases over the raised sum, in the same way as the app's income calculator. */
	void schedule(Loan l, String start) {
		double p = invested(l);
		double r = l.interest / 100;
		int n = Math.max(1, l.termcount);
		List<Phase> ps = new ArrayList<Phase>();
		boolean days = l.termunit.contains("天");
		if (days || l.repaytype.startsWith("一次性")) {
			double interest = days ? p * r * n / 365 : p * r * n / 12;
			ps.add(phase(1, days ? addDays(start, n) : addMonths(start, n), p, round(interest)));
		} else if (l.repaytype.startsWith("等额本息")) {
			double mr = r / 12;
			double pay = mr == 0 ? p / n : p * mr * Math.pow(1 + mr, n) / (Math.pow(1 + mr, n) - 1);
			double left = p;
			for (int i = 1; i <= n; i++) {
				double interest = round(left * mr);
				double principal = i == n ? round(left) : round(pay - interest);
				left = left - principal;
				ps.add(phase(i, addMonths(start, i), principal, interest));
			}
		} else {
			for (int i = 1; i <= n; i++) {
				ps.add(phase(i, addMonths(start, i), i == n ? p : 0, round(p * r / 12)));
			}
		}
		l.phases = ps;
		l.disbursetime = start;
	}

	private static Phase phase(int n, String date, double principal, double interest) {
		Phase p = new Phase();
		p.phasenumber = n;
		p.repaydate = date.substring(0, 10);
		p.principal = round(principal);
		p.interest = round(interest);
		return p;
	}

	// ---------------------------------------------------------------- helpers

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	static String addDays(String date, int days) {
		return add(date, Calendar.DAY_OF_MONTH, days);
	}

	static String addSeconds(String date, int seconds) {
		return add(date, Calendar.SECOND, seconds);
	}

	static String addMonths(String date, int months) {
		return add(date, Calendar.MONTH, months);
	}

	private static String add(String date, int field, int n) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(f.parse(date.length() == 10 ? date + " 00:00:00" : date));
			c.add(field, n);
			return f.format(c.getTime());
		} catch (ParseException e) {
			throw new IllegalArgumentException(date);
		}
	}

	public static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

	public static String money(double v) {
		return String.format(Locale.US, "%.2f", round(v) + 0.0);
	}

	public synchronized String newId() {
		return String.valueOf(++nextId);
	}

	public String newCode(String purpose, String target) {
		String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
		codes.put(purpose + "|" + target, code);
		lastCodes.put(target, code);
		System.out.println("[StubServer] 验证码 " + code + " -> " + target + " (" + purpose + ")");
		return code;
	}

	/** Checks and uses up a code. */
	public boolean useCode(String purpose, String target, String code) {
		String key = purpose + "|" + target;
		if (code == null || target == null || !code.equals(codes.get(key))) {
			return false;
		}
		codes.remove(key);
		return true;
	}

	public User user(String id) {
		for (User u : users) {
			if (u.id.equals(id)) {
				return u;
			}
		}
		return null;
	}

	/** by user name or phone number */
	public User userByLogin(String name) {
		if (name == null || name.isEmpty()) {
			return null;
		}
		for (User u : users) {
			if (name.equals(u.loginname) || name.equals(u.phonenumber)) {
				return u;
			}
		}
		return null;
	}

	public User userByPhone(String phone) {
		for (User u : users) {
			if (phone != null && phone.equals(u.phonenumber)) {
				return u;
			}
		}
		return null;
	}

	public Loan loan(String id) {
		for (Loan l : loans) {
			if (l.id.equals(id)) {
				return l;
			}
		}
		return null;
	}

	public Invest invest(String id) {
		for (Invest i : invests) {
			if (i.id.equals(id)) {
				return i;
			}
		}
		return null;
	}

	public Product product(String id) {
		for (Product p : products) {
			if (p.id.equals(id)) {
				return p;
			}
		}
		return null;
	}

	public List<Invest> investsOf(Loan l) {
		List<Invest> list = new ArrayList<Invest>();
		for (Invest i : invests) {
			if (i.loanId.equals(l.id)) {
				list.add(i);
			}
		}
		return list;
	}

	/** the sum invested in a loan by its first investors (debt purchases move shares, not money) */
	public double invested(Loan l) {
		double sum = 0;
		for (Invest i : investsOf(l)) {
			if (i.originId.isEmpty()) {
				sum += i.amount;
			}
		}
		return round(sum);
	}

	public double subject(Loan l) {
		return Math.max(0, round(l.amount - invested(l)));
	}

	public double progress(Loan l) {
		return l.amount == 0 ? 0 : round(invested(l) / l.amount * 100);
	}

	public static boolean listed(Loan l) {
		return !l.status.equals("审核中") && !l.status.equals("已拒绝");
	}

	public static boolean disbursed(Loan l) {
		return !l.phases.isEmpty();
	}

	public static Phase nextUnpaid(Loan l) {
		for (Phase p : l.phases) {
			if (!p.paid) {
				return p;
			}
		}
		return null;
	}

	public static int unpaidCount(Loan l) {
		int n = 0;
		for (Phase p : l.phases) {
			if (!p.paid) {
				n++;
			}
		}
		return n;
	}

	public static boolean active(Invest i) {
		return i.transferTime.isEmpty();
	}

	public double remainPrincipal(Invest i) {
		Loan l = loan(i.loanId);
		if (!disbursed(l)) {
			return active(i) ? i.amount : 0;
		}
		double sum = 0;
		if (active(i)) {
			for (Phase p : l.phases) {
				if (!p.paid) {
					sum += round(i.ratio * p.principal);
				}
			}
		}
		return round(sum);
	}

	public double remainInterest(Invest i) {
		Loan l = loan(i.loanId);
		double sum = 0;
		if (disbursed(l) && active(i)) {
			for (Phase p : l.phases) {
				if (!p.paid) {
					sum += round(i.ratio * p.interest);
				}
			}
		}
		return round(sum);
	}

	public Debt debtOnSale(String investId) {
		for (Debt d : debts) {
			if (d.investId.equals(investId) && d.status.equals("转让中")) {
				return d;
			}
		}
		return null;
	}

	public Debt debtOf(String investId) {
		Debt found = null;
		for (Debt d : debts) {
			if (d.investId.equals(investId)) {
				found = d;
			}
		}
		return found;
	}

	public boolean isFavorite(String userId, String loanId) {
		for (Favorite f : favorites) {
			if (f.userId.equals(userId) && f.loanId.equals(loanId)) {
				return true;
			}
		}
		return false;
	}

	/** points: [usable, frozen, total earned, spent] */
	public int[] points(User u) {
		int total = 0, spent = 0;
		for (ScoreRow r : scores) {
			if (r.userId.equals(u.id)) {
				if (r.points >= 0) {
					total += r.points;
				} else {
					spent -= r.points;
				}
			}
		}
		return new int[] { total - spent - u.freezepoints, u.freezepoints, total, spent };
	}

	public static String redPacketState(RedPacket p) {
		String now = now();
		if (p.used) {
			return "1";
		}
		return p.enddate.compareTo(now) < 0 ? "2" : "0";
	}

	public void record(User u, String type, double amount, String remark) {
		MoneyRecord r = new MoneyRecord();
		r.id = newId();
		r.userId = u.id;
		r.type = type;
		r.amount = round(amount);
		r.balance = round(u.balance);
		r.time = now();
		r.remark = remark;
		moneyRecords.add(r);
	}

	public void message(User u, String content) {
		Message m = new Message();
		m.id = newId();
		m.userId = u.id;
		m.content = content;
		m.sendtime = now();
		messages.add(m);
	}

	// ---------------------------------------------------------------- back office (for tests)

	/** review passed: an application or a loan not started opens for investing for seven days */
	public synchronized String publish(String loanId) {
		Loan l = loan(loanId);
		if (l == null || !(l.status.equals("审核中") || l.status.equals("未开始"))) {
			return "该借款不能发布";
		}
		l.status = "投标中";
		l.publishtime = now();
		l.endtime = addDays(now(), 7);
		return null;
	}

	/** disbursement of a funded loan: the raised sum goes to the borrower, the schedule starts */
	public synchronized String disburse(String loanId) {
		Loan l = loan(loanId);
		if (l == null || !(l.status.equals("满标") || l.status.equals("投标中")) || invested(l) == 0) {
			return "该借款不能放款";
		}
		schedule(l, now());
		setRatios(l);
		l.status = "还款中";
		User b = user(l.borrowerId);
		b.balance = round(b.balance + invested(l));
		record(b, "借款", invested(l), "借款放款：" + l.title);
		return null;
	}

	// ---------------------------------------------------------------- payment operations

	public static boolean validIdNo(String id) {
		if (id == null || !id.matches("\\d{17}[\\dXx]")) {
			return false;
		}
		int[] w = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * w[i];
		}
		return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
	}

	static double amountOf(String s) {
		if (s == null || !s.trim().matches("\\d+(\\.\\d{1,2})?")) {
			return -1;
		}
		return Double.parseDouble(s.trim());
	}

	/** Runs one payment page's operation; answers null on success or the reason it failed. */
	public String pay(String page, Map<String, String> q) {
		Session s = sessions.get(q.get("sessionId"));
		if (s == null || s.ended) {
			return "登录已失效，请重新登录";
		}
		User u = user(s.userId);
		if (page.equals("start-userRegister")) {
			if ("已注册".equals(u.payaccountstat)) {
				return "您已开通支付账户";
			}
			if (u.phonenumber.isEmpty()) {
				return "请先绑定手机号";
			}
			String name = q.get("realName"), idNo = q.get("idNo");
			if (name == null || name.trim().isEmpty()) {
				return "请填写真实姓名";
			}
			if (!validIdNo(idNo)) {
				return "身份证号码有误";
			}
			u.payaccountstat = "已注册";
			u.realname = name.trim();
			u.idcardnumber = idNo.toUpperCase(Locale.US);
			u.isrealname = "1";
			return null;
		}
		if (!"已注册".equals(u.payaccountstat)) {
			return "请先开通支付账户";
		}
		if (page.equals("start-recharge")) {
			double amt = amountOf(q.get("transAmt"));
			if (amt <= 0 || amt > 1000000) {
				return "充值金额有误";
			}
			u.balance = round(u.balance + amt);
			record(u, "充值", amt, "账户充值");
			return null;
		}
		if (page.equals("start-cash")) {
			double amt = amountOf(q.get("transAmt"));
			if (u.cardno.isEmpty()) {
				return "请先绑定银行卡";
			}
			if (u.usableCashCount <= 0) {
				return "今日提现次数已用完";
			}
			if (amt <= 0) {
				return "提现金额有误";
			}
			if (amt < Double.parseDouble(u.minCash) || amt > Double.parseDouble(u.maxCash)) {
				return "单笔提现金额须在" + u.minCash + "元至" + u.maxCash + "元之间";
			}
			if (amt > u.balance) {
				return "账户余额不足";
			}
			u.balance = round(u.balance - amt);
			u.usableCashCount--;
			record(u, "提现", -amt, "提现至银行卡尾号" + u.cardno.substring(Math.max(0, u.cardno.length() - 4)));
			return null;
		}
		if (page.equals("start-bindCard") || page.equals("account/card/changebind")) {
			String card = q.get("cardNo");
			if (card == null || card.isEmpty()) {
				card = "6222020200" + String.format(Locale.US, "%09d", Long.parseLong(u.id) % 1000000000L);
			}
			if (!card.matches("\\d{12,19}")) {
				return "银行卡号有误";
			}
			u.cardno = card;
			u.bankid = card.startsWith("6225") ? "招商银行" : card.startsWith("6227") ? "中国建设银行" : card.startsWith("6222") ? "中国工商银行" : "中国银行";
			return null;
		}
		if (page.equals("start-initiativeTender")) {
			return tender(u, q.get("loanId"), amountOf(q.get("transAmt")), q.get("couponsId"));
		}
		if (page.equals("start-repayment")) {
			return repay(u, q.get("loanId"), q.get("parseNumber"));
		}
		if (page.equals("start-creditAssign")) {
			return buyDebt(u, q.get("loanInvestorId"));
		}
		return "不支持的操作";
	}

	private String tender(User u, String loanId, double money, String couponId) {
		Loan l = loanId == null ? null : loan(loanId);
		if (l == null) {
			return "项目不存在";
		}
		if (!l.status.equals("投标中") || l.endtime.compareTo(now()) < 0) {
			return "该项目当前不可投资";
		}
		if (l.borrowerId.equals(u.id)) {
			return "不能投自己发布的标";
		}
		double subject = subject(l);
		if (money <= 0) {
			return "投资金额有误";
		}
		if (l.limitmoney > 0 && money > l.limitmoney) {
			return "单笔投资不能超过" + money(l.limitmoney) + "元";
		}
		if (money > subject) {
			return "投资金额不能大于可投金额" + money(subject) + "元";
		}
		if (l.beginamount > subject) {
			if (money != subject) {
				return "投资金额须等于可投金额" + money(subject) + "元";
			}
		} else {
			if (money < l.beginamount) {
				return "投资金额不能小于起投金额" + money(l.beginamount) + "元";
			}
			if (l.increaseamount > 0 && Math.abs(Math.IEEEremainder(round(money - l.beginamount), l.increaseamount)) > 0.001) {
				return "投资金额须按" + money(l.increaseamount) + "元递增";
			}
		}
		RedPacket packet = null;
		if (couponId != null && !couponId.isEmpty()) {
			for (RedPacket p : redPackets) {
				if (p.id.equals(couponId) && p.userId.equals(u.id)) {
					packet = p;
				}
			}
			if (packet == null || !redPacketState(packet).equals("0") || packet.startdate.compareTo(now()) > 0) {
				return "红包不可用";
			}
			if (packet.requirement > money || !("," + l.isWay + ",").contains("," + packet.way + ",")) {
				return "该红包不能用于本次投资";
			}
		}
		double pay = packet != null && packet.way.equals("0") ? round(money - packet.amount) : money;
		if (pay > u.balance) {
			return "账户余额不足";
		}
		Invest i = new Invest();
		i.id = newId();
		i.loanId = l.id;
		i.userId = u.id;
		i.amount = money;
		i.paid = pay;
		i.time = now();
		i.couponId = packet == null ? "" : packet.id;
		invests.add(i);
		if (packet != null) {
			packet.used = true;
		}
		u.balance = round(u.balance - pay);
		record(u, "投资", -pay, "投资冻结：" + l.title);
		if (subject(l) <= 0) {
			l.status = "满标";
		}
		return null;
	}

	private String repay(User u, String loanId, String phaseNumber) {
		Loan l = loanId == null ? null : loan(loanId);
		if (l == null || !l.borrowerId.equals(u.id)) {
			return "借款不存在";
		}
		Phase p = nextUnpaid(l);
		if (!l.status.equals("还款中") || p == null) {
			return "该借款无待还款项";
		}
		if (!String.valueOf(p.phasenumber).equals(phaseNumber)) {
			return "请先归还第" + p.phasenumber + "期";
		}
		double total = round(p.principal + p.interest);
		if (total > u.balance) {
			return "账户余额不足";
		}
		u.balance = round(u.balance - total);
		record(u, "还款", -total, l.title + " 第" + p.phasenumber + "期还款");
		p.paid = true;
		p.paidtime = now();
		for (Invest i : investsOf(l)) {
			if (!active(i)) {
				continue;
			}
			double pr = round(i.ratio * p.principal), in = round(i.ratio * p.interest);
			User investor = user(i.userId);
			investor.balance = round(investor.balance + pr + in);
			i.receivedPrincipal += pr;
			i.receivedInterest += in;
			record(investor, "回款", pr + in, l.title + " 第" + p.phasenumber + "期回款");
		}
		if (nextUnpaid(l) == null) {
			l.status = "已还款";
			for (Debt d : debts) {
				if (d.status.equals("转让中") && invest(d.investId).loanId.equals(l.id)) {
					d.status = "已撤销";
				}
			}
		}
		return null;
	}

	private String buyDebt(User u, String investId) {
		Debt d = investId == null ? null : debtOnSale(investId);
		if (d == null) {
			return "该债权不在转让中";
		}
		if (d.sellerId.equals(u.id)) {
			return "该债权已经属于您";
		}
		if (d.soldprice > u.balance) {
			return "账户余额不足";
		}
		Invest orig = invest(d.investId);
		Loan l = loan(orig.loanId);
		User seller = user(d.sellerId);
		String now = now();
		Invest i = new Invest();
		i.id = newId();
		i.loanId = l.id;
		i.userId = u.id;
		i.amount = remainPrincipal(orig);
		i.paid = d.soldprice;
		i.time = now;
		i.originId = orig.id;
		i.ratio = orig.ratio;
		invests.add(i);
		orig.transferTime = now;
		u.balance = round(u.balance - d.soldprice);
		seller.balance = round(seller.balance + d.soldprice - d.fee);
		record(u, "债权转让", -d.soldprice, "购买债权：" + l.title);
		record(seller, "债权转让", d.soldprice - d.fee, "转让债权：" + l.title + "（手续费" + money(d.fee) + "元）");
		d.status = "已转让";
		d.buyerId = u.id;
		d.tradeTime = now;
		return null;
	}

	/** an ordered copy of a map (profile forms) */
	static Map<String, String> copy(Map<String, String> m) {
		return m == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<String, String>(m);
	}
}
