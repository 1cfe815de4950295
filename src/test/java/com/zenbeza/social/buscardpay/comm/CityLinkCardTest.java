/*
 * Flow tests on BusCardFlowTest's per-test server, signed-in user, Chinese language choice and
 * simulated band holding 5000 fen. Each test walks Explore, the city list, the City-link card
 * screen, charge and pay. At each step, next() asserts which screen was started and builds it from
 * the started intent. Results are read from the server's orders in server.card.byId and from the
 * band's balance through SimBand. waitFor runs the main looper until asynchronous reads, card
 * writes and server calls have finished.
 */
package com.zenbeza.social.buscardpay.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbeza.sdk.SimBand;
import com.zenbeza.social.R;
import com.zenbeza.social.buscardpay.BusCardFlowTest;
import com.zenbeza.social.buscardpay.PaidPayTask;
import com.zenbeza.social.buscardpay.shenzhentong.ReadCardInfoActivity;
import com.zenbeza.social.main.explore.activity.ExploreActivity;
import com.zenbeza.social.util.PreferenceUtils;
import com.zenbeza.standin.server.CardApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** City choice, the City-link card screen, top-up with Alipay, recharge history. */
@RunWith(RobolectricTestRunner.class)
public class CityLinkCardTest extends BusCardFlowTest {

	/** Explore → bus card → the city list → that city's screen (Beijing and the others use City-link). */
	private SelectCityActivity cities() {
		// Grid item 3 is the bus-card entry; it opens the city list only while sys_lang_select is
		// 1.
		ExploreActivity explore = Robolectric.buildActivity(ExploreActivity.class).setup().get();
		GridView grid = (GridView) explore.findViewById(R.id.fragment_mine_gridview);
		grid.performItemClick(null, 3, 3);
		return next(explore, SelectCityActivity.class);
	}

