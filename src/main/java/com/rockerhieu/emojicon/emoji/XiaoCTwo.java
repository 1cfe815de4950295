/*
 * Defines one fixed emoji table of twenty bracketed text tokens from Emojicon.fromChars, closed by
 * an entry made from code point 0x1F888.
 */
package com.rockerhieu.emojicon.emoji;

public class XiaoCTwo {

	/**
	 * As in the sibling tables, position is the index, and the 0x1F888 entry is the twenty-first
	 * and last.
	 */
	public static final Emojicon[] DATA = new Emojicon[] {
			
			Emojicon.fromChars("[可怜]"),
			Emojicon.fromChars("[困]"),
			Emojicon.fromChars("[尴尬]"),

			Emojicon.fromChars("[愤怒]"),
			Emojicon.fromChars("[嘘]"),
			Emojicon.fromChars("[折磨]"),
			
			Emojicon.fromChars("[大骂]"),
			Emojicon.fromChars("[委屈]"),
			Emojicon.fromChars("[衰]"),
			
			Emojicon.fromChars("[大兵]"),
			Emojicon.fromChars("[吐]"),
			Emojicon.fromChars("[骷髅]"),
			
			Emojicon.fromChars("[猪]"),
			Emojicon.fromChars("[抱抱]"),
			Emojicon.fromChars("[鼓掌]"),
	
			Emojicon.fromChars("[心]"),
			Emojicon.fromChars("[心碎]"),
			Emojicon.fromChars("[NO]"),
			
			Emojicon.fromChars("[差劲]"),
			Emojicon.fromChars("[爱你]"),
			Emojicon.fromCodePoint(0x1F888),

	};

}
