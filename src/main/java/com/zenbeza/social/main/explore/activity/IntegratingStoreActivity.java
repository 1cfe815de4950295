package com.zenbeza.social.main.explore.activity;

/**
 * The points mall (web page at "integrating.storeActivity.url", titled "integrating.storeActivity.string");
 * its links open in the same page.
 */
public class IntegratingStoreActivity extends GameListActivity {

	@Override
	protected void initView(String url, String title) {
		super.initView(getIntent().getStringExtra("integrating.storeActivity.url"),
				getIntent().getStringExtra("integrating.storeActivity.string"));
	}

	@Override
	protected boolean openLink(String url) {
		return false;
	}
}
