/*
 * Runs the chat tab's group and friend screens against the server. start creates Ann, Bob and Carl
 * as mutual friends, lets a test add groups or people, logs Ann in and opens the main screen. The
 * helpers then follow the app's own path: contact list row, chat, title button, information
 * screen. A screen the app starts for a result is built by hand from the intent it asked with, and
 * its result is handed back through receiveResult, so each such step both clicks and relays. Each
 * test then checks the server's state, what the app keeps in its chat cache and what the screens
 * show.
 */
package com.zenbeza.social.main.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.Zxing.CaptureActivity;
import com.zenbeza.social.main.MainTabActivity;
import com.zenbeza.social.main.chat.activity.AddGroupActivity;
import com.zenbeza.social.main.chat.activity.ChangeFriendAliasActivity;
import com.zenbeza.social.main.chat.activity.ChatActivity;
import com.zenbeza.social.main.chat.activity.CheckFriendActivity;
import com.zenbeza.social.main.chat.activity.CheckReplyActivity;
import com.zenbeza.social.main.chat.activity.FriendInformationActivity;
import com.zenbeza.social.main.chat.activity.GroupInformationActivity;
import com.zenbeza.social.main.chat.activity.GroupListActivity;
import com.zenbeza.social.main.chat.activity.GroupTwoDimensionalCodeActivity;
import com.zenbeza.social.main.chat.activity.SearchActivity;
import com.zenbeza.social.main.chat.activity.SearchHttpActivity;
import com.zenbeza.social.main.chat.activity.UpDataInformationActivity;
import com.zenbeza.social.main.chat.entity.FriendListBean;
import com.zenbeza.social.main.login.StartFlowTest;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.util.StringUtil;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.standin.server.State;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Groups (members, name, quitting), a friend's remark, black list and removal, and the people
 * search on the server, each reached from the main screen's chat tab as the app reaches it. Ann
 * (logged in here) is friends with Bob and Carl.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures keep their pixels (the QR code)
public class ChatGroupsFriendsTest extends StartFlowTest {

	private State.Account ann, bob, carl;

	/** Ann, Bob and Carl, the groups made by prepare, then Ann logs in and the chat tab comes up. */
	private ChatFragment start(Runnable prepare) throws Exception {
		// Only Ann gets a password, stored as the MD5 of secret, because only she logs in.
		ann = server.state.newAccount("13900000001", StringUtil.getMD5Str("secret"), "Ann", 0);
		bob = server.state.newAccount("13900000002", "", "Bob", 0);
		carl = server.state.newAccount("13900000003", "", "Carl", 0);
		for (State.Account a : new State.Account[] { bob, carl }) {
			// Friendship is written on both sides, so each account lists the other.
			server.state.friendsOf(ann.uid).put(a.uid, "");
			server.state.friendsOf(a.uid).put(ann.uid, "");
		}
		// prepare runs once the three accounts exist, so it can build groups from them, and before
		// the login, so Ann's first load includes what it made.
		prepare.run();
		logIn(ann);
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		top(MainTabActivity.class);
		idle();
		return chatTab(main);
	}

	/** Opens the contact list and clicks its row: the friend named so, or the groups' row. */
	private static void contactRow(ChatFragment chat, String name) throws Exception {
		// The address book button switches the chat tab to its contact list.
		chat.getView().findViewById(R.id.address_book).performClick();
		ListView friends = (ListView) chat.getView().findViewById(R.id.list_friends);
		// Waits until more than three rows are present, so the search below has entries between
		// the first and last rows.
		waitFor(() -> friends.getAdapter().getCount() > 3);
		// The first and last rows are skipped; only the rows between them are searched.
		for (int i = 1; i < friends.getAdapter().getCount() - 1; i++) {
			FriendListBean f = (FriendListBean) friends.getAdapter().getItem(i);
			// A null name picks the groups row, which carries the arrow sort letter instead of a
			// friend's name; otherwise a row must match the friend's name exactly.
			if (name == null ? f.getSortLetters().equals("\u2191") : name.equals(f.getName())) {
				friends.performItemClick(null, i, i);
				return;
			}
		}
		// Fails the test when no row matches, instead of returning without a click.
		throw new AssertionError("no row " + name);
	}

	/** The chat's title button: the friend's profile or the group's information. */
	private static <T extends Activity> ActivityController<T> chatInfo(ChatActivity talk, Class<T> type) {
		((TitleView) talk.findViewById(R.id.chat_title)).getRightTextView().performClick();
		return opened(talk, type);
	}

