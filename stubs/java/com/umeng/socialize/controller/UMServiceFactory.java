// Stand-in for Umeng socialize's com.umeng.socialize.controller.UMServiceFactory: one share service per
// descriptor, so every caller with the same descriptor shares its content and settings.
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {
	private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();

	public static synchronized UMSocialService getUMSocialService(String descriptor) {
		UMSocialService s = services.get(descriptor);
		if (s == null) {
			s = new UMSocialService(descriptor);
			services.put(descriptor, s);
		}
		return s;
	}
}
