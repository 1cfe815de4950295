/*
 * Drives end-to-end one-to-one chat scenarios under Robolectric. Each test creates three accounts
 * on the test server, logs Ann in, has Bob's client post messages over the server's HTTP
 * endpoints, and opens Ann's conversation with Bob. It then works the chat screen's panels, list
 * rows and result intents. Ann's outgoing messages are checked by draining Bob's server inbox with
 * bobGets, and incoming ones by reading the chat list's entities through shown. Screens started
 * for a result are built by hand from the recorded intent, and their result is fed back with
 * receiveResult, so each step relies on the step before having started the expected screen.
 * MediaScan answers the media store requests that the camera and album paths make.
 */
package com.zenbeza.social.main.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.main.MainTabActivity;
import com.zenbeza.social.main.chat.activity.ChatActivity;
import com.zenbeza.social.main.chat.activity.FriendInformationActivity;
import com.zenbeza.social.main.chat.activity.MapCheckActivity;
import com.zenbeza.social.main.chat.activity.MapLocationActivity;
import com.zenbeza.social.main.chat.activity.MapSearchActivity;
import com.zenbeza.social.main.chat.activity.RecordVideoActivity;
import com.zenbeza.social.main.chat.activity.TranspondActivity;
import com.zenbeza.social.main.chat.activity.VideoViewActivity;
import com.zenbeza.social.main.chat.adapter.MessageChatAdapter;
import com.zenbeza.social.main.chat.entity.ChatMsgEntity;
import com.zenbeza.social.main.explore.activity.MultiImageSelectorActivity;
import com.zenbeza.social.main.login.StartFlowTest;
import com.zenbeza.social.main.plaza.Activity.PreviewPhotoActivity;
import com.zenbeza.social.main.plaza.Activity.ThumPhotoDetailActivity;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.util.StringUtil;
import com.zenbeza.standin.server.State;

