/*
 * Checks that friends sorted with PinyinComparator run A to Z by the first letter of their name's
 * pinyin, with the "#" group last. It also checks that CharacterParser.getSelling turns Chinese
 * characters into initials and keeps Latin letters as they are.
 */
package com.zenbeza.social.main.chat.util;

import static org.junit.Assert.assertEquals;

import com.zenbeza.social.main.chat.entity.FriendListBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PinyinSortTest {

	/** The friend lists' rule: first pinyin letter upper-cased, anything but A-Z under "#". */
	private static FriendListBean friend(String name) {
		FriendListBean bean = new FriendListBean();
		bean.setName(name);
		// For "123go" the first character is "1", which fails the [A-Z] test and is filed under
		// "#", and so is "@home"; "bob" gives "B".
		String sortString = CharacterParser.getInstance().getSelling(name).substring(0, 1).toUpperCase();
		bean.setSortLetters(sortString.matches("[A-Z]") ? sortString : "#");
		return bean;
	}

	@Test
	public void namesSortAtoZWithOthersLast() {
		List<FriendListBean> list = new ArrayList<FriendListBean>();
		for (String name : new String[] { "张三", "123go", "李四", "bob", "王五", "安娜", "陈晨", "@home" }) {
			list.add(friend(name));
		}
		Collections.sort(list, new PinyinComparator());
		StringBuilder letters = new StringBuilder();
		for (FriendListBean bean : list) {
			letters.append(bean.getSortLetters());
		}
		// Eight names give six letters and two "#" entries, and both "#" names sort after every
		// letter.
		assertEquals("ABCLWZ##", letters.toString());
		assertEquals("安娜", list.get(0).getName());
		assertEquals("张三", list.get(5).getName());
	}

	@Test
	public void sellingGivesInitialsForTheSearchFilter() {
		assertEquals("zs", CharacterParser.getInstance().getSelling("张三"));
		assertEquals("Tomwx", CharacterParser.getInstance().getSelling("Tom王小"));
	}
}
