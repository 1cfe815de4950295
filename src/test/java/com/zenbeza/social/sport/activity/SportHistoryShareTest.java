package com.zenbeza.social.sport.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zenbeza.social.R;
import com.zenbeza.social.main.MainTabActivity;
import com.zenbeza.social.main.chat.activity.ActivityDetailsActivity;
import com.zenbeza.social.main.plaza.Activity.ReleaseMessageActivity;
import com.zenbeza.social.sport.BandFixture;
import com.zenbeza.social.sport.SportAppTest;
import com.zenbeza.social.sport.bean.HealthInfo;
import com.zenbeza.social.sport.util.Constant;
import com.zenbeza.social.sport.util.HwApiUtil;
import com.zenbeza.social.sport.util.Util;
import com.zenbeza.social.sport.view.BarView;
import com.zenbeza.social.sport.view.HorizontalListView;
import com.zenbeza.social.sport.view.SleepHistoryGraph;
import com.zenbeza.social.util.DateTimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Calendar;

/**
 * From the device tab: the step and sleep histories of the band's synced records, today's
 * card shared to the plaza or through Umeng (whose stand-in reaches no one), the WeChat-sport QR, and
 * the health-index and rank pages.
 */
@RunWith(RobolectricTestRunner.class)
public class SportHistoryShareTest extends SportAppTest {

	@Override
	protected String bandLines() {
		// 1000 steps every hour; last night 1 min light sleep before midnight, then 119 min deep
		return "steps.per.hour=1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000\n"
				+ "sleep.blocks=23:59/1/1,00:00/119/0";
	}

	/** The main tabs on the device tab; with a band, after its first sync has put today's records on the server. */
	private FragmentActivity deviceTab(boolean band) throws Exception {
		if (band)
			BandFixture.bind(app, true);
		final FragmentActivity main = Robolectric.buildActivity(MainTabActivity.class,
				new Intent(app, MainTabActivity.class).putExtra(MainTabActivity.EXTRA_PAGE_NUMBER, 2)).setup().get();
		BandFixture.run(100);
		if (band)
			waitFor(() -> {
				BandFixture.run(200);
				return steps() > 0 && today().getSleepsTime() == 120;
			});
		return main;
	}

	/** Today's health index on the server, as the screens read it. */
	private static HealthInfo today() {
		return new Gson().fromJson(HwApiUtil.getHealthJson("", DateTimeUtil.getNowTimeInt(), -1), HealthInfo.class);
	}

	private static int steps() {
		return today().getSteps();
	}

	/** Taps a view of the device tab and opens the screen it starts. */
	private static <T extends Activity> T open(FragmentActivity main, int id, Class<T> screen) throws Exception {
		main.findViewById(id).performClick();
		return Robolectric.buildActivity(screen, started(screen)).setup().get();
	}

	/** The next screen started, past the permission requests (Robolectric records every start together); null if none. */
	private static Intent next() {
		Intent i;
		do {
			i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		} while (i != null && i.getComponent() == null);
		return i;
	}