import it.sauronsoftware.base64.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * One-to-one chat beyond text (pictures, voice, video, name cards, locations, history,
 * resend) and a location from the map, from the conversation Bob starts in Ann's chat tab,
 * over VEChatService, the libsns_api stand-in and the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ChatMessagesTest extends StartFlowTest {

	/**
	 * Filled by chatWithBob, which every test calls first; bobSends, bobUploads and bobGets all
	 * read bob.uid, so none of them works before it.
	 */
	private State.Account ann, bob, carl;

	/** Ann (friends with Bob and Carl) logs in; Bob writes first; Ann opens his conversation. */
	private ChatActivity chatWithBob(String... bobFirst) throws Exception {
		// Accounts are made fresh on each call, with the password passed through
		// StringUtil.getMD5Str, so uids differ from test to test.
		ann = server.state.newAccount("13900000001", StringUtil.getMD5Str("secret"), "Ann", 0);
		bob = server.state.newAccount("13900000002", StringUtil.getMD5Str("secret"), "Bob", 0);
		carl = server.state.newAccount("13900000003", StringUtil.getMD5Str("secret"), "Carl", 0);
		for (State.Account a : new State.Account[] { bob, carl }) {
			// Friendship is written on both sides, since the server keeps a separate friends map
			// per user.
			server.state.friendsOf(ann.uid).put(a.uid, "");
			server.state.friendsOf(a.uid).put(ann.uid, "");
		}
		logIn(ann);
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		top(MainTabActivity.class);
		for (String text : bobFirst)
			bobSends(text(text));
		// Waits until Ann's local record store holds exactly as many messages from Bob as were
		// sent; with no texts passed this holds at once.
		waitFor(() -> VEChatManager.getInstance().getMsgRecordByPage(ann.uid, bob.uid, 0, 1, 100).size() == bobFirst.length);
		ChatFragment chat = chatTab(main);
		ListView talks = (ListView) chat.getView().findViewById(R.id.list_chats);
		// Two rows must be present before the click, and the row at position 1 is taken to be
		// Bob's conversation.
		waitFor(() -> talks.getAdapter().getCount() == 2);
		talks.performItemClick(null, 1, 1);
		// Robolectric only records the started intent; the chat screen is built from it here so it
		// gets the extras the chat tab put in.
		Intent open = shadowOf(main).getNextStartedActivity();
		ChatActivity talk = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		top(ChatActivity.class);
		return talk;
	}

	private static String text(String text) {
		// Builds a type "0" text message with the text Base64-encoded; Base64 output holds no
		// quotes, so the string concatenation needs no JSON escaping, and tests decode texts back
		// with Base64.decode.
		return "{\"msg_type\":\"0\",\"text\":\"" + Base64.encode(text) + "\"}";
	}

	/** Bob's client sends a message (JSON) to Ann. */
	private void bobSends(String msg) throws Exception {
		// Opening and closing the stream is enough to make the server handle the GET, and its
		// reply is ignored; the message is URL-encoded so its braces and quotes survive the query
		// string.
		new URL(server.url() + "/native/send_msg?from=" + bob.uid + "&to=" + ann.uid + "&group=0&msg="
				+ URLEncoder.encode(msg, "UTF-8")).openStream().close();
	}

	/** Bob's client uploads a file; its URL on the server. */
	private String bobUploads(String name, byte[] data) throws Exception {
		// The bytes go into the query Base64-encoded and then URL-encoded; the "\\A" delimiter
		// makes Scanner return the whole reply as one token, whose "url" field is returned.
		String reply = new java.util.Scanner(new URL(server.url() + "/native/upload?uid=" + bob.uid + "&name=" + name
				+ "&data=" + URLEncoder.encode(java.util.Base64.getEncoder().encodeToString(data), "UTF-8"))
				.openStream(), "UTF-8").useDelimiter("\\A").next();
		return new JSONObject(reply).getString("url");
	}

	/** The next message Bob gets (its inner message JSON); its file, if any, is on the server. */
	private JSONObject bobGets() throws Exception {
		// Blocks until something reaches Bob's inbox; take drains it and exactly one entry is
		// required, so a test must read each of Ann's messages before she sends the next.
		waitFor(() -> server.state.inbox.containsKey(bob.uid));
		List<String> got = server.state.take(bob.uid);
		assertEquals(1, got.size());
		// Each inbox entry is an envelope whose "msg" field holds the message JSON as a string,
		// hence the second parse.
		JSONObject msg = new JSONObject(new JSONObject(got.get(0)).getString("msg"));
		if (msg.has("ourl"))
			assertTrue(new URL(msg.getString("ourl")).openStream().read() >= 0);
		return msg;
	}

	/**
	 * Keeps only ChatMsgEntity items, skipping the list's header and any other rows, so index 0 is
	 * the oldest message shown.
	 */
	private static List<ChatMsgEntity> shown(ChatActivity talk) {
		ListView list = (ListView) talk.findViewById(R.id.listview);
		List<ChatMsgEntity> l = new ArrayList<ChatMsgEntity>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof ChatMsgEntity)
				l.add((ChatMsgEntity) list.getAdapter().getItem(i));
		return l;
	}

	/** Clicks the view id in the row of message i (the list's header comes first). */
	private static void click(ChatActivity talk, int i, int id) {
		ListView list = (ListView) talk.findViewById(R.id.listview);
		// A fresh row is built for position i + 1 instead of looking for a laid-out child, so rows
		// off screen can be clicked too; idle then runs the work the click posted.
		list.getAdapter().getView(i + 1, null, list).findViewById(id).performClick();
		idle();
	}

	private static byte[] png(int w, int h) {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		// An empty ARGB bitmap compressed to PNG gives a valid image of the given size; png(200,
		// 100) is the album picture whose width "200" comes back in Bob's message.
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private static void write(File f, byte[] data) throws Exception {
		// Parent folders are created first, because the camera output and album paths point into
		// folders that may not exist yet.
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
	}

	/**
	 * The device's media store as far as a camera intent needs it (the file named keeps its URI)
	 * and the album lists its pictures (path, name, date added).
	 */
	public static class MediaScan extends android.content.ContentProvider {
		/**
		 * Static because Robolectric creates the provider itself; the album test clears and fills
		 * it before opening the picker.
		 */
		static final List<File> pictures = new ArrayList<File>();

		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			// Whatever the method, the reply's EXTRA_STREAM is the file URI of the path passed as
			// arg.
			android.os.Bundle b = new android.os.Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return b;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			// The columns are the caller's projection, and each row is filled as path, name, then
			// lastModified divided by 1000 (seconds); MatrixCursor.addRow needs exactly as many
			// values as columns, so the projection must have three columns in that order.
			android.database.MatrixCursor c = new android.database.MatrixCursor(p);
			for (File f : pictures)
				c.addRow(new Object[] { f.getPath(), f.getName(), f.lastModified() / 1000 });
			return c;
		}

		@Override
		public String getType(Uri u) {
			return null;
		}

		@Override
		public Uri insert(Uri u, android.content.ContentValues v) {
			return null;
		}

		@Override
		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri u, android.content.ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** Presses the record button, the microphone filling the file for ms, and lets go. */
	private static void record(View button, long ms) throws Exception {
		// The down event at (10, 10) starts the press, and the button's mFileName is read after
		// it, as the button holds it once the press has begun.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		String path = ReflectionHelpers.getField(button, "mFileName");
		// With ms of 0 nothing is written, so the press has no audio; otherwise 2048 zero bytes
		// stand in the file, and the real sleep gives the press its length.
		if (ms > 0)
			write(new File(path), new byte[2048]);
		Thread.sleep(ms);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		idle();
	}

	/**
	 * Sending: a photo from the camera, a picture chosen in the album (picker, then its
	 * preview), a voice message (a press too short sends nothing), a video from the recorder and
	 * Carl's name card reach Bob, and each shows as sent.
	 */
	@Test
	public void sendsPhotoVoiceVideoAndNameCard() throws Exception {
		ChatActivity talk = chatWithBob("hi Ann");
		// Storage is mounted and MediaScan is registered under the media store authority before
		// any picture path runs, so the camera and album code find both.
		onlyThisAppReaches(ChatActivity.SING_PHOTO_ACTION);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
		GridView more = (GridView) talk.findViewById(R.id.chat_gridview);

		more.performItemClick(null, 0, 0);
		IntentForResult camera = shadowOf(talk).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The test plays the camera: it writes a 300 by 200 PNG to the EXTRA_OUTPUT path the app
		// chose, then returns RESULT_OK with no data, so the app has to read the picture from that
		// path.
		write(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), png(300, 200));
		shadowOf(talk).receiveResult(camera.intent, Activity.RESULT_OK, null);
		JSONObject photo = bobGets();
		assertEquals("1", photo.getString("msg_type"));

		File album = new File(app.getExternalFilesDir(null), "DCIM/beach.png");
		write(album, png(200, 100));
		// Cleared first, so the picker grid holds exactly the one picture asserted below.
		MediaScan.pictures.clear();
		MediaScan.pictures.add(album);
		more.performItemClick(null, 1, 1);
		MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class,
				shadowOf(talk).getNextStartedActivityForResult().intent).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.multi_image_grid);
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		PreviewPhotoActivity preview = Robolectric.buildActivity(PreviewPhotoActivity.class,
				shadowOf(picker).getNextStartedActivityForResult().intent).setup().get();
		((com.zenbeza.social.views.TitleView) preview.findViewById(R.id.photo_detail_titleview)).getRightTextView()
				.performClick();
		// Confirming in the preview finishes the picker and sends the picture without a result
		// handed back by the test.
		assertTrue(picker.isFinishing());
		JSONObject picked = bobGets();
		assertEquals("1", picked.getString("msg_type"));
		assertEquals("200", picked.getString("w"));

		// Switches the input to voice, which brings up chat_voice as the record button.
		talk.findViewById(R.id.iv_record_button).performClick();
		View voice = talk.findViewById(R.id.chat_voice);
		// The 0 ms press writes no file and must send nothing, so the next bobGets sees only the
		// 2100 ms press, which arrives with duration "1".
		record(voice, 0);
		record(voice, 2100);
		JSONObject said = bobGets();
		assertEquals("2", said.getString("msg_type"));
		assertEquals("1", said.getString("duration"));

		more.performItemClick(null, 2, 2);
		IntentForResult video = shadowOf(talk).getNextStartedActivityForResult();
		assertEquals(RecordVideoActivity.class.getName(), video.intent.getComponent().getClassName());
		File clip = new File(app.getCacheDir(), "clip.mp4");
		write(clip, new byte[4096]);
		// The recorder's result carries the clip path, a thumbnail path and the size "4" as
		// extras; only the clip file is written.
		shadowOf(talk).receiveResult(video.intent, Activity.RESULT_OK, new Intent().putExtra("filePath", clip.getPath())
				.putExtra("imgpath", clip.getPath() + ".jpg").putExtra("fileSize", "4"));
		assertEquals("3", bobGets().getString("msg_type"));

		more.performItemClick(null, 3, 3);
		IntentForResult pick = shadowOf(talk).getNextStartedActivityForResult();
		TranspondActivity cards = Robolectric.buildActivity(TranspondActivity.class, pick.intent).setup().get();
		ListView friends = (ListView) cards.findViewById(R.id.check_friend_listview);
		// Each row is built and the one whose name reads Carl is clicked; rows without the name
		// view are skipped.
		for (int i = 0; i < friends.getAdapter().getCount(); i++) {
			View row = friends.getAdapter().getView(i, null, friends);
			TextView name = (TextView) row.findViewById(R.id.item_check_friend_tv_name);
			if (name != null && name.getText().toString().equals("Carl"))
				row.performClick();
		}
		shadowOf(talk).receiveResult(pick.intent, shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
		JSONObject card = bobGets();
		assertEquals("5", card.getString("msg_type"));
		assertEquals(carl.uid, card.getString("card_id"));

		// Bob's text, then Ann's five messages, all sent
		waitFor(() -> {
			List<ChatMsgEntity> l = shown(talk);
			for (ChatMsgEntity m : l)
				if (m.getStatus() != MessageChatAdapter.SUCCESS)
					return false;
			return l.size() == 6;
		});
		int[] types = { 0, 1, 1, 2, 3, 5 };
		for (int i = 0; i < types.length; i++)
			assertEquals(types[i], shown(talk).get(i).getMyMesType());
	}

	/**
	 * Receiving, and opening a location: Bob's picture, voice, video, location and
	 * Carl's card show in order; the picture and the video open their viewers, the voice is fetched
	 * and played (and marked heard), the location opens on the map and the card opens Carl's profile.
	 */
	@Test
	public void receivesAndOpensEveryKind() throws Exception {
		ChatActivity talk = chatWithBob("look");
		// The picture's URL is reused as the thumbnail of the video and the map picture of the
		// location.
		String picture = bobUploads("p.png", png(40, 30));
		String sound = bobUploads("v.mp3", new byte[1024]);
		String clip = bobUploads("c.mp4", new byte[1024]);
		bobSends("{\"msg_type\":\"1\",\"text\":\"" + picture + "\",\"ourl\":\"" + picture + "\",\"w\":\"40\",\"h\":\"30\"}");
		bobSends("{\"msg_type\":\"2\",\"text\":\"" + sound + "\",\"ourl\":\"" + sound + "\",\"duration\":\"3\"}");
		bobSends("{\"msg_type\":\"3\",\"text\":\"" + picture + "\",\"ourl\":\"" + clip + "\"}");
		bobSends("{\"msg_type\":\"16\",\"text\":\"" + picture + "\",\"ourl\":\"" + picture
				+ "\",\"lbs_title\":\"Lake\",\"lbs_address\":\"Park Road 1\",\"la\":\"22.54\",\"lo\":\"114.05\"}");
		bobSends("{\"msg_type\":\"5\",\"card_id\":\"" + carl.uid + "\",\"card_nick\":\"Carl\",\"card_icon\":\"\"}");
		// Six entries: the "look" text plus the five messages just sent, in sending order.
		waitFor(() -> shown(talk).size() == 6);
		int[] types = { 0, 1, 2, 3, 16, 5 };
		for (int i = 0; i < types.length; i++)
			assertEquals(types[i], shown(talk).get(i).getMyMesType());

		// The same view id serves the picture and the video rows, and each opens its own viewer.
		click(talk, 1, R.id.iv_sendPicture);
		assertEquals(ThumPhotoDetailActivity.class.getName(), shadowOf(talk).getNextStartedActivity().getComponent().getClassName());
		click(talk, 3, R.id.iv_sendPicture);
		assertEquals(VideoViewActivity.class.getName(), shadowOf(talk).getNextStartedActivity().getComponent().getClassName());

		// Every media source reports 3000 ms, so the player can prepare and start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		ChatMsgEntity said = shown(talk).get(2);
		click(talk, 2, R.id.iv_sendPicture);
		waitFor(() -> ReflectionHelpers.<Boolean>getField(talk, "mPlayState"));
		// After playback starts, the voice entry's URI is no longer the http URL, so the sound was
		// fetched to a local file.
		assertFalse(said.getUri().startsWith("http"));
		// The stored record's inner message now has unread "0"; the entity's msg_id is parsed as
		// the integer the store looks up by.
		String record = VEChatManager.getInstance().getMsgRecordById(ann.uid, bob.uid, Integer.parseInt(said.getMsg_id()));
		assertEquals("0", new JSONObject(new JSONObject(record).getString("msg")).getString("unread"));

		click(talk, 4, R.id.iv_sendPicture);
		// The location row's intent carries lbs_title and lbs_address, which the map screen shows
		// in its title and address views.
		MapCheckActivity map = Robolectric.buildActivity(MapCheckActivity.class, shadowOf(talk).getNextStartedActivity()).setup().get();
		assertEquals("Lake", ((TextView) map.findViewById(R.id.map_check_tv_title)).getText().toString());
		assertEquals("Park Road 1", ((TextView) map.findViewById(R.id.map_check_tv_address)).getText().toString());

		click(talk, 5, R.id.item_chat_card_rela);
		Intent profile = shadowOf(talk).getNextStartedActivity();
		assertEquals(FriendInformationActivity.class.getName(), profile.getComponent().getClassName());
		// The card row's click opens Bob's card target, with Carl's uid under the profile screen's
		// extra key.
		assertEquals(carl.uid, profile.getStringExtra("main.interact.activity.FriendInformationActivity.uid"));
	}

	/**
	 * History and resend: of Bob's 25 messages the newest 20 show, oldest first; scrolled to
	 * the top, the older 5 come before them. Ann's message while Bob blocks her shows failed; resent
	 * from its mark after he lets her through, it reaches him and shows sent in its place.
	 */
	@Test
	public void pagesBackAndResendsAFailedMessage() throws Exception {
		String[] texts = new String[25];
		for (int i = 0; i < texts.length; i++)
			texts[i] = "m" + (i + 1);
		ChatActivity talk = chatWithBob(texts);
		// The first page holds the 20 newest texts, so index 0 is m6 and index 19 is m25.
		assertEquals(20, shown(talk).size());
		assertEquals("m6", Base64.decode(shown(talk).get(0).getText()));
		assertEquals("m25", Base64.decode(shown(talk).get(19).getText()));
		ListView list = (ListView) talk.findViewById(R.id.listview);
		// The list's scroll listener is fetched by reflection and called as if the top row were
		// visible (first visible 0, 5 visible, full count) and the list had stopped.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		scroll.onScroll(list, 0, 5, list.getAdapter().getCount());
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The older page loads after a delay, so the main looper runs 600 ms ahead; then all 25
		// show, m1 first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(25, shown(talk).size());
		for (int i = 0; i < 25; i++)
			assertEquals(texts[i], Base64.decode(shown(talk).get(i).getText()));

		// While Ann is on Bob's block list on the server, her message is refused; it is entity 25,
		// after the 25 texts.
		server.state.blackOf(bob.uid).add(ann.uid);
		((TextView) talk.findViewById(R.id.et_sendmessage)).setText("are you there?");
		talk.findViewById(R.id.btn_send).performClick();
		waitFor(() -> shown(talk).get(25).getStatus() == MessageChatAdapter.FAILE);
		assertFalse(server.state.inbox.containsKey(bob.uid));
		server.state.blackOf(bob.uid).remove(ann.uid);
		// Tapping the failed mark asks for confirmation, and the yes button resends after Bob has
		// unblocked her.
		click(talk, 25, R.id.msg_status);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_remind_btn_yes).performClick();
		assertEquals("are you there?", Base64.decode(bobGets().getString("text")));
		waitFor(() -> shown(talk).get(25).getStatus() == MessageChatAdapter.SUCCESS);
		// Still 26 entries: the resent message keeps its place rather than being added again.
		assertEquals(26, shown(talk).size());
	}

	/**
	 * From the "+" panel the map finds Ann's place and the places around it; she picks one
	 * and sends it: Bob gets its title, address and position with the map picture. Then she looks
	 * a place up by name in her city (a name only another city has gets that city suggested) and
	 * sends the place found.
	 */
	@Test
	public void sendsAPlaceFromTheMap() throws Exception {
		ChatActivity talk = chatWithBob("where are you?");
		((GridView) talk.findViewById(R.id.chat_gridview)).performItemClick(null, 4, 4);
		IntentForResult ask = shadowOf(talk).getNextStartedActivityForResult();
		MapLocationActivity map = Robolectric.buildActivity(MapLocationActivity.class, ask.intent).setup().get();
		ListView places = (ListView) map.findViewById(R.id.map_location_listview);
		// More than two rows are awaited so that position 1, read below as a PoiItem, is there.
		waitFor(() -> places.getAdapter().getCount() > 2);
		places.performItemClick(null, 1, 1);
		com.amap.api.services.core.PoiItem chosen = (com.amap.api.services.core.PoiItem) places.getAdapter().getItem(1);
		// The title's right button returns the chosen place and finishes the map screen.
		map.findViewById(R.id.map_location_tv_right).performClick();
		waitFor(map::isFinishing);
		shadowOf(talk).receiveResult(ask.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		JSONObject place = bobGets();
		assertEquals("16", place.getString("msg_type"));
		assertEquals(chosen.getTitle(), place.getString("lbs_title"));
		// Latitude and longitude travel as strings and are compared as doubles within 1e-9.
		assertEquals(chosen.getLatLonPoint().getLatitude(), Double.parseDouble(place.getString("la")), 1e-9);
		assertEquals(chosen.getLatLonPoint().getLongitude(), Double.parseDouble(place.getString("lo")), 1e-9);
		waitFor(() -> shown(talk).size() == 2 && shown(talk).get(1).getStatus() == MessageChatAdapter.SUCCESS);

		((GridView) talk.findViewById(R.id.chat_gridview)).performItemClick(null, 4, 4);
		IntentForResult again = shadowOf(talk).getNextStartedActivityForResult();
		MapLocationActivity map2 = Robolectric.buildActivity(MapLocationActivity.class, again.intent).setup().get();
		// The search button is used only once it is enabled.
		waitFor(() -> map2.findViewById(R.id.map_location_img_search).isEnabled());
		map2.findViewById(R.id.map_location_img_search).performClick();
		IntentForResult find = shadowOf(map2).getNextStartedActivityForResult();
		MapSearchActivity search = Robolectric.buildActivity(MapSearchActivity.class, find.intent).setup().get();
		TextView word = (TextView) search.findViewById(R.id.map_search_ed);
		ListView found = (ListView) search.findViewById(R.id.map_search_listview);
		word.setText("\u9ec4\u9e64\u697c"); // Yellow Crane Tower, in Wuhan
		search.findViewById(R.id.map_search_btn).performClick();
		idle();
		// A name only another city has gives no place here but a toast whose text names that city.
		assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().contains("\u6b66\u6c49\u5e02"));
		word.setText("\u56fe\u4e66\u9986"); // library
		search.findViewById(R.id.map_search_btn).performClick();
		waitFor(() -> found.getAdapter().getCount() == 2); // the place and the list's footer
		found.performItemClick(null, 0, 0);
		// Tapping a result finishes the search screen with that place as its result.
		assertTrue(search.isFinishing());
		shadowOf(map2).receiveResult(find.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		map2.findViewById(R.id.map_location_tv_right).performClick();
		waitFor(map2::isFinishing);
		shadowOf(talk).receiveResult(again.intent, shadowOf(map2).getResultCode(), shadowOf(map2).getResultIntent());
		JSONObject library = bobGets();
		// The title and latitude are the values the search answered for that name.
		assertEquals("\u6df1\u5733\u56fe\u4e66\u9986", library.getString("lbs_title"));
		assertEquals(22.5446, Double.parseDouble(library.getString("la")), 1e-9);
		waitFor(() -> shown(talk).size() == 3 && shown(talk).get(2).getStatus() == MessageChatAdapter.SUCCESS);
	}

	/** With no position on this machine, a tap on the map's own-position row leaves the map up. */
	@Test
	public void ownPositionRowBeforeAFix() throws Exception {
		ChatActivity talk = chatWithBob("where are you?");
		// The property is set before the map screen is built and cleared in finally, so later
		// tests get a position again.
		System.setProperty("amap.location", "none");
		try {
			((GridView) talk.findViewById(R.id.chat_gridview)).performItemClick(null, 4, 4);
			MapLocationActivity map = Robolectric.buildActivity(MapLocationActivity.class,
					shadowOf(talk).getNextStartedActivityForResult().intent).setup().get();
			idle();
			// With no position, tapping the own-position row must not return a result, so the map
			// stays open.
			map.findViewById(R.id.map_location_rela_location).performClick();
			assertFalse(map.isFinishing());
		} finally {
			System.clearProperty("amap.location");
		}
	}
}
