package com.zenbeza.social.main.plaza;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.zenbeza.social.R;
import com.zenbeza.social.main.MainTabActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.login.StartFlowTest;
import com.zenbeza.social.net.pojo.SquareListReSponse;
import com.zenbeza.social.util.StringUtil;
import com.zenbeza.standin.server.State;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import it.sauronsoftware.base64.Base64;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * What the plaza tests share: the stand-in server, the chat service up and a user logged in
 * through it, as after the start screens; then the plaza tab hosted as the main screen hosts it.
 */
public abstract class PlazaFlowTest extends StartFlowTest {

	protected State.Account me;
	protected ActivityController<MainTabActivity> mainScreen;
	private static int accounts;

	/** Makes an account on the server (password "secret"). */
	protected State.Account account(String nick, String sex) {
		State.Account a = server.state.newAccount("1390000" + String.format("%04d", ++accounts),
				StringUtil.getMD5Str("secret"), nick, 0);
		a.sex = sex;
		return a;
	}

	/** Brings the service up and logs in as a new user, as the login screen does. */
	protected void loggedIn(String nick) throws Exception {
		me = account(nick, "1");
		logIn(me);
	}

	protected void befriend(State.Account a, State.Account b) {
		server.state.friendsOf(a.uid).put(b.uid, "");
		server.state.friendsOf(b.uid).put(a.uid, "");
	}

	/** A text post of this user, sent to sns/wb_send as the release screen sends it; returns its id. */
	protected String post(State.Account a, String text, int lang, String priv) throws Exception {
		JSONObject c = new JSONObject().put("text", Base64.encode(text)).put("priv_type", priv).put("uid", a.uid)
				.put("hwtype", "0").put("l", "" + lang);
		send("sns/wb_send?priv_type=" + priv, "content=" + URLEncoder.encode(Base64.encode(c.toString()), "UTF-8"));
		return server.plaza.posts.get(server.plaza.posts.size() - 1).id;
	}

	/**
	 * The main screen (MainTabActivity) after login on its tab i (0 chat, 1 tribes, 2 device, 3 plaza,
	 * 4 me), chosen by tapping the tab; gives the tab's fragment.
	 */
	protected Fragment mainTab(int i) throws Exception {
		new File(SquareListReSponse.FILENAME).delete();
		mainScreen = Robolectric.buildActivity(MainTabActivity.class).setup();
		MainTabActivity main = mainScreen.get();
		while (shadowOf(main).getNextStartedActivity() != null)
			; // the permission request of onCreate
		// the main screen asks for the user's profile at its start (the feed uses its nick and icon)
		waitFor(() -> ZenbezaSocialApplication.getInstance().getUser_2().getUserResponse() != null);
		click(((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(i));
		return main.getSupportFragmentManager().findFragmentByTag(main.getResources().getStringArray(R.array.tab_item)[i]);
	}

	protected PlazaContainerFragment plazaTab() throws Exception {
		return (PlazaContainerFragment) mainTab(3);
	}

	protected static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount()
				- list.getFooterViewsCount();
	}

	/** Taps an entry of the list dialog (ChatLongListMsgDialog) last shown. */
	protected static void chooseInDialog(int position) {
		ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_long_listview);
		items.performItemClick(items.getChildCount() > position ? items.getChildAt(position) : items, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** This user's comment on a post, as the feed sends it to sns/wb_message. */
	protected void comment(State.Account a, String wbId, String text) throws Exception {
		send("sns/wb_message", "uid=" + a.uid + "&wb_id=" + wbId + "&parentID=&msg="
				+ URLEncoder.encode(Base64.encode(text), "UTF-8"));
	}

	/** POSTs the form to the stand-in server. */
	protected void send(String path, String form) throws Exception {
		HttpURLConnection h = (HttpURLConnection) new URL(server.url() + "/" + path).openConnection();
		h.setDoOutput(true);
		h.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		h.getOutputStream().write(form.getBytes("UTF-8"));
		h.getInputStream().close();
	}

	/** A small PNG picture in the app's files. */
	protected static String picture(String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".png");
		Bitmap b = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f.getPath();
	}

	protected static View click(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return v;
	}
}
