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
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ListView;
import android.widget.TabHost;

import com.zenbeza.social.R;
import com.zenbeza.social.main.MainTabActivity;
import com.zenbeza.social.main.chat.activity.AddFriendActivity;
import com.zenbeza.social.main.chat.activity.ChatActivity;
import com.zenbeza.social.main.chat.activity.FriendInformationActivity;
import com.zenbeza.social.main.chat.activity.SearchActivity;
import com.zenbeza.social.main.chat.activity.ValidationActivity;
import com.zenbeza.social.main.chat.activity.GenerateTwoDimensionalCodeActivity;
import com.zenbeza.social.Zxing.CaptureActivity;
import com.zenbeza.social.main.chat.activity.ChangePasswordActivity;
import com.zenbeza.social.main.chat.activity.TranspondActivity;
import com.zenbeza.social.main.chat.activity.CollectActivity;
import com.zenbeza.social.main.chat.activity.CollectDetailsActivity;
import com.zenbeza.social.main.chat.activity.CheckFriendActivity;
import com.zenbeza.social.main.chat.activity.GroupListActivity;
import com.zenbeza.social.main.chat.entity.FriendListBean;
import com.zenbeza.social.main.login.NotiSplashActivity;
import com.zenbeza.social.main.login.StartFlowTest;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.util.StringUtil;
import com.zenbeza.standin.server.State;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The chat jobs from the main screen's first tab (ChatFragment) over VEChatService, the libsns_api
 * stand-in and the stand-in server: Ann (logged in here) and Bob (a friend, driven through the server).
 * Real graphics for the whole class (the QR code is drawn and read back): one sandbox, as the
 * native library loads once per JVM.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatJobsTest extends StartFlowTest {

	private State.Account ann, bob;
	private org.robolectric.android.controller.ActivityController<MainTabActivity> mainScreen;

	/** Ann and Bob are friends; Ann logs in and the main screen comes up on its chat tab. */
	private ChatFragment start() throws Exception {
		if (ann == null)
			accounts();
		logIn(ann);
		MainTabActivity main = (mainScreen = Robolectric.buildActivity(MainTabActivity.class)).setup().get();
		// the task list the service looks at for the screen in front
		top(MainTabActivity.class);
		idle();
		return chatTab(main);
	}

	private void accounts() {
		ann = server.state.newAccount("13900000001", StringUtil.getMD5Str("secret"), "Ann", 0);
		bob = server.state.newAccount("13900000002", StringUtil.getMD5Str("secret"), "Bob", 0);
		server.state.friendsOf(ann.uid).put(bob.uid, "");
		server.state.friendsOf(bob.uid).put(ann.uid, "");
	}

	/** Bob sends a text to Ann through the server, as his client would. */
	private void bobSays(String text) throws Exception {
		String msg = "{\"msg_type\":\"0\",\"text\":\"" + it.sauronsoftware.base64.Base64.encode(text) + "\"}";
		new java.net.URL(server.url() + "/native/send_msg?from=" + bob.uid + "&to=" + ann.uid + "&group=0&msg="
				+ java.net.URLEncoder.encode(msg, "UTF-8")).openStream().close();
	}

	/** A message from Bob shows in the conversation list with its unread count. */
	@Test
	public void conversationListCountsUnreadMessages() throws Exception {
		ChatFragment chat = start();
		ListView list = (ListView) chat.getView().findViewById(R.id.list_chats);
		bobSays("hi Ann");
		waitFor(() -> list.getAdapter().getCount() == 2);
		// the list refreshes at most every 1.5 s
		Thread.sleep(1500);
		bobSays("are you there?");
		// header, then Bob's row
		waitFor(() -> "2".equals(((java.util.Map<?, ?>) list.getAdapter().getItem(1)).get("unread")));
		assertEquals(bob.uid, ((java.util.Map<?, ?>) list.getAdapter().getItem(1)).get("uid"));
		assertEquals("Bob", name(list, 1));
	}

	/**
	 * The side bar's "B" brings Bob's row to the top of a long contact list, the list
	 * filters by the box and opens a chat with Bob; an empty message is not sent, a text with an
	 * emoji reaches Bob, and Bob's answer shows in the chat.
	 */
	@Test
	public void contactListOpensAChatThatSendsAndReceivesText() throws Exception {
		ChatFragment chat = start();
		String[] more = { "Cara", "Dina", "Emil", "Finn", "Gus", "Hana", "Ivo", "Jon", "Kai", "Lea", "Max", "Nia" };
		for (int i = 0; i < more.length; i++)
			server.state.friendsOf(ann.uid).put(server.state.newAccount("1380000000" + i, "", more[i], 0).uid, "");
		server.state.deliver(ann.uid, "{\"action_type\":\"friend_update\"}");
		waitFor(() -> VEChatManager.getInstance().friendListFromCache(ann.uid, "").contains("Nia"));
		View v = chat.getView();
		v.findViewById(R.id.address_book).performClick();
		ListView friends = (ListView) v.findViewById(R.id.list_friends);
		// header, the groups' row, Bob and the twelve, footer
		waitFor(() -> friends.getAdapter().getCount() == 16 && friends.getHeight() > 0);
		View bar = v.findViewById(R.id.sidebar);
		// "B" is the third of the bar's 28 letters
		float y = bar.getHeight() * 2.5f / 28;
		bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, y, 0));
		bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 5, y, 0));
		waitFor(() -> friends.getFirstVisiblePosition() > 0);
		assertEquals("Bob", ((FriendListBean) friends.getItemAtPosition(friends.getFirstVisiblePosition())).getName());
		EditText filter = (EditText) v.findViewById(R.id.filter_edit);
		filter.setText("zz");
		// header and footer only
		assertEquals(2, friends.getAdapter().getCount());
		filter.setText("Bo");
		assertEquals(3, friends.getAdapter().getCount());
		friends.performItemClick(null, 1, 1);
		org.robolectric.android.controller.ActivityController<ChatActivity> screen = opened(chat.getActivity(), ChatActivity.class);
		ChatActivity talk = screen.get();
		top(ChatActivity.class);
		ListView messages = (ListView) talk.findViewById(R.id.listview);
		EditText box = (EditText) talk.findViewById(R.id.et_sendmessage);
		box.setText("   ");
		talk.findViewById(R.id.btn_send).performClick();
		box.setText("hello Bob \ud83d\ude00");
		talk.findViewById(R.id.btn_send).performClick();
		waitFor(() -> server.state.inbox.containsKey(bob.uid));
		String got = server.state.take(bob.uid).get(0);
		String text = new JSONObject(new JSONObject(got).getString("msg")).getString("text");
		assertEquals("hello Bob \ud83d\ude00", it.sauronsoftware.base64.Base64.decode(text));
		// opened again with my message the latest, the chat keeps Bob's name as its title
		friends.performItemClick(null, 1, 1);
		org.robolectric.android.controller.ActivityController<ChatActivity> again = opened(chat.getActivity(), ChatActivity.class);
		assertEquals("Bob", ((com.zenbeza.social.views.TitleView) again.get().findViewById(R.id.chat_title)).getLeftTextView().getText().toString());
		again.pause().stop().destroy();
		int shown = messages.getAdapter().getCount();
		bobSays("hi Ann");
		waitFor(() -> messages.getAdapter().getCount() == shown + 1);
		// left: its send-progress timer stops, and posts nothing into the next test
		screen.pause().stop().destroy();
	}

	/**
	 * Carl's and Eve's requests show in the conversation list; Ann accepts Carl's
	 * (ValidationActivity): both have the friend; she refuses Eve's: the request is gone and neither
	 * has the other. Ann looks up an unknown id (she stays on the search), then Dave's id, and asks
	 * him from his profile.
	 */
	@Test
	public void friendRequestsBothWays() throws Exception {
		ChatFragment chat = start();
		State.Account carl = server.state.newAccount("13900000003", "", "Carl", 0);
		State.Account dave = server.state.newAccount("13900000004", "", "Dave", 0);
		State.Account eve = server.state.newAccount("13900000005", "", "Eve", 0);
		for (State.Account a : new State.Account[] { carl, eve })
			new java.net.URL(server.url() + "/sns/friend_add?user_id=" + a.uid + "&add_user_id=" + ann.uid + "&msg=hi")
					.openStream().close();
		ListView list = (ListView) chat.getView().findViewById(R.id.list_chats);
		waitFor(() -> list.getAdapter().getCount() == 3);
		answer(chat, list, "Carl", R.id.tv_willing);
		waitFor(() -> server.state.friendsOf(carl.uid).containsKey(ann.uid));
		waitFor(() -> VEChatManager.getInstance().friendListFromCache(ann.uid, carl.uid).contains("Carl"));
		View evesRow = answer(chat, list, "Eve", R.id.tv_refused);
		// the screen takes the buttons away on the server's reply
		waitFor(() -> evesRow.findViewById(R.id.tv_refused).getVisibility() == View.GONE);
		assertEquals(app.getString(R.string.no_agree_add_friend), ((TextView) evesRow.findViewById(R.id.tv_msg)).getText());
		assertFalse(server.state.requestsTo(ann.uid).containsKey(eve.uid));
		assertFalse(server.state.friendsOf(eve.uid).containsKey(ann.uid));
		assertFalse(server.state.friendsOf(ann.uid).containsKey(eve.uid));

		PopupWindow menu = ReflectionHelpers.getField(chat, "listPopupWindow");
		ListView items = (ListView) menu.getContentView();
		chat.getView().findViewById(R.id.add_btn).performClick();
		items.performItemClick(null, 0, 0);
		AddFriendActivity add = next(chat.getActivity(), AddFriendActivity.class);
		EditText id = (EditText) add.findViewById(R.id.add_friend_ed);
		id.setText("99999");
		add.findViewById(R.id.add_friend_btn).performClick();
		Thread.sleep(500);
		idle();
		assertFalse(add.isFinishing());
		id.setText(dave.uid);
		add.findViewById(R.id.add_friend_btn).performClick();
		waitFor(add::isFinishing);
		FriendInformationActivity profile = next(add, FriendInformationActivity.class);
		waitFor(() -> ((TextView) profile.findViewById(R.id.friend_info_tv_account)).getText().length() > 0);
		profile.findViewById(R.id.friend_info_btn).performClick();
		waitFor(() -> server.state.requestsTo(dave.uid).containsKey(ann.uid));
	}

	/**
	 * Opens the request row showing the one so named and the greeting "hi", and taps the button with
	 * the id on the request (shown alike); gives the request's row.
	 */
	private View answer(ChatFragment chat, ListView list, String nick, int button) {
		for (int i = 1; i < list.getAdapter().getCount(); i++)
			if (nick.equals(name(list, i))) {
				assertEquals(app.getString(R.string.chat_friend_request) + "hi", ((TextView) list.getAdapter()
						.getView(i, null, list).findViewById(R.id.frag_tv_signature)).getText().toString());
				list.performItemClick(null, i, i);
			}
		ValidationActivity check = next(chat.getActivity(), ValidationActivity.class);
		ListView requests = (ListView) check.findViewById(R.id.lv_ValidationList);
		View row = requests.getAdapter().getView(0, null, requests);
		assertEquals(nick, ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString());
		assertEquals("hi", ((TextView) row.findViewById(R.id.tv_msg)).getText().toString());
		row.findViewById(button).performClick();
		return row;
	}

	/** The name row i of the conversation list shows. */
	private static String name(ListView list, int i) {
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.frag_tv_name)).getText().toString();
	}

	/**
	 * The search finds Bob by name, and by a word his message and the group so titled (which
	 * opens the group's chat); a word nobody used finds nothing.
	 */
	@Test
	public void searchFindsFriendsGroupsAndMessages() throws Exception {
		ChatFragment chat = start();
		State.Group g = group("Lake walkers", ann, bob);
		server.state.deliver(ann.uid, "{\"action_type\":\"group_update\"}");
		waitFor(() -> VEChatManager.getInstance().groupListFromCache(ann.uid, "").contains("Lake walkers"));
		bobSays("see you at the lake");
		ListView list = (ListView) chat.getView().findViewById(R.id.list_chats);
		waitFor(() -> list.getAdapter().getCount() == 2);
		chat.getView().findViewById(R.id.search_tv).performClick();
		SearchActivity search = next(chat.getActivity(), SearchActivity.class);
		ListView found = (ListView) search.findViewById(R.id.listview);
		EditText box = (EditText) search.findViewById(R.id.map_search_ed);
		box.setText("zzz");
		Thread.sleep(300);
		idle();
		// the footer (search on the server) only
		assertEquals(1, found.getAdapter().getCount());
		box.setText("lake");
		// the messages' and the groups' sections, then the footer
		waitFor(() -> found.getAdapter().getCount() == 3);
		for (int i = 0; i < 2; i++) {
			ListView section = (ListView) found.getAdapter().getView(i, null, found).findViewById(R.id.item_search_listview);
			if (section.getAdapter() instanceof com.zenbeza.social.main.chat.adapter.GroupAdapter)
				section.getAdapter().getView(0, null, section).performClick();
		}
		Intent opened = shadowOf(search).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
		android.os.Bundle open = opened.getBundleExtra("bundle");
		assertEquals(g.gid, open.getString("id"));
		assertFalse(open.getBoolean("isSingle"));
		// a row scrolled out of sight is handed to the other section, and then shows that one
		Class<?> second = ((ListView) found.getAdapter().getView(1, null, found)
				.findViewById(R.id.item_search_listview)).getAdapter().getClass();
		ListView reused = (ListView) found.getAdapter().getView(1, found.getAdapter().getView(0, null, found), found)
				.findViewById(R.id.item_search_listview);
		assertEquals(second, reused.getAdapter().getClass());
		reused.getAdapter().getView(0, null, reused);
		// one letter clears the list
		box.setText("b");
		assertEquals(1, found.getAdapter().getCount());
		box.setText("bob");
		waitFor(() -> found.getAdapter().getCount() > 1);
	}

	/**
	 * Ann makes a group with Bob from the contacts' group row (confirming with nobody chosen
	 * does nothing), Bob writes in it, and Ann answers from the group's conversation.
	 */
	@Test
	public void groupFromFriendsSendsAndReceives() throws Exception {
		ChatFragment chat = start();
		chat.getView().findViewById(R.id.address_book).performClick();
		ListView friends = (ListView) chat.getView().findViewById(R.id.list_friends);
		waitFor(() -> friends.getAdapter().getCount() > 3);
		for (int i = 1; i < friends.getAdapter().getCount() - 1; i++)
			if (((FriendListBean) friends.getAdapter().getItem(i)).getSortLetters().equals("\u2191"))
				friends.performItemClick(null, i, i);
		GroupListActivity groups = next(chat.getActivity(), GroupListActivity.class);
		groups.findViewById(R.id.right_tv).performClick();
		CheckFriendActivity pick = next(groups, CheckFriendActivity.class);
		pick.findViewById(R.id.right_tv).performClick();
		assertTrue(server.state.groups.isEmpty());
		ListView list = (ListView) pick.findViewById(R.id.check_friend_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(R.id.item_check_friend_check) != null
					&& ((TextView) row.findViewById(R.id.item_check_friend_tv_name)).getText().toString().contains("Bob"))
				((android.widget.CheckBox) row.findViewById(R.id.item_check_friend_check)).setChecked(true);
		}
		pick.findViewById(R.id.right_tv).performClick();
		// the server makes the group and then adds its members, both under its lock
		waitFor(() -> {
			synchronized (server.state) {
				return !server.state.groups.isEmpty();
			}
		});
		State.Group g = server.state.groups.values().iterator().next();
		assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList(ann.uid, bob.uid)), g.members.keySet());

		g.title = "Walkers";
		server.state.deliver(ann.uid, "{\"action_type\":\"group_update\"}");
		waitFor(() -> VEChatManager.getInstance().groupListFromCache(ann.uid, g.gid).contains("Walkers"));
		String msg = "{\"msg_type\":\"0\",\"text\":\"" + it.sauronsoftware.base64.Base64.encode("hello group") + "\"}";
		new java.net.URL(server.url() + "/native/send_msg?from=" + bob.uid + "&to=" + g.gid + "&group=1&msg="
				+ java.net.URLEncoder.encode(msg, "UTF-8")).openStream().close();
		chat.getView().findViewById(R.id.message).performClick();
		ListView talks = (ListView) chat.getView().findViewById(R.id.list_chats);
		waitFor(() -> talks.getAdapter().getCount() == 2);
		assertEquals("Walkers", name(talks, 1));
		talks.performItemClick(null, 1, 1);
		ChatActivity talk = next(chat.getActivity(), ChatActivity.class);
		top(ChatActivity.class);
		assertEquals(1, ((ListView) talk.findViewById(R.id.listview)).getAdapter().getCount() - 1);
		((EditText) talk.findViewById(R.id.et_sendmessage)).setText("hi all");
		talk.findViewById(R.id.btn_send).performClick();
		waitFor(() -> server.state.inbox.containsKey(bob.uid));
	}

	/** Ann keeps Bob's message and her own answer from their long-press menus, finds them in her favourites under their senders' names, opens them and deletes Bob's. */
	@Test
	public void favouriteFromAMessage() throws Exception {
		ChatFragment chat = start();
		bobSays("remember this");
		ListView talks = (ListView) chat.getView().findViewById(R.id.list_chats);
		waitFor(() -> talks.getAdapter().getCount() == 2);
		talks.performItemClick(null, 1, 1);
		ChatActivity talk = next(chat.getActivity(), ChatActivity.class);
		ListView messages = (ListView) talk.findViewById(R.id.listview);
		// the header, then Bob's message
		messages.getAdapter().getView(1, null, messages).findViewById(R.id.tv_chatcontent).performLongClick();
		// copy, forward, keep, delete
		menuItem(2);
		waitFor(() -> server.state.favouritesOf(ann.uid).size() == 1);
		// and her own answer, once sent (the stand-in's record of it carries Bob's nick)
		((EditText) talk.findViewById(R.id.et_sendmessage)).setText("noted");
		talk.findViewById(R.id.btn_send).performClick();
		waitFor(() -> messages.getAdapter().getView(2, null, messages).findViewById(R.id.tv_chatcontent).performLongClick());
		menuItem(2);
		waitFor(() -> server.state.favouritesOf(ann.uid).size() == 2);

		// Me, favourites
		MainTabActivity main = mainScreen.get();
		((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(4).performClick();
		idle();
		main.findViewById(R.id.menu_left_rela_collect).performClick();
		CollectActivity kept = next(main, CollectActivity.class);
		ListView list = (ListView) kept.findViewById(R.id.collect_listview);
		// a header, then the kept messages, the latest first
		assertEquals(3, list.getAdapter().getCount());
		View mine = list.getAdapter().getView(1, null, list);
		assertEquals("Ann", ((TextView) mine.findViewById(R.id.collect_item_tv_nick)).getText().toString());
		mine.findViewById(R.id.collect_item_rela).performClick();
		assertEquals("Ann", ((TextView) next(kept, CollectDetailsActivity.class).findViewById(R.id.collect_detais_nick)).getText().toString());
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("Bob", ((TextView) row.findViewById(R.id.collect_item_tv_nick)).getText().toString());
		row.findViewById(R.id.collect_item_rela).performClick();
		CollectDetailsActivity open = next(kept, CollectDetailsActivity.class);
		assertEquals("Bob", ((TextView) open.findViewById(R.id.collect_detais_nick)).getText().toString());
		row.performLongClick();
		// forward, delete
		menuItem(1);
		waitFor(() -> server.state.favouritesOf(ann.uid).size() == 1);
		assertEquals(2, list.getAdapter().getCount());
	}

	/** Clicks an entry of the long-press menu (ChatLongListMsgDialog) last shown. */
	private static void menuItem(int position) {
		ListView items = (ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog()
				.findViewById(R.id.dialog_long_listview);
		items.performItemClick(null, position, position);
		idle();
	}

	/** Ann forwards Bob's message from its long-press menu to a friend (Bob here), confirming in the dialog. */
	@Test
	public void forwardAMessageToAFriend() throws Exception {
		ChatFragment chat = start();
		bobSays("pass it on");
		ListView talks = (ListView) chat.getView().findViewById(R.id.list_chats);
		waitFor(() -> talks.getAdapter().getCount() == 2);
		talks.performItemClick(null, 1, 1);
		ChatActivity talk = next(chat.getActivity(), ChatActivity.class);
		ListView messages = (ListView) talk.findViewById(R.id.listview);
		messages.getAdapter().getView(1, null, messages).findViewById(R.id.tv_chatcontent).performLongClick();
		// copy, forward, keep, delete
		menuItem(1);
		TranspondActivity forward = next(talk, TranspondActivity.class);
		idle();
		ListView friends = (ListView) forward.findViewById(R.id.check_friend_listview);
		for (int i = 0; i < friends.getAdapter().getCount(); i++) {
			View row = friends.getAdapter().getView(i, null, friends);
			TextView name = (TextView) row.findViewById(R.id.item_check_friend_tv_name);
			if (name != null && name.getText().toString().equals("Bob"))
				row.performClick();
		}
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_remind_btn_yes).performClick();
		waitFor(() -> server.state.inbox.containsKey(bob.uid));
		String got = server.state.take(bob.uid).get(0);
		String text = new JSONObject(new JSONObject(got).getString("msg")).getString("text");
		assertEquals("pass it on", it.sauronsoftware.base64.Base64.decode(text));
	}

	/**
	 * From Bob's profile (the chat's title button) Ann sends his card; on the
	 * groups' tab she picks a group and confirms: Carl, in the group, gets the card.
	 */
	@Test
	public void forwardACardToAGroup() throws Exception {
		start();
		State.Account carl = server.state.newAccount("13900000003", "", "Carl", 0);
		State.Group g = group("Walkers", ann, carl);
		server.state.deliver(ann.uid, "{\"action_type\":\"group_update\"}");
		waitFor(() -> VEChatManager.getInstance().groupListFromCache(ann.uid, "").contains("Walkers"));
		com.zenbeza.social.main.chat.util.ChatUtils.startSingeChat(bob.uid, "Bob", "", app);
		ChatActivity talk = Robolectric.buildActivity(ChatActivity.class, shadowOf(app).getNextStartedActivity())
				.setup().get();
		((com.zenbeza.social.views.TitleView) talk.findViewById(R.id.chat_title)).getRightTextView().performClick();
		FriendInformationActivity info = next(talk, FriendInformationActivity.class);
		waitFor(() -> (Boolean) ReflectionHelpers.getField(info, "isFriend"));
		((com.zenbeza.social.views.TitleView) info.findViewById(R.id.friend_info_title)).getRightTextView().performClick();
		PopupWindow menu = ReflectionHelpers.getField(info, "listPopupWindow");
		// send card, delete, black list, report
		((ListView) menu.getContentView()).performItemClick(null, 0, 0);
		TranspondActivity forward = next(info, TranspondActivity.class);
		forward.findViewById(R.id.transpond_tv_group).performClick();
		ListView groups = (ListView) forward.findViewById(R.id.group_list_listview_my_found);
		waitFor(() -> groups.getAdapter().getCount() == 1);
		groups.performItemClick(null, 0, 0);
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_remind_btn_yes).performClick();
		// the screen closes on the send's reply
		waitFor(forward::isFinishing);
		JSONObject got = new JSONObject(server.state.take(carl.uid).get(0));
		assertEquals(g.gid, got.getString("gid"));
		JSONObject card = new JSONObject(got.getString("msg"));
		assertEquals("6", card.getString("msg_type"));
		assertEquals(bob.uid, card.getString("card_id"));
	}

	/** A password change: a repeat that does not match sends nothing; then the new password logs in. */
	@Test
	public void changePassword() throws Exception {
		start();
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		((EditText) change.findViewById(R.id.change_psw_old)).setText("secret");
		((EditText) change.findViewById(R.id.change_psw_new)).setText("secret2");
		((EditText) change.findViewById(R.id.change_psw_egin_new)).setText("secret3");
		change.findViewById(R.id.change_psw_btn).performClick();
		((EditText) change.findViewById(R.id.change_psw_egin_new)).setText("secret2");
		change.findViewById(R.id.change_psw_btn).performClick();
		waitFor(() -> loginReply("secret2").contains("\"error_code\":0"));
		assertTrue(loginReply("secret").contains("1004"));
	}

	private String loginReply(String password) throws Exception {
		java.io.InputStream in = new java.net.URL(server.url() + "/native/login?type=0&account=" + ann.account + "&pwd="
				+ StringUtil.getMD5Str(password)).openStream();
		String s = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return s;
	}

	/** The scanner ("+", scan) reads Ann's QR card and the main screen opens her profile. */
	@Test
	public void myQrCardScansToMyProfile() throws Exception {
		ChatFragment chat = start();
		GenerateTwoDimensionalCodeActivity card = Robolectric.buildActivity(GenerateTwoDimensionalCodeActivity.class).setup().get();
		android.graphics.Bitmap code = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) card
				.findViewById(R.id.generate_img)).getDrawable()).getBitmap();
		java.io.File file = new java.io.File(app.getCacheDir(), "card.png");
		java.io.FileOutputStream out = new java.io.FileOutputStream(file);
		code.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(CaptureActivity.STAND_IN_IMAGE_KEY, file.getPath()).commit();

		PopupWindow menu = ReflectionHelpers.getField(chat, "listPopupWindow");
		chat.getView().findViewById(R.id.add_btn).performClick();
		((ListView) menu.getContentView()).performItemClick(null, 1, 1);
		Activity main = chat.getActivity();
		org.robolectric.shadows.ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
		CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
		shadowOf(main).receiveResult(scan.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(FriendInformationActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(ann.uid, open.getStringExtra("main.interact.activity.FriendInformationActivity.uid"));
	}

	/**
	 * News published while Ann was away shows as the news row, turning through
	 * the three newest titles; the row opens the news page, whose items open natively.
	 */
	@Test
	public void newsRowOpensTheNewsPage() throws Exception {
		accounts();
		String[] titles = { "Old", "Rain tomorrow", "Bridge opens", "Market on Sunday" };
		for (int i = 0; i < titles.length; i++)
			new java.net.URL(server.url() + "/admin/news_push?title=" + java.net.URLEncoder.encode(titles[i], "UTF-8")
					+ "&url=http://127.0.0.1/news/" + i).openStream().close();
		ChatFragment chat = start();
		ListView list = (ListView) chat.getView().findViewById(R.id.list_chats);
		java.util.List<String> top = java.util.Arrays.asList("Market on Sunday", "Bridge opens", "Rain tomorrow");
		waitFor(() -> list.getAdapter().getCount() == 2 && top.equals(ReflectionHelpers.getField(chat, "newsTitle")));
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(app.getString(R.string.news), ((TextView) row.findViewById(R.id.frag_tv_name)).getText().toString());
		assertTrue(top.contains(((TextView) row.findViewById(R.id.frag_tv_signature)).getText().toString()));

		list.performItemClick(null, 1, 1);
		com.zenbeza.social.main.chat.activity.MyNewsListActivity news = next(chat.getActivity(),
				com.zenbeza.social.main.chat.activity.MyNewsListActivity.class);
		android.webkit.WebView page = (android.webkit.WebView) news.findViewById(R.id.circle_details_webview);
		assertEquals(server.url() + "/h5/news.html", shadowOf(page).getLastLoadedUrl());
		java.io.InputStream in = new java.net.URL(server.url() + "/h5/news.html").openStream();
		String html = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		// the newest item's link
		java.util.regex.Matcher link = java.util.regex.Pattern.compile("href=\"([^\"]+)\"").matcher(html);
		assertTrue(link.find());
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link.group(1)));
		Intent open = shadowOf(news).getNextStartedActivity();
		assertEquals(com.zenbeza.social.main.plaza.Activity.H5DetailsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("http://127.0.0.1/news/3", ((com.zenbeza.social.net.pojo.SquareListReSponse) open
				.getSerializableExtra(com.zenbeza.social.main.plaza.Activity.H5DetailsActivity.H5_DETAILS_URL_KEY)).getH5url());
	}

	/**
	 * A message while the main screen is in front gives no notification; while another app is in
	 * front, or another screen of the app, it does; tapping it (NotiSplashActivity) opens the chat
	 * with its sender on the main screen.
	 */
	@Test
	public void messageElsewhereNotifiesAndOpensTheChat() throws Exception {
		ChatFragment chat = start();
		android.app.NotificationManager notes = (android.app.NotificationManager) app
				.getSystemService(Context.NOTIFICATION_SERVICE);
		ListView list = (ListView) chat.getView().findViewById(R.id.list_chats);
		bobSays("one");
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(0, shadowOf(notes).size());

		// another app in front: the app's process is in the background
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
		bobSays("two");
		waitFor(() -> shadowOf(notes).size() == 1);
		assertEquals("two", shadowOf(notes.getActiveNotifications()[0].getNotification()).getContentText());
		// the app in front again, another of its screens on top
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		// notifications come at most every 1.5 s
		Thread.sleep(1500);
		top(FriendInformationActivity.class);
		bobSays("three");
		waitFor(() -> "three".equals(shadowOf(notes.getActiveNotifications()[0].getNotification()).getContentText()));

		Intent tap = shadowOf(notes.getActiveNotifications()[0].getNotification().contentIntent).getSavedIntent();
		assertEquals(NotiSplashActivity.class.getName(), app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
		NotiSplashActivity splash = Robolectric.buildActivity(NotiSplashActivity.class, tap).setup().get();
		// the main screen is there: it gets the notification's friend and page
		Intent main = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		mainScreen.newIntent(main);
		// (past the screen's permission requests)
		waitFor(() -> {
			while (shadowOf(chat.getActivity()).peekNextStartedActivity() != null
					&& shadowOf(chat.getActivity()).peekNextStartedActivity().getComponent() == null)
				shadowOf(chat.getActivity()).getNextStartedActivity();
			return shadowOf(chat.getActivity()).peekNextStartedActivity() != null;
		});
		ChatActivity talk = next(chat.getActivity(), ChatActivity.class);
		assertEquals(bob.uid, talk.getIntent().getBundleExtra("bundle").getString("id"));
		// the header, then Bob's three messages
		assertEquals(4, ((ListView) talk.findViewById(R.id.listview)).getAdapter().getCount());
		assertEquals(0, shadowOf(notes).size());
	}
}
