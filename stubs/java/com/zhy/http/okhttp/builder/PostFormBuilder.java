// Stand-in for okhttputils' com.zhy.http.okhttp.builder.PostFormBuilder: a form POST (URL, fields and
// the caller's request id).
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;

public class PostFormBuilder {
	private String url;
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private int id;

	public PostFormBuilder url(String url) {
		this.url = url;
		return this;
	}

	public PostFormBuilder params(Map<String, String> params) {
		if (params != null) {
			this.params.putAll(params);
		}
		return this;
	}

	public PostFormBuilder id(int id) {
		this.id = id;
		return this;
	}

	public RequestCall build() {
		FormBody.Builder form = new FormBody.Builder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			// This stub skips entries with a null key or value; okhttputils passes them to
			// FormBody.Builder.add, which throws.
			if (e.getKey() != null && e.getValue() != null) {
				form.add(e.getKey(), e.getValue());
			}
		}
		return new RequestCall(url, form.build(), id);
	}
}
