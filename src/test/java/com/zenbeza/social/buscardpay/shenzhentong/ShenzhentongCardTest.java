package com.zenbeza.social.buscardpay.shenzhentong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbeza.sdk.SimBand;
import com.zenbeza.social.R;
import com.zenbeza.social.buscardpay.BusCardFlowTest;
import com.zenbeza.social.buscardpay.PaidPayTask;
import com.zenbeza.social.buscardpay.shenzhentong.view.PromptDialog;
import com.zenbeza.social.sport.util.BlueToothUtil;
import com.zenbeza.standin.server.CardApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Shenzhentong card read, a half-done load finished, top-up, histories, order detail and refund. */
@RunWith(RobolectricTestRunner.class)
public class ShenzhentongCardTest extends BusCardFlowTest {

	/** The card number as Shenzhentong sends it (decimal of the band's hex 12345678). */
	private static final String SZ_CARD = "" + Integer.parseInt(CARD, 16);

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Shenzhen's screen with the band bound and connected, read through to the balance screen. */
	private CardInfoActivity cardInfo() throws Exception {
		ReadCardInfoActivity read = city(0, ReadCardInfoActivity.class);
		waitFor(() -> shadowOf(read).peekNextStartedActivity() != null);
		return next(read, CardInfoActivity.class);
	}

	@Test
	public void readFinishesAHalfDoneLoadAndAnUnpaidOrderStops() throws Exception {
		// no band: the screen refuses; a bound band that is not connected: nothing is read yet
		ReadCardInfoActivity none = city(0, ReadCardInfoActivity.class);
		assertEquals("该手环不支持深圳通充值!", text(none, R.id.tv_warning));
		bindBand(false);
		final ReadCardInfoActivity read = city(0, ReadCardInfoActivity.class);
		assertEquals("", text(read, R.id.tv_warning));

		// a paid load of 1.00 whose write was cut off before the card got it
		CardApi.Order o = server.card.add("sz", UID, SZ_CARD, 100);
		o.paid = true;
		o.status = 1;
		o.balanceBefore = 5000L;
		o.apdus = Arrays.asList("00A4040009A00000000386980701", "805200000400000064");

		// the band connects: the card is read, the load is written and verified, the balance screen opens
		BlueToothUtil.getInstance(app).connectDefault();
		waitFor(() -> shadowOf(read).peekNextStartedActivity() != null);
		assertEquals(100, o.status);
		assertEquals(5100, SimBand.get().balance());
		CardInfoActivity info = next(read, CardInfoActivity.class);
		// the balance read before the load
		assertEquals("50.00", text(info, R.id.tv_balance));

		// opened again: nothing is pending; the consumption lists the card's spends (band file), newest first, not the load
		info = cardInfo();
		assertEquals("51.00", text(info, R.id.tv_balance));
		info.findViewById(R.id.tv_consume).performClick();
		ConsumeHistoryActivity consume = next(info, ConsumeHistoryActivity.class);
		ListView records = (ListView) consume.findViewById(R.id.lv_history);
		waitFor(() -> records.getAdapter() != null);
		assertEquals(2, records.getAdapter().getCount());
		assertEquals("2025-03-02 17:30  2.00", records.getAdapter().getItem(0));
		assertEquals("2025-03-01 08:15  3.50", records.getAdapter().getItem(1));
		// the band file changes: the consumption opened again lists the card's new spends
		com.zenbeza.social.sport.BandFixture.band(tmp, "card.balance=5100\ncard.spends=20250303120000/100");
		info.findViewById(R.id.tv_consume).performClick();
		ListView again = (ListView) next(info, ConsumeHistoryActivity.class).findViewById(R.id.lv_history);
		waitFor(() -> again.getAdapter() != null);
		assertEquals(1, again.getAdapter().getCount());
		assertEquals("2025-03-03 12:00  1.00", again.getAdapter().getItem(0));

		// choose 10 and pay: Alipay answers unpaid
		info.findViewById(R.id.money_50).performClick();
		PayActivity pay = next(info, PayActivity.class);
		assertEquals("10", text(pay, R.id.tv_amount));
		pay.findViewById(R.id.btn_pay).performClick();
		waitFor(() -> pay.getString(R.string.fail_pay).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(pay).getNextStartedActivity());
		assertEquals(2, server.card.byId.size());
		assertFalse(server.card.byId.get("20002").paid);
		assertEquals(5100, SimBand.get().balance());
	}

	@Test
	@Config(shadows = PaidPayTask.class)
	public void aPaidOrderLoadsTheCardAndAFailedOneOffersARefund() throws Exception {
		PaidPayTask.server = server;
		bindBand(true);
		CardInfoActivity info = cardInfo();
		info.findViewById(R.id.money_300).performClick();
		PayActivity pay = next(info, PayActivity.class);
		pay.findViewById(R.id.btn_pay).performClick();
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		WriteCardActivity write = next(pay, WriteCardActivity.class);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof PromptDialog && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("充值成功", text(write, R.id.tvWarning));
		// 100 chosen, 0.1 yuan asked (a test price): the card gets 10 fen
		assertEquals(5010, SimBand.get().balance());
		CardApi.Order paid = server.card.byId.get("20001");
		assertEquals(100, paid.status);

		// an earlier order whose write failed
		CardApi.Order failed = server.card.add("sz", UID, SZ_CARD, 2000);
		failed.paid = true;
		failed.status = 5;

		info.findViewById(R.id.tv_history).performClick();
		ChargeHistoryActivity history = next(info, ChargeHistoryActivity.class);
		ListView list = (ListView) history.findViewById(R.id.lv_history);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		list.performItemClick(null, 0, 0);
		ChargeDetailActivity detail = next(history, ChargeDetailActivity.class);
		assertEquals("20.00元", text(detail, R.id.tv_amount));
		assertEquals("写入硬件失败", text(detail, R.id.tv_status));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_refund).getVisibility());
		detail.findViewById(R.id.btn_refund).performClick();
		waitFor(() -> failed.refund == 1);
		// the loaded order is not refunded
		list.performItemClick(null, 1, 1);
		ChargeDetailActivity done = next(history, ChargeDetailActivity.class);
		assertEquals(View.GONE, done.findViewById(R.id.btn_refund).getVisibility());
	}
}
