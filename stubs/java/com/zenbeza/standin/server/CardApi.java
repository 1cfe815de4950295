package com.zenbeza.standin.server;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in server paths of the bus-card top-up (buscardpay): City-link (ali/alisign, ali/apdu,
 * ali/apdu_verify, ali/check_apdu_error, ali/check_apdu_verify, ali/history), Shenzhentong
 * (sz_bus/alisign, check_apdu_error, apdu_verify_error, apdu, apdu_verify, refund_request.php) and
 * Wuhantong (qqzh_t_5208/interfaces/*.php, signed with MD5 over the sorted parameters and the
 * client's sign key). It keeps the orders, hands out the load APDUs of the simulated band's card
 * (com.zenbeza.sdk.SimBand: 00A4 select, 00B0950004 card number, 805C000204 balance,
 * 8052000004 + amount in fen load), checks what the card answered, and keeps refund requests.
 * An order is paid only when its payer says so (Order.paid); nothing here pays one: an Alipay
 * order signed here stays unpaid, and an unpaid order gets no load APDUs.
 */
public class CardApi {

	static final String SIGN_KEY = "YOUR_SIGN_KEY";
	static final String SELECT = "00A4040009A00000000386980701";

	/** A top-up order. kind: "ali" City-link, "sz" Shenzhentong (both Alipay), "wht" Wuhantong (WeChat). */
	public static class Order {
		public String id, kind, uid, cid, createTime, outTradeNo, tradeNo = "", refundReason = "";
		public int fen;
		public boolean paid;
		/** ali/sz: TRADE_STATUS (0 to pay, 1 paid, 5 card write failed, 100 done); wht: order_state 0..7. */
		public int status;
		/** ali/sz: 0 none, 1 refund asked. */
		public int refund;
		/** wht: the payment side turns its refund down (answered with refund_ok 0). */
		public boolean refundDeclined;
		/** The load APDUs handed out (null before). */
		public List<String> apdus;
		/** Card balance (fen) before the load, when known. */
		public Long balanceBefore;
	}

	/** The orders, by id (synchronized on this object). */
	public static class Orders {
		public final Map<String, Order> byId = new LinkedHashMap<String, Order>();
		private int next = 20001;

		/** A new order of this kind for the user and card, unpaid. */
		public synchronized Order add(String kind, String uid, String cid, int fen) {
			Order o = new Order();
			o.id = String.valueOf(next++);
			o.kind = kind;
			o.uid = uid;
			o.cid = cid;
			o.fen = fen;
			o.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
			byId.put(o.id, o);
			return o;
		}
	}

	static void register(StandInServer s) {
		final Orders d = s.card;

		// ---- City-link and Shenzhentong (Alipay) ----
		s.on("ali/alisign", r -> sign(d, "ali", r));
		s.on("sz_bus/alisign", r -> sign(d, "sz", r));
		s.on("ali/apdu", r -> apdu(d, r));
		s.on("sz_bus/apdu", r -> apdu(d, r));
		s.on("ali/apdu_verify", r -> verify(d, d.byId.get(r.get("trade_id")), r));
		s.on("sz_bus/apdu_verify", r -> verify(d, d.byId.get(r.get("trade_id")), r));
		s.on("sz_bus/apdu_verify_error", r -> verify(d, d.byId.get(r.get("trade_id")), r));
		s.on("ali/check_apdu_verify", r -> verify(d, pending(d, "ali", r.get("cid")), r));

		// a paid order whose load was handed out but not verified: its APDUs again
		s.on("ali/check_apdu_error", r -> checkError(d, pending(d, "ali", r.get("cid"))));
		s.on("sz_bus/check_apdu_error", r -> {
			synchronized (d) {
				Order o = pending(d, "sz", r.get("cid"));
				// the card already has the load (its balance says so): the order is done
				if (o != null && o.balanceBefore != null && r.get("balance").equals("" + (o.balanceBefore + o.fen))) {
					o.status = 100;
					return State.error(0);
				}
				return checkError(d, o);
			}
		});

		s.on("sz_bus/refund_request.php", r -> {
			synchronized (d) {
				Order o = d.byId.get(r.get("trade_id"));
				if (o == null || o.kind.equals("wht"))
					return error(1, "订单不存在");
				if (!o.paid)
					return error(2, "订单未支付");
				if (o.status == 100)
					return error(3, "订单已充值成功");
				if (o.refund != 0)
					return error(4, "已申请退款");
				o.refund = 1;
				o.refundReason = r.get("reason");
				return State.error(0);
			}
		});

		// the card's City-link and Shenzhentong orders (Shenzhentong keeps the card number in decimal)
		s.on("ali/history", r -> {
			String cid = r.get("cid");
			String dec = cid.matches("[0-9A-Fa-f]{1,8}") ? "" + Long.parseLong(cid, 16) : cid;
			List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
			synchronized (d) {
				for (Order o : d.byId.values()) {
					if (o.kind.equals("wht") || !o.uid.equals(r.get("uid")) || !(o.cid.equals(cid) || o.cid.equals(dec)))
						continue;
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					m.put("TRADE_ID", o.id);
					m.put("BUYER", o.uid);
					m.put("PRICE", String.format(Locale.US, "%d.%02d", o.fen / 100, o.fen % 100));
					m.put("CREATE_TIME", o.createTime);
					m.put("TRADE_STATUS", o.status);
					m.put("UID", o.uid);
					m.put("CID", o.cid);
					m.put("ERROR_CODE", 0);
					m.put("REFUND_STATUS", o.refund);
					m.put("REFUND_REASON", o.refundReason);
					data.add(0, m);
				}
			}
			int size = Math.max(1, Math.min(parseInt(r.get("page_size"), 20), 10000));
			int from = Math.min(data.size(), parseInt(r.get("page"), 0) * size);
			Map<String, Object> m = State.error(0);
			m.put("total", data.size());
			m.put("data", data.subList(from, Math.min(data.size(), from + size)));
			return m;
		});

		// ---- Wuhantong ----
		String wht = "qqzh_t_5208/interfaces/";
		s.on(wht + "yxtOrderQuery.php", r -> {
			if (!signed(r))
				return resp(3, "sign", null);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			synchronized (d) {
				for (Order o : d.byId.values())
					if (o.kind.equals("wht") && o.uid.equals(r.get("identifid")))
						list.add(0, whtDetail(o));
			}
			Map<String, Object> detail = new LinkedHashMap<String, Object>();
			detail.put("identifid", r.get("identifid"));
			detail.put("order_lists", list);
			return resp(0, "", detail);
		});
		s.on(wht + "orderDetailByPid.php", r -> {
			if (!signed(r))
				return resp(3, "sign", null);
			Order o = whtOrder(d, r.get("payment_id"));
			return o == null ? resp(4, "订单不存在", null) : resp(0, "", whtDetail(o));
		});
		s.on(wht + "orderRefund.php", r -> {
			if (!signed(r))
				return resp(3, "sign", null);
			synchronized (d) {
				Order o = whtOrder(d, r.get("payment_id"));
				if (o == null)
					return resp(4, "订单不存在", null);
				// paid and not (or not surely) loaded: 0, 2, 3, 4; the whole amount only
				if (o.status == 1 || o.status >= 5 || !r.get("refund_fee").equals("" + o.fen))
					return resp(5, "订单不可退款", null);
				Map<String, Object> detail = new LinkedHashMap<String, Object>();
				detail.put("refund_ok", o.refundDeclined ? "0" : "1");
				if (!o.refundDeclined)
					o.status = 6;
				return resp(0, "", detail);
			}
		});
		s.on(wht + "wxTransIdGetByOutid.php", r -> {
			if (!signed(r))
				return resp(3, "sign", null);
			Map<String, Object> detail = new LinkedHashMap<String, Object>();
			detail.put("hasOrder", 0);
			synchronized (d) {
				for (Order o : d.byId.values()) {
					if (o.kind.equals("wht") && r.get("out_trade_no").equals(o.outTradeNo)) {
						detail.put("hasOrder", 1);
						detail.put("payment_id", o.id);
						detail.put("cash_fee", o.fen);
					}
				}
			}
			return resp(0, "", detail);
		});
		// init (of the order's card only): select, card number and balance; apply: the load; upload: its result
		s.on(wht + "writeInit.php", r -> {
			if (!signed(r))
				return resp(3, "sign", null);
			synchronized (d) {
				Order o = whtOrder(d, r.get("payment_id"));
				if (o == null || !o.paid || (o.status != 0 && o.status != 2))
					return resp(6, "订单不可圈存", null);
				if (!o.cid.equals(r.get("card_no")))
					return resp(9, "卡号与订单不符", null);
				o.tradeNo = "T" + o.id + "-" + System.nanoTime() % 100000;
				o.apdus = null;
				o.balanceBefore = null;
				Map<String, Object> detail = new LinkedHashMap<String, Object>();
				detail.put("trade_no", o.tradeNo);
				detail.put("apdus", down("00A40000021001", "00B0950004", "805C000204"));
				return resp(0, "", detail);
			}
		});
		s.on(wht + "writeApply.php", r -> {
			if (!signed(r))
				return resp(3, "sign", null);
			synchronized (d) {
				Order o = whtOrder(d, r.get("payment_id"));
				List<String> up = up(r.get("apdus"), "01");
				if (o == null || !o.tradeNo.equals(r.get("trade_no")) || up == null || up.size() != 3
						|| !up.get(1).endsWith("9000") || !up.get(2).endsWith("9000") || !up.get(1).startsWith(o.cid))
					return resp(7, "初始化结果有误", null);
				o.balanceBefore = Long.parseLong(up.get(2).substring(0, 8), 16);
				o.apdus = Arrays.asList(String.format("8052000004%08X", o.fen));
				Map<String, Object> detail = new LinkedHashMap<String, Object>();
				detail.put("trade_no", o.tradeNo);
				detail.put("apdus", down(o.apdus.get(0)));
				return resp(0, "", detail);
			}
		});
		s.on(wht + "writeUpload.php", r -> {
			if (!signed(r))
				return resp(3, "sign", null);
			synchronized (d) {
				Order o = whtOrder(d, r.get("payment_id"));
				List<String> up = up(r.get("apdus"), "02");
				if (o == null || o.apdus == null || !o.tradeNo.equals(r.get("trade_no")) || up == null || up.size() != 1)
					return resp(8, "上报数据有误", null);
				String reply = up.get(0);
				boolean loaded = reply.endsWith("9000") && reply.length() >= 12
						&& Long.parseLong(reply.substring(0, 8), 16) == o.balanceBefore + o.fen;
				o.status = loaded ? 1 : 2;
				Map<String, Object> detail = new LinkedHashMap<String, Object>();
				detail.put("trade_no", o.tradeNo);
				detail.put("payment_id", o.id);
				detail.put("write_code", loaded ? "00" : "DF");
				return resp(0, "", detail);
			}
		});
		// the card's state after a doubtful load: its balance (the 4th reply) against the one before
		s.on(wht + "orderFailedVerify.php", r -> {
			if (!signed(r))
				return resp(3, "sign", null);
			synchronized (d) {
				Order o = whtOrder(d, r.get("payment_id"));
				List<String> up = up(r.get("apdus"), "02");
				if (o == null || up == null || up.size() < 4 || !up.get(3).endsWith("9000"))
					return resp(8, "上报数据有误", null);
				long balance = Long.parseLong(up.get(3).substring(0, 8), 16);
				String result;
				if (o.balanceBefore != null && balance == o.balanceBefore + o.fen) {
					result = "01";
					o.status = 1;
				} else if (o.balanceBefore == null || balance == o.balanceBefore) {
					result = "02";
					o.status = 2;
				} else {
					result = "03";
					o.status = 3;
				}
				Map<String, Object> detail = new LinkedHashMap<String, Object>();
				detail.put("payment_id", o.id);
				detail.put("trade_no", o.tradeNo);
				detail.put("verify_result", result);
				return resp(0, "", detail);
			}
		});
	}

	private static Object sign(Orders d, String kind, StandInServer.Req r) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		int fen;
		try {
			fen = (int) Math.round(Double.parseDouble(r.get("price")) * 100);
		} catch (NumberFormatException e) {
			fen = 0;
		}
		if (r.get("cid").isEmpty() || r.get("cid").equals("null") || fen <= 0) {
			m.put("error_no", 1);
			return m;
		}
		Order o = d.add(kind, r.get("uid"), r.get("cid"), fen);
		if (kind.equals("sz"))
			o.balanceBefore = (long) parseInt(r.get("balance"), 0);
		m.put("error_no", 0);
		m.put("trade_id", o.id);
		m.put("order_info", "partner=\"stand-in\"&out_trade_no=\"" + o.id + "\"&subject=\"bus card\"&total_fee=\""
				+ r.get("price") + "\"");
		return m;
	}

	/** error_code 0 with the load APDUs of a paid order; 2 for an unknown, unpaid or finished one. */
	private static Object apdu(Orders d, StandInServer.Req r) {
		synchronized (d) {
			Order o = d.byId.get(r.get("trade_id"));
			if (o == null || o.kind.equals("wht") || !o.paid || o.status == 100 || o.refund != 0)
				return State.error(2);
			o.apdus = Arrays.asList(SELECT, String.format("8052000004%08X", o.fen));
			o.status = 1;
			Map<String, Object> m = State.error(0);
			m.put("apdu", StandInServer.GSON.toJson(o.apdus));
			return m;
		}
	}

	/** The card ran all handed-out APDUs and the last one answered 9000: done (0, no APDUs); else 2. */
	private static Object verify(Orders d, Order o, StandInServer.Req r) {
		synchronized (d) {
			if (o == null || o.apdus == null)
				return State.error(2);
			Map<String, Object> m = State.error(0);
			m.put("apdu", "");
			if (o.status == 100)
				return m;
			if ("9000".equals(r.get("lastApduSW")) && r.get("apduSum").equals("" + o.apdus.size())
					&& o.apdus.get(o.apdus.size() - 1).equalsIgnoreCase(r.get("lastApdu"))) {
				o.status = 100;
				return m;
			}
			o.status = 5;
			return State.error(2);
		}
	}

	private static Order pending(Orders d, String kind, String cid) {
		synchronized (d) {
			for (Order o : d.byId.values())
				if (o.kind.equals(kind) && o.cid.equals(cid) && o.paid && o.apdus != null && o.status == 1 && o.refund == 0)
					return o;
			return null;
		}
	}

	private static Object checkError(Orders d, Order o) {
		if (o == null)
			return State.error(0);
		Map<String, Object> m = State.error(1);
		m.put("apdu_list", StandInServer.GSON.toJson(o.apdus));
		m.put("cid", "sid" + o.id);
		m.put("trade_id", o.id);
		return m;
	}

	private static Order whtOrder(Orders d, String paymentId) {
		Order o = d.byId.get(paymentId);
		return o != null && o.kind.equals("wht") ? o : null;
	}

	private static Map<String, Object> whtDetail(Order o) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("payment_id", o.id);
		m.put("identifid", o.uid);
		m.put("card_no", o.cid);
		m.put("total_fee", o.fen);
		m.put("pay_time", o.createTime);
		m.put("order_state", o.status);
		m.put("pay_order_state", o.status);
		m.put("trade_no", o.tradeNo);
		return m;
	}

	/** Down blob: 8 header bytes (byte 2 the count), then per APDU index(1) length(1) data and one spare byte. */
	static String down(String... apdus) {
		StringBuilder sb = new StringBuilder(String.format("0000%02X0000000000", apdus.length));
		for (int i = 0; i < apdus.length; i++)
			sb.append(String.format("%02X%02X", i + 1, apdus[i].length() / 2)).append(apdus[i]).append("00");
		return sb.toString();
	}

	/** Up blob: type(1) count(1) total length(4, LE) then per reply length(1) and data; null when malformed. */
	static List<String> up(String hex, String type) {
		try {
			if (!hex.startsWith(type))
				return null;
			int count = Integer.parseInt(hex.substring(2, 4), 16);
			List<String> out = new ArrayList<String>();
			int i = 12;
			for (int n = 0; n < count; n++) {
				int len = Integer.parseInt(hex.substring(i, i + 2), 16) * 2;
				out.add(hex.substring(i + 2, i + 2 + len).toUpperCase(Locale.US));
				i += 2 + len;
			}
			return out;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** sign = MD5("k1=v1&...(keys ascending, sign left out)&signkey=KEY"). */
	static boolean signed(StandInServer.Req r) {
		TreeMap<String, String> sorted = new TreeMap<String, String>(r.params);
		sorted.remove("sign");
		sorted.remove("path");
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : sorted.entrySet())
			sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
		sb.append("signkey=").append(SIGN_KEY);
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : md5)
				hex.append(String.format("%02x", b));
			return hex.toString().equalsIgnoreCase(r.get("sign"));
		} catch (Exception e) {
			return false;
		}
	}

	private static Map<String, Object> resp(int code, String msg, Object detail) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("resp_code", code);
		m.put("resp_msg", msg);
		m.put("resp_detail", detail);
		return m;
	}

	private static Map<String, Object> error(int code, String text) {
		Map<String, Object> m = State.error(code);
		m.put("error_text", text);
		return m;
	}

	private static int parseInt(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
