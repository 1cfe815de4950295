/*
 * Drives the Wuhan bus-card screens against the server's card API. order creates paid orders on
 * the server, and detail walks from the city entry through the order list to one order's detail
 * screen. Each test then clicks that screen's buttons and checks the screen texts, the server
 * order's status and the band's balance. The list shows the newest order first, so the last order
 * created sits at row 0.
 */
package com.zenbeza.social.buscardpay.wuhantong;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbeza.sdk.SimBand;
import com.zenbeza.social.R;
import com.zenbeza.social.buscardpay.BusCardFlowTest;
import com.zenbeza.social.views.dialog.CommentRemindDialog;
import com.zenbeza.standin.server.CardApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Wuhantong order list → detail → reload onto the card, verify a doubtful load, refund. */
@RunWith(RobolectricTestRunner.class)
public class WuhantongCardTest extends BusCardFlowTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A WeChat-paid order of the user's card (the pay step is not in the app). */
	private CardApi.Order order(int fen, int state) {
		// The server creates the order, and paid and status are then set on the same object, so
		// the app sees them when it loads the list; the tests later read this object's status to
		// see what the app changed.
		CardApi.Order o = server.card.add("wht", UID, CARD, fen);
		o.paid = true;
		o.status = state;
		return o;
	}

	/** Wuhan → the order list → the detail of the order at this row (newest first). */
	private ChargeDetailActivity detail(int row) throws Exception {
		ChargeHistoryActivity history = city(1, ChargeHistoryActivity.class);
		ListView list = (ListView) history.findViewById(R.id.lv_history);
		// Waits until the list shows every order the server holds, so the clicked row exists and
		// points at the expected order.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == server.card.byId.size());
		list.performItemClick(null, row, row);
		ChargeDetailActivity detail = next(history, ChargeDetailActivity.class);
		// An empty payment id means the detail has not finished loading.
		waitFor(() -> !"".equals(text(detail, R.id.tv_paymentid)));
		return detail;
	}

	private static String warning(ReChargeActivity a) {
		return text(a, R.id.tvWarning);
	}

	@Test
	public void reloadAndVerifyPutThePaidAmountOnTheCard() throws Exception {
		bindBand(true);
		CardApi.Order doubtful = order(300, 3);
		doubtful.balanceBefore = 5700L;
		CardApi.Order unloaded = order(1000, 0);

		// Row 0 is the 10.00 order made last: its 1000 fen read as 10.0元, and status 0 shows as
		// paid but not loaded onto the card.
		ChargeDetailActivity detail = detail(0);
		assertEquals("10.0元", text(detail, R.id.tv_amount));
		assertEquals("订单已支付，但未圈存", text(detail, R.id.tv_status));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_recharge).getVisibility());
		detail.findViewById(R.id.btn_recharge).performClick();
		final ReChargeActivity reload = next(detail, ReChargeActivity.class);
		waitFor(() -> "圈存成功!!".equals(warning(reload)));
		// 6000 fen is 60.00 on the card after the 10.00 load, the balance the doubtful order below
		// is checked against.
		assertEquals(6000, SimBand.get().balance());
		assertEquals(1, unloaded.status);

		// the doubtful order: the server saw 57.00 on the card before its load of 3.00; the card holds 60.00
		ChargeDetailActivity second = detail(1);
		assertEquals("支付/圈存订单需要确认", text(second, R.id.tv_status));
		second.findViewById(R.id.btn_orderverify).performClick();
		final ReChargeActivity verify = next(second, ReChargeActivity.class);
		// Verifying loads nothing again: 5700 + 300 = 6000 fen matches the card, so the order only
		// turns to status 1 and the balance stays at 6000.
		waitFor(() -> "圈存成功!!".equals(warning(verify)));
		assertEquals(1, doubtful.status);
		assertEquals(6000, SimBand.get().balance());
	}

	@Test
	public void aReloadWithoutTheBandOffersARefund() throws Exception {
		bindBand(false);
		CardApi.Order unloaded = order(1000, 0);
		ChargeDetailActivity detail = detail(0);
		detail.findViewById(R.id.btn_recharge).performClick();
		final ReChargeActivity reload = next(detail, ReChargeActivity.class);
		// With no band the card cannot be read, and the screen offers a refund in a dialog.
		waitFor(() -> "卡片读取失败".equals(warning(reload)));
		CommentRemindDialog dialog = (CommentRemindDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_remind_btn_yes).performClick();
		waitFor(() -> "已退款!".equals(warning(reload)));
		// Status 6 is the refunded state, and the balance is unchanged because nothing reached the
		// card.
		assertEquals(6, unloaded.status);
		assertEquals(5000, SimBand.get().balance());

		// refunded: the detail offers nothing more, and a second refund is refused
		ChargeDetailActivity again = detail(0);
		assertEquals("订单退款中", text(again, R.id.tv_status));
		assertEquals(View.GONE, again.findViewById(R.id.btn_recharge).getVisibility());
		again.findViewById(R.id.btn_refund).performClick();
		waitFor(() -> "错误:订单不可退款".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aRefundThePaySideTurnsDownIsToldAsFailed() throws Exception {
		bindBand(true);
		CardApi.Order declined = order(1000, 0);
		// The server turns this order's refund down, so the app reports the refund as failed and
		// the status stays 0.
		declined.refundDeclined = true;
		ChargeDetailActivity detail = detail(0);
		detail.findViewById(R.id.btn_refund).performClick();
		waitFor(() -> "退款失败!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, declined.status);
	}
}
