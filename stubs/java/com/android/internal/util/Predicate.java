// Stand-in for the Android platform's com.android.internal.util.Predicate, which the Android versions of
// this app's time had and Fresco 0.14 (the image pipeline's cache lookups) calls; the android-all jar of
// the Robolectric build (API 35) no longer has it.
package com.android.internal.util;

public interface Predicate<T> {
	boolean apply(T t);
}
