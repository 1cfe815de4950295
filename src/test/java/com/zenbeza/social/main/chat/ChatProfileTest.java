/*
 * Drives the chat area's profile editing, report, chat background and GIF sticker screens under
 * Robolectric against the test server. start creates Ann and Bob as mutual friends, writes Ann's
 * User profile as a login would, brings the chat service up and waits until it reports online;
 * every test calls it first. Screens started for a result are built from the recorded intent and
 * answered with receiveResult, while album picks are delivered by broadcasting the action named in
 * the picker's intent. ShadowGifInfoHandle replaces the GIF library's handle so GifDrawable can be
 * made from a file's header alone.
 */
package com.zenbeza.social.main.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rockerhieu.emojicon.EmojiconsAllFragment;
import com.zenbeza.social.R;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.activity.BackGroudActivity;
import com.zenbeza.social.main.chat.activity.ChatActivity;
import com.zenbeza.social.main.chat.activity.CheckHttpBackGroudActivity;
import com.zenbeza.social.main.chat.activity.CreateGroupActivity;
import com.zenbeza.social.main.chat.activity.FriendInformationActivity;
import com.zenbeza.social.main.chat.activity.GifDetailsActivity;
import com.zenbeza.social.main.chat.activity.GifListActivity;
import com.zenbeza.social.main.chat.activity.PersonalInformationActivity;
import com.zenbeza.social.main.chat.activity.ReportActivity;
import com.zenbeza.social.main.chat.activity.ReportSubmitActivity;
import com.zenbeza.social.main.chat.activity.UpDataInformationActivity;
import com.zenbeza.social.main.chat.util.ChatUtils;
import com.zenbeza.social.main.explore.activity.MultiImageSelectorActivity;
import com.zenbeza.social.main.login.StartFlowTest;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.net.pojo.UserResponse;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.util.SerializeUtils;
import com.zenbeza.social.util.StringUtil;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.standin.server.State;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

