/*
 * Tests the AppManager singleton through two empty subclasses of BaseActivity and
 * BaseFragmentActivity. Setting an activity up must register it. finishActivity(Class) must finish
 * and drop only that class, finishAllActivity must do so for every activity, and a destroyed
 * activity must leave the stack.
 */
package com.zenbeza.social;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.base.BaseFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

	/**
	 * The subclasses are empty, so only the base classes' own registration is exercised.
	 */
	public static class ListActivity extends BaseActivity {
	}

	public static class TabActivity extends BaseFragmentActivity {
	}

	@Test
	public void baseActivitiesJoinTheStackAndAreFinishedFromIt() {
		AppManager manager = AppManager.getAppManager();
		ActivityController<ListActivity> list = Robolectric.buildActivity(ListActivity.class).setup();
		ActivityController<TabActivity> tab = Robolectric.buildActivity(TabActivity.class).setup();
		assertTrue(manager.existActivity(ListActivity.class));
		assertTrue(manager.existActivity(TabActivity.class));

		// Finishing by class leaves other classes alone: the tab activity is still running
		// afterwards.
		manager.finishActivity(ListActivity.class);
		assertTrue(list.get().isFinishing());
		assertFalse(manager.existActivity(ListActivity.class));
		assertFalse(tab.get().isFinishing());

		// A new ListActivity joins after the first one was removed, so finishAllActivity is
		// checked on two classes.
		ActivityController<ListActivity> list2 = Robolectric.buildActivity(ListActivity.class).setup();
		manager.finishAllActivity();
		assertTrue(list2.get().isFinishing());
		assertTrue(tab.get().isFinishing());
		assertFalse(manager.existActivity(TabActivity.class));
	}

	@Test
	public void destroyedActivityLeavesTheStack() {
		ActivityController<ListActivity> list = Robolectric.buildActivity(ListActivity.class).setup();
		assertTrue(AppManager.getAppManager().existActivity(ListActivity.class));
		// The activity goes through pause and stop before destroy, in lifecycle order.
		list.pause().stop().destroy();
		assertFalse(AppManager.getAppManager().existActivity(ListActivity.class));
	}
}
