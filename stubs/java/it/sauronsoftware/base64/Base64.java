// Stand-in for it.sauronsoftware.base64.Base64: Base64 of UTF-8 text, over java.util.Base64. Decoding
// text that is not Base64 throws IllegalArgumentException (a RuntimeException, which callers catch).
package it.sauronsoftware.base64;

import java.nio.charset.StandardCharsets;

public class Base64 {
	public static String encode(String text) {
		return java.util.Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	/** Line breaks in the Base64 text are ignored. */
	public static String decode(String base64) {
		return new String(java.util.Base64.getDecoder().decode(base64.replace("\r", "").replace("\n", "")), StandardCharsets.UTF_8);
	}
}
