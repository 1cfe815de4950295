/*
 * Defines one fixed emoji table: DATA holds twenty bracketed text tokens made with
 * Emojicon.fromChars, kept in the listed order, then one last entry made from code point 0x1F888.
 */
package com.rockerhieu.emojicon.emoji;

public class Monkey {

	/**
	 * The table has twenty-one entries, and each entry's position is its index. The code-point
	 * entry comes last.
	 */
	public static final Emojicon[] DATA = new Emojicon[] {
			//[生气猴][嬉笑猴][微笑猴][色猴][坏笑猴][委屈猴]
			Emojicon.fromChars("[生气猴]"),
			Emojicon.fromChars("[嬉笑猴]"),
			Emojicon.fromChars("[微笑猴]"),
			Emojicon.fromChars("[色猴]"),
			Emojicon.fromChars("[坏笑猴]"),
			Emojicon.fromChars("[委屈猴]"),

			//[流泪猴][可爱猴][调皮猴][伤心猴][惊讶猴][大笑猴]
			Emojicon.fromChars("[流泪猴]"),
			Emojicon.fromChars("[可爱猴]"),
			Emojicon.fromChars("[调皮猴]"),
			Emojicon.fromChars("[伤心猴]"),
			Emojicon.fromChars("[惊讶猴]"),
			Emojicon.fromChars("[大笑猴]"),
			
			//[娇羞猴][晕猴][酷猴][睡猴][傲慢猴][嫌弃猴][疑问猴]
			Emojicon.fromChars("[娇羞猴]"),
			Emojicon.fromChars("[晕猴]"),
			Emojicon.fromChars("[酷猴]"),
			Emojicon.fromChars("[睡猴]"),
			Emojicon.fromChars("[傲慢猴]"),
			Emojicon.fromChars("[嫌弃猴]"),
			Emojicon.fromChars("[疑问猴]"),
			

			//[笑哭猴]
			Emojicon.fromChars("[笑哭猴]"),
			Emojicon.fromCodePoint(0x1F888),		
	};

}