	/** From the group list, the group's chat, then its information screen. */
	private ActivityController<GroupInformationActivity> groupInfo(GroupListActivity groups, String title) {
		ListView list = (ListView) groups.findViewById(R.id.group_list_listview_my_found);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are built straight from the adapter, and a group name that merely contains the
			// title counts as a match.
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.item_group_list_tv_name)).getText().toString().contains(title)) {
				row.performClick();
				ChatActivity talk = next(groups, ChatActivity.class);
				top(ChatActivity.class);
				return chatInfo(talk, GroupInformationActivity.class);
			}
		}
		throw new AssertionError("no group " + title);
	}

	/** The member grid's tile: a member by name, or "+" / "-" for the add and delete tiles. */
	private static View tile(GroupInformationActivity info, String name) {
		// The grid's adapter and member list are private fields of the screen, read by reflection.
		BaseAdapter grid = ReflectionHelpers.getField(info, "adapter");
		int members = ((java.util.List<?>) ReflectionHelpers.getField(info, "searchbeanList")).size();
		// The add tile comes right after the last member and the delete tile after it: with Ann
		// and Bob, members is 2, so + is at index 2 and - at index 3.
		if (name.equals("+") || name.equals("-"))
			return grid.getView(members + (name.equals("+") ? 0 : 1), null, null);
		for (int i = 0; i < members; i++) {
			View v = grid.getView(i, null, null);
			if (((TextView) v.findViewById(R.id.item_group_member_tv)).getText().toString().equals(name))
				return v;
		}
		// Null when no member has that name, which lets callers wait for a removal.
		return null;
	}

	/**
	 * In her group Ann adds Carl (picked from her friends) and removes him again (she cannot
	 * remove herself), renames the group (a blank name is refused), then quits Bob's group.
	 */
	@Test
	public void groupMembersNameAndQuit() throws Exception {
		// An array, so the prepare lambda can hand the groups it makes back to the test.
		final State.Group[] g = new State.Group[2];
		ChatFragment chat = start(() -> {
			// Walkers is Ann's group and Runners is Bob's, following which account is listed
			// first.
			g[0] = group("Walkers", ann, bob);
			g[1] = group("Runners", bob, ann);
		});
		contactRow(chat, null);
		GroupListActivity groups = next(chat.getActivity(), GroupListActivity.class);
		ActivityController<GroupInformationActivity> infoCtl = groupInfo(groups, "Walkers");
		GroupInformationActivity info = infoCtl.get();

		tile(info, "+").performClick();
		// The info screen is paused while the picker runs and resumed after it closes, as when
		// moving between screens; Carl's tile is checked only after the resume.
		infoCtl.pause();
		CheckFriendActivity pick = next(info, CheckFriendActivity.class);
		ListView list = (ListView) pick.findViewById(R.id.check_friend_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			CheckBox box = (CheckBox) row.findViewById(R.id.item_check_friend_check);
			// Rows without a checkbox are skipped; Carl's row is ticked by matching its name.
			if (box != null && ((TextView) row.findViewById(R.id.item_check_friend_tv_name)).getText().toString()
					.contains("Carl"))
				box.setChecked(true);
		}
		// The title's right text confirms the choice.
		pick.findViewById(R.id.right_tv).performClick();
		// Both the server's new membership and the picker's closing are awaited before the info
		// screen resumes.
		waitFor(() -> g[0].members.containsKey(carl.uid));
		waitFor(pick::isFinishing);
		infoCtl.resume();
		assertNotNull(tile(info, "Carl"));

		// After the delete tile, clicks on member tiles remove members.
		tile(info, "-").performClick();
		// Ann's own tile is clicked first, and she must still be in the group afterwards.
		tile(info, "Ann").performClick();
		tile(info, "Carl").performClick();
		waitFor(() -> !g[0].members.containsKey(carl.uid));
		assertTrue(g[0].members.containsKey(ann.uid));
		waitFor(() -> tile(info, "Carl") == null);

		// The name row sits in the grid's footer view, read by reflection.
		View foot = ReflectionHelpers.getField(info, "footView");
		foot.findViewById(R.id.group_info_rela_nick).performClick();
		// The rename screen is started for a result, so it is built by hand from the intent that
		// was asked for.
		ShadowActivity.IntentForResult edit = shadowOf(info).getNextStartedActivityForResult();
		UpDataInformationActivity name = Robolectric.buildActivity(UpDataInformationActivity.class, edit.intent)
				.setup().get();
		EditText box = (EditText) name.findViewById(R.id.updata_ed);
		// Blank text is refused and the screen stays open.
		box.setText("  ");
		name.findViewById(R.id.right_tv).performClick();
		assertFalse(name.isFinishing());
		box.setText("Night walkers");
		name.findViewById(R.id.right_tv).performClick();
		assertTrue(name.isFinishing());
		// Passes the rename screen's code and result back to the info screen; the server's new
		// title is awaited only after this.
		shadowOf(info).receiveResult(edit.intent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
		waitFor(() -> "Night walkers".equals(g[0].title));
		// Ann's cached list for this group must carry the new title too.
		waitFor(() -> VEChatManager.getInstance().groupListFromCache(ann.uid, g[0].gid).contains("Night walkers"));

		// back to the group list (a screen still open would take Ann's quitting for a removal)
		infoCtl.pause().stop().destroy();
		GroupInformationActivity other = groupInfo(groups, "Runners").get();
		// The quit button shows on a group Ann does not own.
		Button quit = ReflectionHelpers.getField(other, "btn_exit");
		assertEquals(View.VISIBLE, quit.getVisibility());
		quit.performClick();
		// Quitting asks for confirmation in a dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_remind_btn_yes).performClick();
		waitFor(() -> !g[1].members.containsKey(ann.uid));
		waitFor(other::isFinishing);
		// Ann's cached group list no longer holds the id of the group she left.
		assertFalse(VEChatManager.getInstance().groupListFromCache(ann.uid, "").contains(g[1].gid));
	}

	/** The main screen's scan (chat tab's "+" menu), the stand-in camera seeing what key holds. */
	private Intent scan(ChatFragment chat, String key, String seen) {
		// Both input keys are cleared before the chosen one is set, so the capture screen reads
		// only this call's input; commit writes the preferences before returning.
		android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().remove(CaptureActivity.STAND_IN_IMAGE_KEY)
				.remove(CaptureActivity.STAND_IN_TEXT_KEY).putString(key, seen).commit();
		// The add button opens the chat tab's popup list, whose item at position 1 starts the scan
		// for a result.
		chat.getView().findViewById(R.id.add_btn).performClick();
		((ListView) ((PopupWindow) ReflectionHelpers.getField(chat, "listPopupWindow")).getContentView())
				.performItemClick(null, 1, 1);
		Activity main = chat.getActivity();
		ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
		// The capture screen is built by hand from the requested intent, and the result it holds
		// after setup is passed back to the main screen.
		CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class, ask.intent).setup().get();
		shadowOf(main).receiveResult(ask.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		// Returns whatever the main screen started in response to that scan result.
		return shadowOf(main).getNextStartedActivity();
	}

	/**
	 * Ann opens her group's QR code (with the group's picture) and hands the group
	 * to Bob; Bob then removes her, and scanning the code from the main screen lets her join again.
	 * A code of a group that does not exist gives the join error.
	 */
	@Test
	public void groupQrCodeOwnerTransferAndJoin() throws Exception {
		final State.Group[] g = new State.Group[1];
		ChatFragment chat = start(() -> g[0] = group("Hill walkers", ann, bob));
		contactRow(chat, null);
		GroupListActivity groups = next(chat.getActivity(), GroupListActivity.class);
		ActivityController<GroupInformationActivity> infoCtl = groupInfo(groups, "Hill walkers");
		GroupInformationActivity info = infoCtl.get();
		View foot = ReflectionHelpers.getField(info, "footView");

		foot.findViewById(R.id.group_info_rela_erweima).performClick();
		GroupTwoDimensionalCodeActivity qr = next(info, GroupTwoDimensionalCodeActivity.class);
		android.widget.ImageView icon = (android.widget.ImageView) qr.findViewById(R.id.group_erweima_img_icon);
		// Waits for the icon to hold the group's picture, recognised by its intrinsic width of 1.
		waitFor(() -> icon.getDrawable().getIntrinsicWidth() == 1);
		android.graphics.Bitmap code = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) qr
				.findViewById(R.id.group_erweima_img)).getDrawable()).getBitmap();
		// The QR code bitmap is saved as a PNG so that the later scan can read it back from this
		// file.
		java.io.File file = new java.io.File(app.getCacheDir(), "group.png");
		java.io.FileOutputStream out = new java.io.FileOutputStream(file);
		code.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		// The transfer row is shown to the group's owner.
		assertEquals(View.VISIBLE, foot.findViewById(R.id.group_info_rela_makeOver).getVisibility());
		foot.findViewById(R.id.group_info_rela_makeOver).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		CheckReplyActivity owner = Robolectric.buildActivity(CheckReplyActivity.class, pick.intent).setup().get();
		ListView members = (ListView) owner.findViewById(R.id.check_reply_listview);
		// The list of new owners has one entry, Bob, the only member besides Ann.
		assertEquals(1, members.getAdapter().getCount());
		members.performItemClick(null, 0, 0);
		waitFor(owner::isFinishing);
		assertEquals(bob.uid, g[0].cu);
		shadowOf(info).receiveResult(pick.intent, shadowOf(owner).getResultCode(), shadowOf(owner).getResultIntent());
		// With the result relayed, Ann is no longer owner and the transfer row is hidden.
		assertEquals(View.GONE, foot.findViewById(R.id.group_info_rela_makeOver).getVisibility());
		// Ann and Bob, and the add tile only: the delete tile is the owner's
		assertEquals(3, ReflectionHelpers.<BaseAdapter>getField(info, "adapter").getCount());
		infoCtl.pause().stop().destroy();

		// Bob's client takes Ann out of the group
		new java.net.URL(server.url() + "/native/groupMemberdel?gid=" + g[0].gid + "&uid=" + ann.uid).openStream().close();
		// No screen is touched here; the app's cache drops the group after the server-side
		// removal.
		waitFor(() -> !VEChatManager.getInstance().groupListFromCache(ann.uid, "").contains(g[0].gid));
		// The saved QR code goes to the capture screen as an image, so joining runs through
		// decoding the picture.
		Intent join = scan(chat, CaptureActivity.STAND_IN_IMAGE_KEY, file.getPath());
		assertEquals(AddGroupActivity.class.getName(), join.getComponent().getClassName());
		AddGroupActivity add = Robolectric.buildActivity(AddGroupActivity.class, join).setup().get();
		// The join screen shows the group name carried by the code.
		assertEquals("Hill walkers", ((TextView) add.findViewById(R.id.add_group_tv_nick)).getText().toString());
		add.findViewById(R.id.add_group_btn).performClick();
		waitFor(add::isFinishing);
		assertTrue(g[0].members.containsKey(ann.uid));
		waitFor(() -> VEChatManager.getInstance().groupListFromCache(ann.uid, "").contains(g[0].gid));

		// A code given as text for a group id the server does not hold.
		AddGroupActivity none = Robolectric.buildActivity(AddGroupActivity.class,
				scan(chat, CaptureActivity.STAND_IN_TEXT_KEY, "{\"t\":\"1\",\"u\":\"999\",\"groupNick\":\"Nobody\"}"))
				.setup().get();
		none.findViewById(R.id.add_group_btn).performClick();
		String error = app.getString(R.string.add_error);
		waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
		// The join screen stays open after the error.
		assertFalse(none.isFinishing());
	}

	/**
	 * From the chat with Bob, Ann opens his profile, gives him a remark, black-lists him and
	 * takes him off the list, then deletes him.
	 */
	@Test
	public void friendRemarkBlackListAndDelete() throws Exception {
		// No extra accounts or groups: Bob's profile is reached through the chat with him.
		ChatFragment chat = start(() -> {
		});
		contactRow(chat, "Bob");
		ChatActivity talk = next(chat.getActivity(), ChatActivity.class);
		top(ChatActivity.class);
		FriendInformationActivity profile = chatInfo(talk, FriendInformationActivity.class).get();
		// Waits until the remark row is visible and the profile button is enabled before using
		// either.
		waitFor(() -> profile.findViewById(R.id.friend_info_rela_changeRemark).getVisibility() == View.VISIBLE
				&& profile.findViewById(R.id.friend_info_btn).isEnabled());

		profile.findViewById(R.id.friend_info_rela_changeRemark).performClick();
		ShadowActivity.IntentForResult edit = shadowOf(profile).getNextStartedActivityForResult();
		ChangeFriendAliasActivity remark = Robolectric.buildActivity(ChangeFriendAliasActivity.class, edit.intent)
				.setup().get();
		((EditText) remark.findViewById(R.id.updata_ed)).setText("Bobby");
		((EditText) remark.findViewById(R.id.updata_phone)).setText("555 0100");
		// Saving stores the alias as Bob's value in Ann's friend map on the server.
		remark.findViewById(R.id.right_tv).performClick();
		waitFor(remark::isFinishing);
		assertEquals("Bobby", server.state.friendsOf(ann.uid).get(bob.uid));
		shadowOf(profile).receiveResult(edit.intent, shadowOf(remark).getResultCode(), shadowOf(remark).getResultIntent());
		// The remark shows the alias followed by the nickname in brackets, and the phone number
		// comes from the same result.
		assertEquals("Bobby(Bob)", ((TextView) profile.findViewById(R.id.friend_info_tv_remark)).getText().toString());
		assertEquals("555 0100", ((TextView) profile.findViewById(R.id.friend_info_tv_phone)).getText().toString());

		// the title's menu: card, delete, black list, report
		PopupWindow menu = ReflectionHelpers.getField(profile, "listPopupWindow");
		// The menu's content view is the list itself, so items are clicked by position, counted
		// from 0 in the order named above.
		ListView items = (ListView) menu.getContentView();
		TitleView title = (TitleView) profile.findViewById(R.id.friend_info_title);
		title.getRightTextView().performClick();
		items.performItemClick(null, 2, 2);
		// Adding to the black list asks for confirmation first.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_remind_btn_yes).performClick();
		waitFor(() -> server.state.blackOf(ann.uid).contains(bob.uid)
				&& (Boolean) ReflectionHelpers.getField(profile, "isBlackList"));
		// Choosing the same item again takes Bob off the black list, and no dialog is clicked this
		// time.
		title.getRightTextView().performClick();
		items.performItemClick(null, 2, 2);
		waitFor(() -> !server.state.blackOf(ann.uid).contains(bob.uid));

		title.getRightTextView().performClick();
		items.performItemClick(null, 1, 1);
		// Deleting asks for confirmation; afterwards neither side lists the other as a friend on
		// the server.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_remind_btn_yes).performClick();
		assertFalse(server.state.friendsOf(ann.uid).containsKey(bob.uid));
		assertFalse(server.state.friendsOf(bob.uid).containsKey(ann.uid));
		// Ann's cached friend list no longer contains Bob's name in quotes.
		assertFalse(VEChatManager.getInstance().friendListFromCache(ann.uid, "").contains("\"Bob\""));
		assertTrue(profile.isFinishing());
		// After the deletion the profile finishes and returns Ann to the main screen.
		assertEquals(MainTabActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent()
				.getClassName());
	}

	/**
	 * The local search's footer searches the server: Dave, no friend of Ann's, is found by
	 * name and opens his profile to be asked; a name nobody has finds nothing.
	 */
	@Test
	public void peopleSearchOnTheServer() throws Exception {
		final State.Account[] dave = new State.Account[1];
		// Dave exists on the server but is not Ann's friend.
		ChatFragment chat = start(() -> dave[0] = server.state.newAccount("13900000004", "", "Dave", 0));
		chat.getView().findViewById(R.id.search_tv).performClick();
		SearchActivity search = next(chat.getActivity(), SearchActivity.class);
		ListView local = (ListView) search.findViewById(R.id.listview);
		((EditText) search.findViewById(R.id.map_search_ed)).setText("zzz");
		// The last row of the local search list is the footer that searches the server for the
		// typed text.
		local.getAdapter().getView(local.getAdapter().getCount() - 1, null, local).performClick();
		SearchHttpActivity nothing = next(search, SearchHttpActivity.class);
		// Waits for the search button to be enabled again, then finds a result list with no
		// adapter: zzz matches nobody.
		waitFor(() -> nothing.findViewById(R.id.map_search_btn).isEnabled());
		assertNull(((ListView) nothing.findViewById(R.id.listview)).getAdapter());

		((EditText) search.findViewById(R.id.map_search_ed)).setText("dav");
		// The same footer, now with dav typed, opens a new server search screen.
		local.getAdapter().getView(local.getAdapter().getCount() - 1, null, local).performClick();
		SearchHttpActivity http = next(search, SearchHttpActivity.class);
		ListView found = (ListView) http.findViewById(R.id.listview);
		waitFor(() -> found.getAdapter().getCount() == 1);
		// Results come grouped: one outer row holds an inner list of people, here only Dave.
		ListView people = (ListView) found.getAdapter().getView(0, null, found).findViewById(R.id.item_search_listview);
		assertEquals(1, people.getAdapter().getCount());
		people.getAdapter().getView(0, null, people).performClick();
		FriendInformationActivity profile = next(http, FriendInformationActivity.class);
		// The profile's account field shows Dave's uid.
		assertEquals(dave[0].uid, ((TextView) profile.findViewById(R.id.friend_info_tv_account)).getText().toString());
		waitFor(() -> profile.findViewById(R.id.friend_info_btn).isEnabled());
		profile.findViewById(R.id.friend_info_btn).performClick();
		// The profile button sends a friend request, which the server records as coming from Ann.
		waitFor(() -> server.state.requestsTo(dave[0].uid).containsKey(ann.uid));
	}
}