	private ShowCardMsgActivity cardScreen() {
		// Position 2 is a City-link city. cities() stops at the list so the list itself can be
		// checked.
		return city(2, ShowCardMsgActivity.class);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void eachCityOpensItsScreenAndOtherLanguagesWait() throws Exception {
		SelectCityActivity cities = cities();
		ListView list = (ListView) cities.findViewById(R.id.lv_history);
		// The list has six cities; positions 0, 1 and 3 each start a different screen class.
		assertEquals(6, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		assertEquals(ReadCardInfoActivity.class.getName(), shadowOf(cities).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(null, 1, 1);
		assertEquals(com.zenbeza.social.buscardpay.wuhantong.ChargeHistoryActivity.class.getName(),
				shadowOf(cities).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(null, 3, 3);
		assertEquals(ShowCardMsgActivity.class.getName(), shadowOf(cities).getNextStartedActivity().getComponent().getClassName());

		// English: the entry is not open yet
		PreferenceUtils.setPrefInt(app, "sys_lang_select", 0);
		// ExploreActivity is built again after the language change; with sys_lang_select 0 its
		// grid item only toasts development_pending and starts nothing.
		ExploreActivity explore = Robolectric.buildActivity(ExploreActivity.class).setup().get();
		((GridView) explore.findViewById(R.id.fragment_mine_gridview)).performItemClick(null, 3, 3);
		assertEquals(explore.getString(R.string.development_pending), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(explore).getNextStartedActivity());
	}

	@Test
	public void cardScreenReadsTheCardAndFinishesAPendingLoad() throws Exception {
		// no band bound, then bound but not connected: the screen says so and reads nothing
		ShowCardMsgActivity screen = cardScreen();
		// With no band bound, the warning asks to bind first; once bound but not connected, it
		// reports disconnected and hides ll_pay.
		assertEquals(screen.getString(R.string.pay_pls_bind_device_first), text(screen, R.id.pay_warning));
		bindBand(false);
		screen = cardScreen();
		assertEquals(screen.getString(R.string.device_disconnected), text(screen, R.id.pay_warning));
		assertEquals(View.GONE, screen.findViewById(R.id.ll_pay).getVisibility());

		// a paid top-up of 2.00 whose write to the card was cut off
		CardApi.Order o = server.card.add("ali", UID, CARD, 200);
		o.paid = true;
		o.status = 1;
		// A paid order at status 1 with commands waiting is a load that never reached the card.
		// With the band connected, the card screen must write it, after which the order shows
		// status 100 and the band holds 5000 + 200 = 5200 fen.
		o.apdus = Arrays.asList("00A4040009A00000000386980701", "80520000040000" + "00C8");
		bindBand(true);
		final ShowCardMsgActivity read = cardScreen();
		waitFor(() -> o.status == 100);
		assertEquals(5200, SimBand.get().balance());
		// The first screen still shows 50.00, the balance it read before the load; the next screen
		// reads 52.00.
		assertTrue(text(read, R.id.pay_car_balance).contains("50.00"));
		assertEquals(View.VISIBLE, read.findViewById(R.id.ll_pay).getVisibility());

		// opened again: the balance read shows the load, and nothing is pending
		final ShowCardMsgActivity again = cardScreen();
		waitFor(() -> text(again, R.id.pay_car_balance).contains("52.00"));
		assertEquals(5200, SimBand.get().balance());
	}

	private PayActivity orderScreen(int amountId) throws Exception {
		bindBand(true);
		ShowCardMsgActivity screen = cardScreen();
		// Waiting for the balance read comes first, so ChargeActivity receives 50.00 for
		// tv_balance.
		waitFor(() -> text(screen, R.id.pay_car_balance).contains("50.00"));
		screen.findViewById(R.id.charge_card).performClick();
		ChargeActivity charge = next(screen, ChargeActivity.class);
		assertEquals("50.00", text(charge, R.id.tv_balance));
		charge.findViewById(amountId).performClick();
		PayActivity pay = next(charge, PayActivity.class);
		return pay;
	}

	@Test
	public void payingWithAlipayIsRefusedAndAnOrderWithoutCardIsNotSent() throws Exception {
		// Without the PaidPayTask shadow the payment does not succeed, so fail_pay is toasted. One
		// unpaid order for CARD is still on the server, and the balance stays at 5000.
		PayActivity pay = orderScreen(R.id.money_100);
		assertEquals("100", text(pay, R.id.tv_amount));
		pay.findViewById(R.id.btn_pay).performClick();
		waitFor(() -> pay.getString(R.string.fail_pay).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.card.byId.size());
		CardApi.Order o = server.card.byId.values().iterator().next();
		assertFalse(o.paid);
		assertEquals(CARD, o.cid);
		assertEquals(5000, SimBand.get().balance());
		assertNull(shadowOf(pay).getNextStartedActivity());

		// the order screen opened without an amount or card (the charge screen's right button)
		ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class).setup().get();
		// A ChargeActivity built with no intent carries no card number. Its right button still
		// opens PayActivity, but paying there only toasts empty_cardno and adds no order.
		charge.findViewById(R.id.sport_right_btn).performClick();
		PayActivity empty = next(charge, PayActivity.class);
		empty.findViewById(R.id.btn_pay).performClick();
		assertEquals(empty.getString(R.string.empty_cardno), ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.card.byId.size());
	}

	@Test
	@Config(shadows = PaidPayTask.class)
	public void aPaidOrderIsWrittenToTheCardAndShownInTheHistory() throws Exception {
		// PaidPayTask reads its server from a static field, which must point at this test's server
		// before the pay button is pressed.
		PaidPayTask.server = server;
		PayActivity pay = orderScreen(R.id.money_50);
		pay.findViewById(R.id.btn_pay).performClick();
		// peekNextStartedActivity leaves the intent in place for next() below to take.
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		next(pay, PayResultActivity.class);
		CardApi.Order o = server.card.byId.values().iterator().next();
		// Status 100 marks the order as written to the card.
		assertEquals(100, o.status);
		// the code asks for 0.01 yuan whatever the amount (a test price): the card gets 1 fen
		assertEquals(5001, SimBand.get().balance());

		// the card screen's history lists the order
		ShowCardMsgActivity screen = cardScreen();
		screen.findViewById(R.id.charge_check).performClick();
		ChargeHistoryActivity history = next(screen, ChargeHistoryActivity.class);
		ListView list = (ListView) history.findViewById(R.id.lv_history);
		// The history adapter appears only once the list has loaded, so null is checked before the
		// count.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		// The row shows the 0.01 yuan actually asked for, not the 50 chosen.
		assertEquals("\u00a5 0.01", ((TextView) row.findViewById(R.id.tv_amount)).getText().toString());
		assertEquals(history.getString(R.string.trade_success), ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
	}
}
