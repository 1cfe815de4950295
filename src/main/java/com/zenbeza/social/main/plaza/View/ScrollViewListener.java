/*
 * Callback for scroll changes of an ObservableScrollView, passing the new and previous x and y
 * offsets.
 */
package com.zenbeza.social.main.plaza.View;

public interface ScrollViewListener {

	void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy);

}
