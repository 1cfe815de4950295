package com.zenbeza.social.main.setting.entity;

import java.util.Comparator;

/**
 * Sorts the black list by its A–Z letters, with "#" (names that do not start with a letter) last.
 */
public class BlackPinyinComparator implements Comparator<BlackListBean> {

	@Override
	public int compare(BlackListBean o1, BlackListBean o2) {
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
