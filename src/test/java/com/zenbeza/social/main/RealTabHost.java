package com.zenbeza.social.main;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow replaces addTab/setCurrentTab (and TabSpec's indicator) and
 * never fills the TabWidget, so MainTabActivity's getTabWidget().getChildTabViewAt(i) finds
 * nothing. These shadows have no methods of their own: TabHost runs as on a device (named in
 * robolectric.properties).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
