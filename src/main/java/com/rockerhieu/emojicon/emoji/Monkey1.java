/*
 * A two-entry emoji table: one bracketed text token, then the 0x1F888 code-point entry.
 */
package com.rockerhieu.emojicon.emoji;

public class Monkey1 {

	public static final Emojicon[] DATA = new Emojicon[] {
			Emojicon.fromChars("[吐猴]"),
			Emojicon.fromCodePoint(0x1F888),		
	};

}
