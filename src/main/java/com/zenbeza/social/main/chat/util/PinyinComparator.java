package com.zenbeza.social.main.chat.util;

import com.zenbeza.social.main.chat.entity.FriendListBean;

import java.util.Comparator;

/**
 * Sorts friends by their A-Z letters, with "#" (names that do not start with a letter) last.
 */
public class PinyinComparator implements Comparator<FriendListBean> {

	@Override
	public int compare(FriendListBean o1, FriendListBean o2) {
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		}
		if (o1.getSortLetters().equals("#")) {
			return 1;
		}
		if (o2.getSortLetters().equals("#")) {
			return -1;
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
