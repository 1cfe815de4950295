// Stand-in for Umeng socialize's com.umeng.socialize.bean.SocializeEntity: the share service a result
// belongs to (by its descriptor), handed to SnsPostListener.onComplete.
package com.umeng.socialize.bean;

public class SocializeEntity {
	private final String descriptor;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}

	@Override
	public String toString() {
		return descriptor;
	}
}
