package com.zenbeza.social;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The code loads some images as "res://com.zenbeza.social/<number>"; res/values/public.xml pins
 * those numbers to the images they stand for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinnedDrawableIdsTest {

	@Test
	public void numbersWrittenInTheCodeNameTheirImages() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		String[][] pinned = {
				{ "2130839587", "watch_default_header_male" }, // watch CW_icon_boy, device group chat head
				{ "2130839586", "watch_default_header_female" }, // watch CW_icon_girl
				{ "2130837772", "group_info_add_btn_selector" }, // GroupInformationActivity add member
				{ "2130837774", "group_info_delete_btn_selector" }, // GroupInformationActivity delete member
				{ "2130838749", "friend_information_head_bg" }, // FriendInformationActivity background
				{ "2130839287", "sport_group_search" } }; // ActivityDetailsActivity search icon
		for (String[] p : pinned) {
			assertEquals(p[1], res.getResourceEntryName(Integer.parseInt(p[0])));
		}
	}
}
