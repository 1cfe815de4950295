package com.zenbeza.social.main.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.main.MainTabActivity;
import com.zenbeza.social.main.chat.activity.ChangePasswordActivity;
import com.zenbeza.social.main.chat.activity.FriendInformationActivity;
import com.zenbeza.social.main.explore.MeFlowTest;
import com.zenbeza.social.main.login.GuidePageActivity;
import com.zenbeza.social.main.login.LoginActivity;
import com.zenbeza.social.main.setting.entity.BlackListBean;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.util.Const;
import com.zenbeza.social.util.PreferenceUtils;
import com.zenbeza.social.util.SerializeUtils;
import com.zenbeza.standin.server.State;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The settings reached from Me → Settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends MeFlowTest {

	/**
	 * The native library keeps settings per uid for the whole run, and the next test's user has the
	 * same uid: the switches turned off go back on.
	 */
	@After
	public void switchesBackOn() {
		// Skipped when the test never logged in, since the keys are stored under me.uid.
		if (me != null)
			for (String key : new String[] { SettingActivity.SETTING_ADOPT_NEW_MSG_SHARE_KEY,
					SettingActivity.SETTING_ADD_FRIEND_TEST_SHARE_KEY })
				VEChatManager.getInstance().setSysConfig(me.uid, key, "1");
	}

	/**
	 * Clicks the row with id row on from, then builds and fully sets up the screen of class cls
	 * from the Intent that started() returns for it; the returned activity is live, so it can be
	 * clicked further.
	 */
	private <T extends Activity> T open(Activity from, int row, Class<T> cls) {
		from.findViewById(row).performClick();
		return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
	}

	/**
	 * Polls until the latest toast's text equals text; used where the toast appears only after an
	 * asynchronous reply, unlike the empty-password check, which reads the toast at once.
	 */
	private static void toastIs(Activity a, String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Replaces the text of the EditText with id id on a.
	 */
	private static void text(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	@Test
	public void accountInfoAndPasswordChange() throws Exception {
		loggedIn();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		SettingAccountMsgActivity account = open(settings, R.id.setting_rela_account_msg, SettingAccountMsgActivity.class);
		// The account screen shows the logged-in account's phone number and its uid in the xiaoc
		// field.
		assertEquals("13800138000", ((TextView) account.findViewById(R.id.setting_account_phone)).getText().toString());
		assertEquals(me.uid, ((TextView) account.findViewById(R.id.setting_account_xiaoc)).getText().toString());
		ChangePasswordActivity change = open(account, R.id.setting_account_rela_change_psw, ChangePasswordActivity.class);

		// With all three fields empty the check fails before any request, so the toast is read
		// directly without waiting.
		change.findViewById(R.id.change_psw_btn).performClick();
		assertEquals(change.getString(R.string.password_empty_remind), ShadowToast.getTextOfLatestToast());
		// abc999 is not the current password, so error_string5 is shown; new password and
		// confirmation match, so only the old password is at fault.
		text(change, R.id.change_psw_old, "abc999");
		text(change, R.id.change_psw_new, "abc456");
		text(change, R.id.change_psw_egin_new, "abc456");
		change.findViewById(R.id.change_psw_btn).performClick();
		toastIs(change, change.getString(R.string.error_string5));

		// Only the old password changes; abc123 is the account's current password, so this attempt
		// succeeds with the same new values.
		text(change, R.id.change_psw_old, "abc123");
		change.findViewById(R.id.change_psw_btn).performClick();
		toastIs(change, change.getString(R.string.change_success));
		// Success sends the user back to login and finishes the settings screen beneath, and the
		// locally serialized User now holds the new password abc456.
		started(change, LoginActivity.class);
		assertTrue(settings.isFinishing());
		assertEquals("abc456", ((User) SerializeUtils.deserialization(User.FILENAME)).getPsw());
	}

	@Test
	public void notificationSwitchesAndQuietHours() throws Exception {
		loggedIn();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		SettingMsgNotifitionActivity msg = open(settings, R.id.setting_rela_msg_notifition, SettingMsgNotifitionActivity.class);
		// The receive-new-messages switch starts checked because its config value reads "1".
		CheckBox receive = (CheckBox) msg.findViewById(R.id.setting_msg_notifition_slidBox_adoptNewMsg);
		assertTrue(receive.isChecked());
		// Unchecking writes "0" to the native config at once; the "1" passed to getSysConfig is
		// only the fallback when nothing is stored.
		receive.setChecked(false);
		assertEquals("0", VEChatManager.getInstance().getSysConfig(me.uid, SettingActivity.SETTING_ADOPT_NEW_MSG_SHARE_KEY, "1"));
		// With new messages off, the row for showing message content is hidden.
		assertEquals(View.GONE, msg.findViewById(R.id.setting_msg_notifition_rela_showMsg).getVisibility());
		// A new instance reads its state back from the stored config: receiving stays off while
		// the voice switch keeps its checked state.
		msg = Robolectric.buildActivity(SettingMsgNotifitionActivity.class).setup().get();
		assertFalse(((CheckBox) msg.findViewById(R.id.setting_msg_notifition_slidBox_adoptNewMsg)).isChecked());
		assertTrue(((CheckBox) msg.findViewById(R.id.setting_msg_notifition_slidBox_voice)).isChecked());

		SettingNotiToggleActivity quiet = open(settings, R.id.setting_rela_notiToggle, SettingNotiToggleActivity.class);
		// The start row stays hidden until quiet hours are switched on, and switching on sets the
		// preference at once.
		assertEquals(View.GONE, quiet.findViewById(R.id.setting_notitoggle_rela_start).getVisibility());
		((CheckBox) quiet.findViewById(R.id.setting_notitoggle_slidBox_notitoggle)).setChecked(true);
		assertEquals(View.VISIBLE, quiet.findViewById(R.id.setting_notitoggle_rela_start).getVisibility());
		assertTrue(PreferenceUtils.getPrefBoolean(app, SettingActivity.SETTING_NOTITOGGLE_SHARE_KEY, false));
		// Tapping the start row shows a TimePickerDialog; confirming 7:05 is shown zero-padded as
		// 07:05 and survives a new instance, while the untouched end stays at 08:00.
		quiet.findViewById(R.id.setting_notitoggle_rela_start).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(7, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("07:05", ((TextView) quiet.findViewById(R.id.setting_notitoggle_tv_start)).getText().toString());
		quiet = Robolectric.buildActivity(SettingNotiToggleActivity.class).setup().get();
		assertEquals("07:05", ((TextView) quiet.findViewById(R.id.setting_notitoggle_tv_start)).getText().toString());
		assertEquals("08:00", ((TextView) quiet.findViewById(R.id.setting_notitoggle_tv_end)).getText().toString());
	}

	@Test
	public void quietHoursSwitchedOnShowTheirTimes() throws Exception {
		loggedIn();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		SettingNotiToggleActivity quiet = open(settings, R.id.setting_rela_notiToggle, SettingNotiToggleActivity.class);
		((CheckBox) quiet.findViewById(R.id.setting_notitoggle_slidBox_notitoggle)).setChecked(true);
		// With no time picked, switching on shows the default window 23:00 to 08:00.
		assertEquals("23:00", ((TextView) quiet.findViewById(R.id.setting_notitoggle_tv_start)).getText().toString());
		assertEquals("08:00", ((TextView) quiet.findViewById(R.id.setting_notitoggle_tv_end)).getText().toString());
	}

	@Test
	public void privacySwitchesAndTheSortedBlackList() throws Exception {
		loggedIn();
		// Four accounts are made on the server and put on the user's black list before the screen
		// loads; each phone number is 1390000 plus the current account count, so with 3 accounts
		// the first is 13900003.
		State st = server.state;
		for (String nick : new String[] { "Zoe", "bob", "7up", "Amy" })
			st.blackOf(me.uid).add(st.newAccount("1390000" + st.accounts.size(), "x", nick, 0).uid);
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		SettingPrivacyActivity privacy = open(settings, R.id.setting_rela_privacy, SettingPrivacyActivity.class);
		CheckBox verify = (CheckBox) privacy.findViewById(R.id.setting_privacy_slidBox_addFriend);
		assertTrue(verify.isChecked());
		// Turning off add-friend verification writes "0" under its own key, like the receive
		// switch.
		verify.setChecked(false);
		assertEquals("0", VEChatManager.getInstance().getSysConfig(me.uid, SettingActivity.SETTING_ADD_FRIEND_TEST_SHARE_KEY, "1"));

		BlackListActivity black = open(privacy, R.id.setting_privacy_rela_bookList, BlackListActivity.class);
		final ListView list = (ListView) black.findViewById(R.id.check_friend_listview);
		// the list's header takes position 0
		waitFor(() -> list.getAdapter().getCount() == 5);
		// Expected order: letter nicks alphabetically regardless of case (Amy, bob, Zoe), then the
		// one starting with a digit; item i sits at adapter position i + 1 because of the header.
		String[] order = { "Amy", "bob", "Zoe", "7up" };
		for (int i = 0; i < order.length; i++)
			assertEquals(order[i], ((BlackListBean) list.getAdapter().getItem(i + 1)).getNick());
		// Filtering on Zo leaves the header plus Zoe, hence a count of 2.
		text(black, R.id.filter_edit, "Zo");
		assertEquals(2, list.getAdapter().getCount());

		// a row opens the profile, whose black-list entry removes it
		list.getAdapter().getView(1, null, list).performClick();
		// Position 1 of the filtered list is Zoe's row, so the profile opened carries Zoe's uid in
		// the extra checked below.
		Intent profile = started(black, FriendInformationActivity.class);
		String zoe = ((BlackListBean) list.getAdapter().getItem(1)).getUid();
		assertEquals(zoe, profile.getStringExtra("main.interact.activity.FriendInformationActivity.uid"));
		// deleteBlackList is called directly on the profile; the server's black list then loses
		// Zoe, and a new black-list screen loads the header plus the three remaining nicks, 4
		// rows.
		FriendInformationActivity info = Robolectric.buildActivity(FriendInformationActivity.class, profile).setup().get();
		info.deleteBlackList();
		toastIs(info, info.getString(R.string.delete_black_success));
		assertFalse(st.blackOf(me.uid).contains(zoe));
		black = Robolectric.buildActivity(BlackListActivity.class).setup().get();
		final ListView again = (ListView) black.findViewById(R.id.check_friend_listview);
		waitFor(() -> again.getAdapter().getCount() == 4);
	}

	@Test
	public void chatSettingsClearMessagesAndCache() throws Exception {
		loggedIn();
		// A 2048-byte file in the media path's sns_cache folder makes the shown cache size 2048 /
		// 1024 = 2, written as 2k.
		File cached = new File(Const.getMediaPath(app), "sns_cache/voice.amr");
		cached.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(cached);
		out.write(new byte[2048]);
		out.close();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		SettingChatActivity chat = open(settings, R.id.setting_rela_chat_record, SettingChatActivity.class);
		TextView size = (TextView) chat.findViewById(R.id.setting_chat_tv_cacheSize);
		assertEquals("2k", size.getText().toString());
		((CheckBox) chat.findViewById(R.id.setting_chat_slidBox_playVoice)).setChecked(true);
		assertTrue(PreferenceUtils.getPrefBoolean(app, SettingActivity.SETTING_PLAY_RECEIVER_VOICE_SHARE_KEY, false));

		// Each pair is a row to click and the string its success toast starts with; every row asks
		// for confirmation in a dialog, and the toast is that string followed by setting_success.
		int[][] rows = { { R.id.setting_chat_rela_cleanMsgList, R.string.setting_clean_msg_list },
				{ R.id.setting_chat_rela_cleanAllMsg, R.string.setting_clean_all_chat_data },
				{ R.id.setting_chat_rela_cleanCacheData, R.string.setting_clean_cache_data } };
		for (int[] row : rows) {
			chat.findViewById(row[0]).performClick();
			Dialog confirm = ShadowDialog.getLatestDialog();
			confirm.findViewById(R.id.dialog_remind_btn_yes).performClick();
			toastIs(chat, chat.getString(row[1]) + chat.getString(R.string.setting_success));
		}
		// After the three cleanups the size label reads 0k and the cached file is gone.
		assertEquals("0k", size.getText().toString());
		assertFalse(cached.exists());
	}

	@Test
	public void languageRestartsTheAppInIt() throws Exception {
		loggedIn();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		SettingGEActivity general = open(settings, R.id.setting_rela_ge, SettingGEActivity.class);
		// Before any choice the general screen shows the first entry of language_array.
		String[] langs = app.getResources().getStringArray(R.array.language_array);
		assertEquals(langs[0], ((TextView) general.findViewById(R.id.setting_ge_tv_laug)).getText().toString());
		SettingLanguageActivity language = open(general, R.id.setting_ge_rela_language, SettingLanguageActivity.class);
		ListView list = (ListView) language.findViewById(R.id.setting_language_listview);
		// Clicking list position 2 and confirming with right_tv stores language index 1, which the
		// general screen later shows as langs[1].
		list.performItemClick(null, 2, 2);
		language.findViewById(R.id.right_tv).performClick();
		assertEquals(1, PreferenceUtils.getPrefInt(app, SettingActivity.SETTING_LANG_SELECT_SHARE_KEY, 0));
		// Changing the language finishes the whole settings chain and starts MainTabActivity,
		// restarting the app in the new language.
		assertTrue(settings.isFinishing() && general.isFinishing() && language.isFinishing());
		started(language, MainTabActivity.class);
		general = Robolectric.buildActivity(SettingGEActivity.class).setup().get();
		assertEquals(langs[1], ((TextView) general.findViewById(R.id.setting_ge_tv_laug)).getText().toString());
	}

	@Test
	public void networkDiagnosisListsEachServer() throws Exception {
		loggedIn();
		// Network diagnosis is reached from the general screen; the wait tolerates the adapter
		// still being null, then waits for 5 rows.
		SettingGEActivity general = Robolectric.buildActivity(SettingGEActivity.class).setup().get();
		SettingNetworkActivity network = open(general, R.id.setting_ge_rela_network, SettingNetworkActivity.class);
		final ListView list = (ListView) network.findViewById(R.id.network_listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		assertEquals(network.getString(R.string.diagnosis_network_success),
				((TextView) network.findViewById(R.id.network_tv_loading)).getText().toString());
		// The first row names the impush server followed by a colon, two spaces and the
		// connect_success text.
		assertEquals("impush:  " + network.getString(R.string.connect_success),
				((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_network_tv)).getText().toString());
	}

	@Test
	public void aboutChecksTheVersionAndLogOutGoesToLogin() throws Exception {
		loggedIn();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		SettingAboutActivity about = open(settings, R.id.setting_rela_about_xiaoc, SettingAboutActivity.class);
		// The version row reports the latest version, and the guide row starts GuidePageActivity.
		about.findViewById(R.id.setting_about_rela_version).performClick();
		toastIs(about, about.getString(R.string.is_the_latest_version));
		about.findViewById(R.id.setting_about_rela_guide).performClick();
		started(about, GuidePageActivity.class);

		// The exit row opens a list dialog of two choices; choice 0 logs out, which clears the
		// serialized User, starts LoginActivity and finishes the settings screen.
		settings.findViewById(R.id.setting_rela_exit).performClick();
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_long_listview);
		assertEquals(2, choices.getAdapter().getCount());
		choices.performItemClick(null, 0, 0);
		assertNull(SerializeUtils.deserialization(User.FILENAME));
		started(settings, LoginActivity.class);
		assertTrue(settings.isFinishing());
	}
}
