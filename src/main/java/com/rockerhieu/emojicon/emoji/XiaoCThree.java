/*
 * Defines one fixed emoji table that mixes sixteen bracketed text tokens from Emojicon.fromChars
 * with five entries from Emojicon.fromCodePoint, ending with 0x1F888.
 */
package com.rockerhieu.emojicon.emoji;

public class XiaoCThree {

	/**
	 * The four code-point entries between the text tokens and 0x1F888 bring this array to
	 * twenty-one entries, the same length as the Monkey, XiaoCOne and XiaoCTwo tables.
	 */
	public static final Emojicon[] DATA = new Emojicon[] {
			Emojicon.fromChars("[拳头]"),
			Emojicon.fromChars("[抱拳]"),
			Emojicon.fromChars("[勾引]"),
			
			Emojicon.fromChars("[耶]"),
			Emojicon.fromChars("[OK]"),
			Emojicon.fromChars("[握手]"),
			
			Emojicon.fromChars("[蛋糕]"),
			Emojicon.fromChars("[啤酒]"),
			Emojicon.fromChars("[爆米花]"),
			
			Emojicon.fromChars("[礼物]"),
			Emojicon.fromChars("[糖]"),
			Emojicon.fromChars("[玫瑰]"),
			
			Emojicon.fromChars("[凋谢]"),
			Emojicon.fromChars("[敲打]"),
			Emojicon.fromChars("[示爱]"),
			
			Emojicon.fromChars("[厉害]"),
			Emojicon.fromCodePoint(0x1F436),		
			Emojicon.fromCodePoint(0x1F43A),
			
			Emojicon.fromCodePoint(0x1F431),
			Emojicon.fromCodePoint(0x1F42D),
			Emojicon.fromCodePoint(0x1F888),
	};

}
