package com.zenbeza.social.main.chat.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Letter index of the pick-friends lists (check friends, transpond, black list): A-Z and "#",
 * without the "↑" entry of the chat friend list.
 */
public class CheckFriendSideBar extends SideBar {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	public CheckFriendSideBar(Context context) {
		super(context);
	}

	public CheckFriendSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected String[] getLetters() {
		return LETTERS;
	}
}
