/*
 * Single-method callback receiving untyped data plus a keyword string; implementers must cast the
 * data themselves.
 */
package com.zenbeza.social.snsapi;

/**
 * 用于refreashData后设置关键字的回调方法 仅仅是为了更新关键字的时候使用的
 * 
 *
 */
public interface SearchAdapterRefreashKeyWord {

	public void onDataAndKeyWord(Object data,String currentKey);

}
