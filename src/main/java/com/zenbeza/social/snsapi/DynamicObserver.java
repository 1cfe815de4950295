/*
 * Single-method listener that receives one SquareCheckMsgResponse per reported change.
 */
package com.zenbeza.social.snsapi;

import com.zenbeza.social.main.plaza.Model.SquareCheckMsgResponse;

public interface DynamicObserver {
	public void newMessageChange(SquareCheckMsgResponse item);
}
