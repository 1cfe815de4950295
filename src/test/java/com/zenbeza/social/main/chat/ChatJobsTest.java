package com.zenbeza.social.main.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zenbeza.social.R;
import com.zenbeza.social.main.MainTabActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.activity.ChatActivity;
import com.zenbeza.social.main.login.StartFlowTest;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.util.StringUtil;
import com.zenbeza.standin.server.State;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The chat jobs from the main screen's first tab (ChatFragment) over VEChatService, the libsns_api
 * stand-in and the stand-in server: Ann (logged in here) and Bob (a friend, driven through the server).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest extends StartFlowTest {

	private State.Account ann, bob;

	/** Ann and Bob are friends; Ann logs in and the main screen comes up on its chat tab. */
	private ChatFragment start() throws Exception {
		ann = server.state.newAccount("13900000001", StringUtil.getMD5Str("secret"), "Ann", 0);
		bob = server.state.newAccount("13900000002", StringUtil.getMD5Str("secret"), "Bob", 0);
		server.state.friendsOf(ann.uid).put(bob.uid, "");
		server.state.friendsOf(bob.uid).put(ann.uid, "");
		serviceUp(true);
		VEChatManager.getInstance().LoginToServer("", "", ann.account, "secret", 0, "", "");
		waitFor(() -> {
			User u = ZenbezaSocialApplication.getInstance().getUser_2();
			return u != null && ann.uid.equals(u.getUser_id());
		});
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// the task list the service looks at for the screen in front
		top(MainTabActivity.class);
		idle();
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof ChatFragment)
				return (ChatFragment) f;
		throw new AssertionError("no chat tab");
	}

	/** Bob sends a text to Ann through the server, as his client would. */
	private void bobSays(String text) throws Exception {
		String msg = "{\"msg_type\":\"0\",\"text\":\"" + it.sauronsoftware.base64.Base64.encode(text) + "\"}";
		new java.net.URL(server.url() + "/native/send_msg?from=" + bob.uid + "&to=" + ann.uid + "&group=0&msg="
				+ java.net.URLEncoder.encode(msg, "UTF-8")).openStream().close();
	}

	private void top(Class<? extends Activity> type) {
		ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo();
		t.topActivity = new ComponentName(app, type);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(t));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", i);
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup().get();
	}

	/** Job 1: a message from Bob shows in the conversation list with its unread count. */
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
	}

	/**
	 * Jobs 2 and 3: the contact list filters by the box and opens a chat with Bob; an empty message is
	 * not sent, a text with an emoji reaches Bob, and Bob's answer shows in the chat.
	 */
	@Test
	public void contactListOpensAChatThatSendsAndReceivesText() throws Exception {
		ChatFragment chat = start();
		View v = chat.getView();
		v.findViewById(R.id.address_book).performClick();
		ListView friends = (ListView) v.findViewById(R.id.list_friends);
		waitFor(() -> friends.getAdapter().getCount() > 3);
		EditText filter = (EditText) v.findViewById(R.id.filter_edit);
		filter.setText("zz");
		// header and footer only
		assertEquals(2, friends.getAdapter().getCount());
		filter.setText("Bo");
		assertEquals(3, friends.getAdapter().getCount());
		friends.performItemClick(null, 1, 1);
		ChatActivity talk = next(chat.getActivity(), ChatActivity.class);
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
		int shown = messages.getAdapter().getCount();
		bobSays("hi Ann");
		waitFor(() -> messages.getAdapter().getCount() == shown + 1);
	}
}