	private static Intent started(Class<? extends Activity> screen) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(() -> {
			BandFixture.run(100);
			return (next[0] = next()) != null;
		});
		assertEquals(screen.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int bar(View item) {
		return ((BarView) item.findViewById(R.id.bar)).getmValue();
	}

	private static SparseIntArray sleep(Activity a, int graph, String series) throws Exception {
		Field f = SleepHistoryGraph.class.getDeclaredField(series);
		f.setAccessible(true);
		return (SparseIntArray) f.get(a.findViewById(graph));
	}

	@Test
	public void theHistoriesShowTheBandsStepsAndSleep() throws Exception {
		FragmentActivity main = deviceTab(true);
		int steps = steps();

		// steps: today by hour (six empty slots before hour 0), and the day in the trend (position 6 is today)
		final SportHistoryActivity history = open(main, R.id.rela_sport, SportHistoryActivity.class);
		final HorizontalListView today = (HorizontalListView) history.findViewById(R.id.list_today);
		final RecyclerView trend = (RecyclerView) history.findViewById(R.id.list_trend);
		waitFor(() -> today.getAdapter() != null && trend.getAdapter() != null);
		assertEquals("" + steps, text(history, R.id.tv_steps));
		assertEquals(36, today.getAdapter().getCount());
		assertEquals(1000, bar(today.getAdapter().getView(6, null, today)));
		RecyclerView.ViewHolder day = trend.getAdapter().createViewHolder(trend, 0);
		trend.getAdapter().bindViewHolder(day, 6);
		assertEquals(steps, bar(day.itemView));
		history.findViewById(R.id.tv_trend).performClick();
		assertEquals(View.VISIBLE, trend.getVisibility());
		assertEquals(View.GONE, today.getVisibility());

		// sleep: this year by month, then the month by day, deep and light apart, the whole night on today
		final SleepHistoryActivity sleep = open(main, R.id.rela_sleep, SleepHistoryActivity.class);
		Calendar c = Calendar.getInstance();
		final int month = c.get(Calendar.MONTH) + 1, date = c.get(Calendar.DAY_OF_MONTH);
		waitFor(() -> sleep(sleep, R.id.hg_monthTrend, "mDeepData").get(date) == 119);
		assertEquals(1, sleep(sleep, R.id.hg_monthTrend, "mLightData").get(date));
		assertEquals(119, sleep(sleep, R.id.hg_yearTrend, "mDeepData").get(month));
		assertEquals(1, sleep(sleep, R.id.hg_yearTrend, "mLightData").get(month));
		assertEquals(month, ((SleepHistoryGraph) sleep.findViewById(R.id.hg_yearTrend)).getSelectedNumber());
		assertEquals(String.format(sleep.getString(R.string.sport_date), c.get(Calendar.YEAR), month, date), text(sleep, R.id.tv_sport_date));
	}

	@Test
	public void todaysCardGoesToThePlazaAndUmengReachesNoOne() throws Exception {
		FragmentActivity main = deviceTab(true);
		String steps = "" + steps();
		final ShareActivity share = open(main, R.id.iv_sport_share, ShareActivity.class);
		// the only user today ranks first
		waitFor(() -> text(share, R.id.tv_sport_ranking).equals(share.getString(R.string.sport_ranking, 1)));
		assertEquals(steps, text(share, R.id.tv_steps));

		// the plaza: a new post with the card's picture and the day's text
		share.findViewById(R.id.iv_share_xiaoc).performClick();
		Intent post = started(ReleaseMessageActivity.class);
		assertTrue(post.getBooleanExtra("isShare", false));
		assertTrue(new File(post.getStringExtra("shareImagePath")).length() > 0);
		assertEquals(String.format(share.getString(R.string.share_content_3000), share.getString(R.string.today), steps,
				text(share, R.id.tv_score)), post.getStringExtra("shareEditTextString"));
		// WeChat through Umeng: the stand-in reaches no one and the card ignores the answer
		share.findViewById(R.id.iv_share_weixin).performClick();
		BandFixture.run(100);
		assertNull(next());
		assertFalse(share.isFinishing());

		// the history's share board: its screenshot goes up to the server, Umeng answers (no target), the file goes
		SportHistoryActivity history = open(main, R.id.rela_sport, SportHistoryActivity.class);
		final int shots = shots();
		history.findViewById(R.id.sport_share_btn).performClick();
		assertEquals(shots + 1, shots());
		GridView board = (GridView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.gv_share);
		board.performItemClick(board.getAdapter().getView(1, null, board), 1, 1);
		waitFor(() -> {
			BandFixture.run(100);
			return shots() == shots;
		});
		assertTrue(new URL(server.url() + "/files/share/1.png").openConnection().getContentLength() > 0);
	}

	/** The screenshots waiting in the app's cache folder. */
	private int shots() {
		File dir = app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir();
		return dir.list((d, n) -> n.startsWith("screenshot_")).length;
	}

	@Test
	public void theWeChatSportQrAndTheWebPages() throws Exception {
		FragmentActivity main = deviceTab(true);
		// the QR the server gives for the band, from its settings
		DeviceSettingActivity settings = Robolectric.buildActivity(DeviceSettingActivity.class).setup().get();
		settings.findViewById(R.id.rl_device_wechat).performClick();
		WeChatSportActivity wx = Robolectric.buildActivity(WeChatSportActivity.class, started(WeChatSportActivity.class)).setup().get();
		Bitmap qr = ((BitmapDrawable) ((ImageView) wx.findViewById(R.id.iv_wxsport)).getDrawable()).getBitmap();
		int[] px = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		assertEquals(server.url() + "/wx_sport/device?mac=C47C8D6A3B01", new QRCodeReader()
				.decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText());
		// without WeChat installed the button only closes the screen
		wx.findViewById(R.id.bt_wxsport).performClick();
		assertTrue(wx.isFinishing());
		assertNull(next());

		// the health index
		ActivityDetailsActivity index = open(main, R.id.rela_content, ActivityDetailsActivity.class);
		assertEquals(String.format(Constant.INDEX_URL, HwApiUtil.suid, Util.getStringLanguage(app)),
				shadowOf((WebView) index.findViewById(R.id.circle_details_webview)).getLastLoadedUrl());

		// the rank page (nothing in the app opens it): when loaded it gets today's steps by hour
		RankListActivity rank = Robolectric.buildActivity(RankListActivity.class).setup().get();
		WebView page = (WebView) rank.findViewById(R.id.yacker_webview);
		final ShadowWebView web = shadowOf(page);
		assertEquals(String.format(Constant.RANK_URL, HwApiUtil.suid), web.getLastLoadedUrl());
		web.getWebViewClient().onPageFinished(page, web.getLastLoadedUrl());
		waitFor(() -> web.getLastLoadedUrl().startsWith("javascript:setExecData('"));
		String js = web.getLastLoadedUrl();
		JsonObject data = JsonParser.parseString(js.substring(js.indexOf('\'') + 1, js.lastIndexOf('\''))).getAsJsonObject();
		assertEquals("" + DateTimeUtil.getNowTimeInt(), data.get("date").getAsString());
		JsonArray hours = data.getAsJsonArray("details");
		assertEquals(steps(), hours.size() * 1000);
		assertEquals(1000, hours.get(0).getAsJsonObject().get("sportStep").getAsInt());
	}

	@Test
	public void withoutABandTheScreensAskForNothing() throws Exception {
		FragmentActivity main = deviceTab(false);
		SportHistoryActivity history = open(main, R.id.rela_sport, SportHistoryActivity.class);
		SleepHistoryActivity sleep = open(main, R.id.rela_sleep, SleepHistoryActivity.class);
		ShareActivity share = open(main, R.id.iv_sport_share, ShareActivity.class);
		BandFixture.run(500);
		assertNull(((HorizontalListView) history.findViewById(R.id.list_today)).getAdapter());
		assertEquals("", text(sleep, R.id.tv_sport_date));
		assertEquals("", text(share, R.id.tv_steps));
		// the card still goes to the plaza, blank
		share.findViewById(R.id.iv_share_xiaoc).performClick();
		assertEquals(String.format(share.getString(R.string.share_content_3000), share.getString(R.string.today), 0, 0),
				started(ReleaseMessageActivity.class).getStringExtra("shareEditTextString"));
	}
}
