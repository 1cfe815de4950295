/*
 * Single-method callback taking a chat message, the view that shows it and its list position.
 */
package com.zenbeza.social.snsapi;

import android.view.View;

import com.zenbeza.social.main.chat.entity.ChatMsgEntity;

public interface AdapterRefreshUi {
	public void refreshUi(ChatMsgEntity msg, View view, int position);
}
