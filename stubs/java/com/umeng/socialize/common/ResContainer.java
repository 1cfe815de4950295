// Stand-in for Umeng socialize's com.umeng.socialize.common.ResContainer: finds a resource id of the
// app by type and name (0 when there is none).
package com.umeng.socialize.common;

import android.content.Context;

public class ResContainer {
	public enum ResType {
		STYLE("style");

		private final String type;

		ResType(String type) {
			this.type = type;
		}
	}

	public static int getResourceId(Context context, ResType type, String name) {
		return context.getResources().getIdentifier(name, type.type, context.getPackageName());
	}
}