/**
 * The chat area's own profile, report, background and sticker screens: Ann (logged in here, her
 * profile stored as after the login screen) and her friend Bob, driven through the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "pl.droidsonroids.gif", shadows = ChatProfileTest.ShadowGifInfoHandle.class)
public class ChatProfileTest extends StartFlowTest {

	private State.Account ann, bob;
	/**
	 * Kept so a test can pause and resume the chat after another screen changed what it shows.
	 */
	private ActivityController<ChatActivity> chat;

	private void start() throws Exception {
		ann = server.state.newAccount("13900000001", StringUtil.getMD5Str("secret"), "Ann", 0);
		bob = server.state.newAccount("13900000002", StringUtil.getMD5Str("secret"), "Bob", 0);
		server.state.friendsOf(ann.uid).put(bob.uid, "");
		server.state.friendsOf(bob.uid).put(ann.uid, "");
		// The User serialized under User.FILENAME is the profile the app reads as logged in; it
		// holds the plain password while the server holds the hashed one.
		User user = new User();
		user.setPhone(ann.account);
		user.setPsw("secret");
		user.setUser_id(ann.uid);
		UserResponse profile = new UserResponse();
		profile.setNick("Ann");
		user.setUserResponse(profile);
		SerializeUtils.serialization(User.FILENAME, user);
		serviceUp(true);
		// Waits until the chat service reports online state 1, so later sends are not refused for
		// being offline.
		waitFor(() -> VEChatManager.getInstance().isOnline(0) == 1);
	}

	/** The chat with Bob, opened as the contact list opens it. */
	private ChatActivity chatWithBob() {
		// startSingeChat starts from the application, so its intent is read from the application's
		// shadow and the chat built from it.
		ChatUtils.startSingeChat(bob.uid, "Bob", "", app);
		chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		return chat.get();
	}

	/** Answers the request the activity made last with the result data (RESULT_OK). */
	private static void answer(Activity from, Intent data) {
		// Takes the oldest pending request of that screen, so two calls in a row answer two
		// requests in the order they were made.
		IntentForResult ask = shadowOf(from).getNextStartedActivityForResult();
		assertNotNull("nothing asked", ask);
		shadowOf(from).receiveResult(ask.intent, Activity.RESULT_OK, data);
		idle();
	}

	/** The first page of a sticker pager (a grid), made now if the pager has not laid it out yet. */
	private static GridView page(ViewPager pager) {
		// Uses the pager's first child if one is laid out, otherwise makes page 0 through the
		// adapter; either way the page must be a GridView for the cast.
		return (GridView) (pager.getChildCount() > 0 ? pager.getChildAt(0) : pager.getAdapter().instantiateItem(pager, 0));
	}

	/**
	 * A square PNG of side pixels in the cache folder, e.g. picture("album.png", 400) gives 400 by
	 * 400.
	 */
	private File picture(String name, int side) throws Exception {
		File f = new File(app.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	/** A new group's name is edited in the edit screen and comes back to the group. */
	@Test
	public void aNewGroupsNameIsEditedInItsScreen() throws Exception {
		start();
		CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
		create.findViewById(R.id.create_group_rela_nick).performClick();
		IntentForResult ask = shadowOf(create).getNextStartedActivityForResult();
		UpDataInformationActivity name = Robolectric.buildActivity(UpDataInformationActivity.class, ask.intent).setup().get();
		((EditText) name.findViewById(R.id.updata_ed)).setText("Runners");
		name.findViewById(R.id.right_tv).performClick();
		// The name screen's own result code and intent are passed back, so the group screen sees
		// exactly what the name screen set.
		shadowOf(create).receiveResult(ask.intent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
		assertEquals("Runners", ((TextView) create.findViewById(R.id.create_group_tv_nick)).getText().toString());
	}

	/**
	 * Ann edits her nick (an empty one is refused), sex, birthday, height and weight
	 * and saves them; then she picks a new avatar from the album, which is cropped and uploaded.
	 */
	@Test
	public void editMyProfile() throws Exception {
		start();
		PersonalInformationActivity me = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
		me.findViewById(R.id.personal_nickname).performClick();
		IntentForResult ask = shadowOf(me).getNextStartedActivityForResult();
		UpDataInformationActivity nick = Robolectric.buildActivity(UpDataInformationActivity.class, ask.intent).setup()
				.get();
		EditText box = (EditText) nick.findViewById(R.id.updata_ed);
		// The edit box starts with the nick from the stored profile.
		assertEquals("Ann", box.getText().toString());
		// A nick of two spaces is refused and the screen stays open; "Annie" is accepted and
		// closes it.
		box.setText("  ");
		nick.findViewById(R.id.right_tv).performClick();
		assertFalse(nick.isFinishing());
		box.setText("Annie");
		nick.findViewById(R.id.right_tv).performClick();
		assertTrue(nick.isFinishing());
		shadowOf(me).receiveResult(ask.intent, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());

		me.findViewById(R.id.personal_sex).performClick();
		// The sex popup is reached by reflection; choosing girl ends up as sex "0" on the server.
		PopupWindow sex = ReflectionHelpers.getField(me, "sexPopupWindow");
		sex.getContentView().findViewById(R.id.pet_pop_sex_img_girl).performClick();
		// Each picker is opened from its row, chosen by the field name's prefix, and confirmed
		// with its default value; the birthday default is today's date.
		for (String picker : new String[] { "timePickerView", "heightPickerView", "weightPickerView" }) {
			int row = picker.startsWith("time") ? R.id.personal_age
					: picker.startsWith("height") ? R.id.personal_heigth : R.id.personal_weigth;
			me.findViewById(row).performClick();
			((com.zenbeza.social.views.pickerview.view.BasePickerView) ReflectionHelpers.getField(me, picker))
					.findViewById(R.id.btnSubmit).performClick();
			idle();
		}
		// Height and weight are read from the screen after confirming, so the server values are
		// checked against whatever the defaults were.
		String height = ((TextView) me.findViewById(R.id.personal_tv_higth)).getText().toString();
		String weight = ((TextView) me.findViewById(R.id.personal_tv_weigth)).getText().toString();
		me.findViewById(R.id.right_tv).performClick();
		// Saving is asynchronous, so the nick is awaited before the other fields are checked.
		waitFor(() -> ann.nick.equals("Annie"));
		assertEquals("0", ann.sex);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), ann.birthday);
		assertEquals(height, ann.height);
		assertEquals(weight, ann.weight);
		// The application's cached user must take the new nick as well.
		waitFor(() -> "Annie".equals(ZenbezaSocialApplication.getInstance().getUser_2().getUserResponse().getNick()));

		me.findViewById(R.id.personal_head).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_select_local_pic)
				.performClick();
		// The first answer is the album pick; the second plays the crop, handing back a 250 by 250
		// bitmap under "data".
		answer(me, new Intent().setData(Uri.fromFile(picture("album.png", 400))));
		// the crop hands back the cut picture
		answer(me, new Intent().putExtra("data", Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888)));
		waitFor(() -> !ann.icon.isEmpty());
		// The uploaded icon must be the same on the server and in the cached user.
		waitFor(() -> ann.icon.equals(ZenbezaSocialApplication.getInstance().getUser_2().getUserResponse().getIcon()));
	}

	/**
	 * From Bob's profile (the chat's title button) Ann reports him; Next shows only
	 * once a type is chosen, and the sent report closes both report screens.
	 */
	@Test
	public void reportAUser() throws Exception {
		start();
		ChatActivity talk = chatWithBob();
		((TitleView) talk.findViewById(R.id.chat_title)).getRightTextView().performClick();
		FriendInformationActivity info = next(talk, FriendInformationActivity.class);
		// Waits until the profile knows Bob is a friend before opening its menu.
		waitFor(() -> (Boolean) ReflectionHelpers.getField(info, "isFriend"));
		((TitleView) info.findViewById(R.id.friend_info_title)).getRightTextView().performClick();
		PopupWindow menu = ReflectionHelpers.getField(info, "listPopupWindow");
		// send card, delete, black list, report
		((ListView) menu.getContentView()).performItemClick(null, 3, 3);
		ReportActivity report = next(info, ReportActivity.class);
		ListView types = (ListView) report.findViewById(R.id.report_listview);
		// All five report types must be loaded before one is chosen.
		waitFor(() -> types.getAdapter().getCount() == 5);
		TextView nextBtn = ((TitleView) report.findViewById(R.id.report_titleview)).getRightTextView();
		// Next stays hidden until a type is chosen.
		assertEquals(View.GONE, nextBtn.getVisibility());
		types.performItemClick(null, 1, 1);
		assertEquals(View.VISIBLE, nextBtn.getVisibility());
		nextBtn.performClick();
		ReportSubmitActivity submit = next(report, ReportSubmitActivity.class);
		((EditText) submit.findViewById(R.id.report_sunmbit_ed)).setText("sends spam links");
		submit.findViewById(R.id.report_sunmbit_btn).performClick();
		waitFor(submit::isFinishing);
		assertTrue(report.isFinishing());
		// The first report the server recorded; choosing position 1 gives reportType "2".
		Map<String, String> sent = server.state.reports.get(0);
		assertEquals(bob.uid, sent.get("dstOID"));
		assertEquals("2", sent.get("reportType"));
		assertEquals("0", sent.get("reportMode"));
		assertEquals(ann.uid, sent.get("srcUID"));
		assertEquals("sends spam links", sent.get("reportContent"));
	}

	/**
	 * From Bob's profile Ann sets the chat's background to one of the server's
	 * defaults (downloaded by a first tap, chosen by a second), and the chat shows it; then she sets
	 * one from the album.
	 */
	@Test
	public void chatBackgroundFromDefaultsAndAlbum() throws Exception {
		start();
		ChatActivity talk = chatWithBob();
		((TitleView) talk.findViewById(R.id.chat_title)).getRightTextView().performClick();
		FriendInformationActivity info = next(talk, FriendInformationActivity.class);
		info.findViewById(R.id.friend_info_rela_chatbg).performClick();
		ActivityController<BackGroudActivity> bgScreen = Robolectric.buildActivity(BackGroudActivity.class,
				shadowOf(info).getNextStartedActivity()).setup();
		BackGroudActivity bg = bgScreen.get();
		bg.findViewById(R.id.bg_http).performClick();
		IntentForResult ask = shadowOf(bg).getNextStartedActivityForResult();
		CheckHttpBackGroudActivity defaults = Robolectric.buildActivity(CheckHttpBackGroudActivity.class, ask.intent)
				.setup().get();
		GridView grid = (GridView) defaults.findViewById(R.id.check_bg_gridview);
		// Two defaults must be loaded before the second is tapped.
		waitFor(() -> grid.getAdapter().getCount() == 2);
		grid.performItemClick(null, 1, 1);
		CheckHttpBackGroudActivity.MyAdapter shown = (CheckHttpBackGroudActivity.MyAdapter) grid.getAdapter();
		// downloading ("2"), then its local path
		waitFor(() -> shown.getDownMap().get(shown.getFiles().get(1).getOurl()).startsWith("/"));
		grid.performItemClick(null, 1, 1);
		assertTrue(defaults.isFinishing());
		shadowOf(bg).receiveResult(ask.intent, shadowOf(defaults).getResultCode(), shadowOf(defaults).getResultIntent());
		// The server keys chat backgrounds as Ann's uid, a slash, then Bob's uid.
		String node = ann.uid + "/" + bob.uid;
		waitFor(() -> server.state.backgrounds.containsKey(node));
		waitFor(bg::isFinishing);
		bgScreen.pause().stop().destroy(); // as the system does with a finished screen
		// back in the chat, the background shows
		chat.pause().resume();
		String path = VEChatManager.getInstance().getBkImage(ann.uid, bob.uid);
		assertTrue(new File(path).length() > 0);
		Object image = ((SimpleDraweeView) talk.findViewById(R.id.chat_bg)).getController();
		// The Fresco controller's cache key must contain the local path of the chosen background.
		assertTrue(String.valueOf((Object) ReflectionHelpers.getField(image, "mCacheKey")).contains(path));

		// Kept so the album pick can be seen to replace it.
		String first = server.state.backgrounds.get(node);
		BackGroudActivity again = Robolectric.buildActivity(BackGroudActivity.class, bg.getIntent()).setup().get();
		again.findViewById(R.id.bg_photo).performClick();
		Intent pick = shadowOf(again).getNextStartedActivity();
		assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add(picture("wall.png", 600).getPath());
		// The picker is not built; its result list is broadcast on the action its intent named,
		// under the extra key spelled as the app reads it.
		app.sendBroadcast(new Intent(pick.getStringExtra("sign_brocast_action")).putStringArrayListExtra(
				"Relaase_resultList", chosen));
		waitFor(() -> !first.equals(server.state.backgrounds.get(node)));
	}

	/** A GIF of one pixel. */
	private static final byte[] GIF = java.util.Base64.getDecoder().decode("R0lGODlhAQABAIAAAP///wAAACwAAAAAAQABAAACAkQBADs=");

	/**
	 * Bob's GIF sticker shows in the chat and opens in its own screen; a drawn GIF
	 * from the chat's sticker panel reaches Bob; the panel's "+" opens Ann's own stickers, where a GIF
	 * from the album is added (one over 1 MB is refused).
	 */
	@Test
	public void gifStickers() throws Exception {
		start();
		// the screen in front, which the service looks at when a message comes
		ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
		// The front task is set to the chat screen before Bob's sticker arrives.
		front.topActivity = new ComponentName(app, ChatActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(front));
		// The server's state is locked, as its request threads read the same files map.
		synchronized (server.state) {
			server.state.files.put("files/bob/wave.gif", GIF);
		}
		String url = server.url() + "/files/bob/wave.gif";
		new java.net.URL(server.url() + "/native/send_msg?from=" + bob.uid + "&to=" + ann.uid + "&group=0&msg="
				+ java.net.URLEncoder.encode("{\"msg_type\":\"18\",\"text\":\"" + url + "\",\"ourl\":\""
						+ url + "\",\"w\":\"1\",\"h\":\"1\"}", "UTF-8")).openStream().close();
		// Waits until the sticker is in Ann's talk record before opening the chat.
		waitFor(() -> !VEChatManager.getInstance().getTalkRecord(ann.uid).isEmpty());
		ChatActivity talk = chatWithBob();
		ListView messages = (ListView) talk.findViewById(R.id.listview);
		// the header, then Bob's sticker, fetched into the media folder
		View sticker = messages.getAdapter().getView(1, null, messages).findViewById(R.id.iv_gif_sendPicture);
		File kept = new File(com.zenbeza.social.util.Const.getMediaPath(app), "wave.gif");
		// The sticker is fetched into the media folder under its URL's file name, and it is
		// complete when its length matches.
		waitFor(() -> kept.length() == GIF.length);
		sticker.performClick();
		// The details screen shows a GifDrawable, which only works through the shadow below.
		GifDetailsActivity open = next(talk, GifDetailsActivity.class);
		assertTrue(((android.widget.ImageView) open.findViewById(R.id.gif_details_img))
				.getDrawable() instanceof pl.droidsonroids.gif.GifDrawable);

		EmojiconsAllFragment panel = ReflectionHelpers.getField(talk, "emojiconsAllFragment");
		talk.findViewById(R.id.iv_emoji).performClick();
		// the emoji button opens the panel on its emoji page
		assertEquals(View.VISIBLE, talk.findViewById(R.id.relativeLayout).getVisibility());
		assertEquals(View.VISIBLE, talk.findViewById(R.id.face_ll).getVisibility());
		// the drawn GIFs' tab
		talk.findViewById(R.id.image_gif).performClick();
		ViewPager drawn = ReflectionHelpers.getField(panel, "vpGif");
		page(drawn).performItemClick(null, 0, 0);
		waitFor(() -> server.state.inbox.containsKey(bob.uid));
		JSONObject sent = new JSONObject(new JSONObject(server.state.take(bob.uid).get(0)).getString("msg"));
		assertEquals("18", sent.getString("msg_type"));
		// A drawn GIF is sent with its name, not a URL, as ourl.
		assertEquals("gif_angry", sent.getString("ourl"));

		// the tab of her own stickers
		talk.findViewById(R.id.image_collGif).performClick();
		idle();
		ViewPager mine = ReflectionHelpers.getField(panel, "vpCollGif");
		// only the "+" tile so far
		page(mine).performItemClick(null, 0, 0);
		GifListActivity list = next(talk, GifListActivity.class);
		GridView grid = (GridView) list.findViewById(R.id.my_gif_list_gridview);
		// The grid's first tile is the "+" that opens the album picker.
		grid.getAdapter().getView(0, null, grid).performClick();
		Intent pick = shadowOf(list).getNextStartedActivity();
		assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
		File big = new File(app.getCacheDir(), "big.gif"), small = new File(app.getCacheDir(), "small.gif");
		FileOutputStream out = new FileOutputStream(big);
		out.write(GIF);
		// The big file is the GIF followed by 1100 KiB of zeros, over 1 MB; the small one is the
		// GIF alone.
		out.write(new byte[1100 * 1024]);
		out.close();
		out = new FileOutputStream(small);
		out.write(GIF);
		out.close();
		// Each file is chosen in its own broadcast and idled, so the big one's refusal does not
		// stop the small one.
		for (File f : new File[] { big, small }) {
			ArrayList<String> chosen = new ArrayList<String>();
			chosen.add(f.getPath());
			app.sendBroadcast(new Intent(pick.getStringExtra("sign_brocast_action"))
					.putStringArrayListExtra("Relaase_resultList", chosen));
			idle();
		}
		// Two tiles: the "+" and the small GIF; the big one was not added.
		assertEquals(2, grid.getAdapter().getCount());
		@SuppressWarnings("unchecked")
		List<String> stored = (List<String>) SerializeUtils.deserialization(ChatActivity.GIF_FILENAME);
		// The sticker list saved under GIF_FILENAME ends with the small file's path.
		assertEquals(small.getPath(), stored.get(stored.size() - 1));
		assertTrue(ChatActivity.isRefreshGif);
	}

	/**
	 * The GIF decoder's native library (libpl_droidsonroids_gif) has no build for this machine: here
	 * a GIF opens with the size its header gives and blank frames; what is not a GIF fails as it does
	 * in the library (GifIOException, not a GIF file).
	 */
	@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
	public static class ShadowGifInfoHandle {
		/**
		 * Header sizes per handle; handles start at 1 because the counter is incremented before
		 * use, so no handle is 0.
		 */
		private static final Map<Long, int[]> sizes = new java.util.concurrent.ConcurrentHashMap<Long, int[]>();
		private static final java.util.concurrent.atomic.AtomicLong handles = new java.util.concurrent.atomic.AtomicLong();

		/**
		 * Empty, so the GIF handle class's static initializer is skipped under Robolectric.
		 */
		@Implementation
		protected static void __staticInitializer__() {
		}

		@Implementation
		protected static long openFile(String path) throws java.io.IOException {
			// The file is closed once its header is read, since only the header is kept.
			try (java.io.InputStream in = new java.io.FileInputStream(path)) {
				return open(in);
			}
		}

		@Implementation
		protected static long openFd(java.io.FileDescriptor fd, long offset) throws java.io.IOException {
			java.io.FileInputStream in = new java.io.FileInputStream(fd);
			// The channel is moved to offset first, so the header is read from where the GIF
			// starts within the file.
			in.getChannel().position(offset);
			return open(in);
		}

		@Implementation
		protected static long openStream(java.io.InputStream in) throws java.io.IOException {
			return open(in);
		}

		@Implementation
		protected static long openByteArray(byte[] data) throws java.io.IOException {
			return open(new java.io.ByteArrayInputStream(data));
		}

		private static long open(java.io.InputStream in) throws java.io.IOException {
			// Up to ten header bytes are read in a loop, because a single read may return fewer.
			byte[] h = new byte[10];
			int n = 0, r;
			while (n < h.length && (r = in.read(h, n, h.length - n)) > 0)
				n += r;
			// Input shorter than ten bytes or not starting with "GIF" raises the library's own
			// exception.
			if (n < h.length || h[0] != 'G' || h[1] != 'I' || h[2] != 'F')
				throw (java.io.IOException) ReflectionHelpers.callStaticMethod(pl.droidsonroids.gif.GifIOException.class,
						"fromCode", ReflectionHelpers.ClassParameter.from(int.class, 103));
			long handle = handles.incrementAndGet();
			// Width and height are little-endian 16-bit values at bytes 6-7 and 8-9; the & 255
			// keeps a byte such as 0xC8 at 200 rather than -56, e.g. bytes 0x2C, 0x01 give 300.
			sizes.put(handle, new int[] { (h[6] & 255) | (h[7] & 255) << 8, (h[8] & 255) | (h[9] & 255) << 8 });
			return handle;
		}

		@Implementation
		protected static int getWidth(long handle) {
			// The handle must come from open; sizes has no entry for any other.
			return sizes.get(handle)[0];
		}

		@Implementation
		protected static int getHeight(long handle) {
			return sizes.get(handle)[1];
		}

		@Implementation
		protected static int getNumberOfFrames(long handle) {
			// One blank frame for every GIF, whatever its header says.
			return 1;
		}
	}
}
