/*
 * Holds one static string that any code can read or replace; access to it is not synchronized.
 */
package com.zenbeza.social.main.chat.entity;

public class FristOpenApp {

	public static String ss = "";

}
