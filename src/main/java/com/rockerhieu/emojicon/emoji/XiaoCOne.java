/*
 * Defines one fixed emoji table of twenty bracketed text tokens, built with Emojicon.fromChars,
 * followed by a final entry made from code point 0x1F888.
 */
package com.rockerhieu.emojicon.emoji;

public class XiaoCOne {

	/**
	 * The blank lines only group the entries in threes for reading. The array is one flat list of
	 * twenty-one entries.
	 */
	public static final Emojicon[] DATA = new Emojicon[] {
			Emojicon.fromChars("[微笑]"),
			Emojicon.fromChars("[拜拜]"),
			Emojicon.fromChars("[可爱]"),

			Emojicon.fromChars("[烦恼]"),
			Emojicon.fromChars("[大哭]"),
			Emojicon.fromChars("[不开心]"),
			
			Emojicon.fromChars("[亲亲]"),
			Emojicon.fromChars("[色]"),
			Emojicon.fromChars("[饿]"),
			
			Emojicon.fromChars("[调皮]"),
			Emojicon.fromChars("[害羞]"),
			Emojicon.fromChars("[懵]"),
			
			Emojicon.fromChars("[晕]"),
			Emojicon.fromChars("[大笑]"),
			Emojicon.fromChars("[得意]"),
			
			Emojicon.fromChars("[酷]"),
			Emojicon.fromChars("[疑问]"),
			Emojicon.fromChars("[鄙视]"),
			
			Emojicon.fromChars("[笑哭]"),
			Emojicon.fromChars("[惊讶]"),
			Emojicon.fromCodePoint(0x1F888),		
	};

}
