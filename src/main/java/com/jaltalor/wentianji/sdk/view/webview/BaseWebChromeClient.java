package com.jaltalor.wentianji.sdk.view.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.jaltalor.wentianji.sdk.utils.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

public class BaseWebChromeClient extends WebChromeClient implements
		DownloadListener {
	private static final String TAG = "BaseWebView";
	private static final boolean DEBUG = true;
	protected Context context;
	protected BaseWebView baseWebView;
	protected WebViewChromeCallback mCallback;
	/**
	 * Keyed by method name plus one suffix per parameter; methods that give the same key leave
	 * only the last one stored.
	 */
	protected HashMap<String, Method> mMethodsMap;
	private Object android_js;
	
	private Object getAndroid_js() {
		return android_js;
	}

	/**
	 * Builds the key from JavaScript type names, so "share" with ["string","string"] gives
	 * "share_S_S". A null or empty type array gives the bare name, which matches only
	 * zero-parameter methods, and an empty name returns null.
	 */
	private Method getMethod(String pMethodname, String[] paramTypes) {
        if (TextUtils.isEmpty(pMethodname)) {
            return null;
        } else {
            int numIndex = 0;
            String sign  = pMethodname;
            if (paramTypes != null && paramTypes.length > 0) {
                int len = paramTypes.length;
                String currType;
                for (int k = 0; k < len; k++) {
                    currType = paramTypes[k];
                    if ("string".equals(currType)) {
                        sign += "_S";
                    } else if ("number".equals(currType)) {
                        sign += "_N";
                        numIndex = numIndex*10 + k + 1;
                    } else if ("boolean".equals(currType)) {
                        sign += "_B";
                    } else if ("object".equals(currType)) {
                        sign += "_O";
                    } else if ("function".equals(currType)) {
                        sign += "_F";
                    } else {
                        sign += "_P";
                    }
                }
            }
            return mMethodsMap.get(sign);
        }
    }
	
	/**
	 * Replaces the map on each call, dropping the previous object's methods. getDeclaredMethods
	 * lists the class's own methods, non-public ones included, but none it inherits.
	 */
	private void loadMethodsMap() {
        if (android_js != null) {
            mMethodsMap = new HashMap<String, Method>();
            Method[] methods = android_js.getClass().getDeclaredMethods();
            String sign;
            for (Method m : methods) {
                sign = genJavaMethodSign(m);
                if (sign != null) {
                    mMethodsMap.put(sign, m);
                }
            }
        }
    }
	
	/**
	 * Mirrors getMethod's suffixes: String gives "_S", int, long, float and double give "_N",
	 * boolean gives "_B", JSONObject gives "_O" and anything else gives "_P". So void show(String,
	 * int) gets "show_S_N".
	 */
	private String genJavaMethodSign(Method m) {
        String sign = m.getName();
        Class<?>[] argsTypes = m.getParameterTypes();
        int len = argsTypes.length;
        Class<?> currClass;
        for (int k=0; k<len; k++) {
            currClass = argsTypes[k];
            if (currClass == String.class) {
                sign += "_S";
            } else if (currClass == int.class || currClass == long.class || currClass == float.class || currClass == double.class) {
                sign += "_N";
            } else if (currClass == boolean.class) {
                sign += "_B";
            } else if (currClass == JSONObject.class) {
                sign += "_O";
            } else {
                sign += "_P";
            }
        }
        return sign;
    }
	
    public BaseWebChromeClient(Context context,BaseWebView webview) {
	   this.context = context;
	   this.baseWebView = webview;
    }

	/**
	 * Grants twice the space requested, whatever the total already used; a 5 MB request raises the
	 * quota to 10 MB.
	 */
	@Override
	public void onReachedMaxAppCacheSize(long spaceNeeded,
										 long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
		// 设置增加后的WebStorage空间限制
		quotaUpdater.updateQuota(2 * spaceNeeded);
	}

	/**
	 * Returning true after confirm tells WebView the prompt is handled, so no dialog appears and
	 * the page's prompt() call returns callNative's string.
	 */
	@Override
	public boolean onJsPrompt(WebView view, String url, String message,
							  String defaultValue, JsPromptResult result) {
		Logger.i(TAG, "h5调用native的onJsPrompt方法， 传入的url是:" + url + " 传入的message是:" + message);

		if(getAndroid_js() != null && message != null && message.startsWith("call://")){
			result.confirm(callNative(view, message));
			return true;
		}else{
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (mCallback != null) {
			mCallback.onProgressChange(newProgress);
		}
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		if (mCallback != null) {
			mCallback.onReceiveTitle(title);
		}
		super.onReceivedTitle(view, title);
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		if (mCallback != null) {
			mCallback.onShowCustomView(view, callback);
		}
	}

	@Override
	public void onHideCustomView() {
		if (mCallback != null) {
			mCallback.onHideCustomView();
		}
	}

	public interface WebViewChromeCallback {
		public void onProgressChange(int newProgress);
		public void onReceiveTitle(String title);
		public void onShowCustomView(View view, CustomViewCallback callback);
		public void onHideCustomView();
		public void onDownloadStart(String url, String userAgent,String contentDisposition, String mimetype, long contentLength);
	}

	/**
	 * Without a callback the URL goes to any app that opens it by ACTION_VIEW; if none does, the
	 * download is dropped silently.
	 */
	@Override
	public void onDownloadStart(final String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		if (mCallback != null) {
			mCallback.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
		} else {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try{
				context.startActivity(intent);
			}catch(ActivityNotFoundException ex)
			{
			}
		}
	}

	public void setCallback(WebViewChromeCallback callback) {
		mCallback = callback;
	}

	public void addJavascriptInterfaceSafe(Object object) {
            android_js = object;
            loadMethodsMap();
    }
	
	public String callNative(WebView view, String url) {
		Logger.i(TAG, "callNative url: "+url);
		
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			if (!url.startsWith("call://") || getAndroid_js() == null) {
				Logger.i(TAG, "no call :" + url);
				return "";
			}
			Logger.i(TAG, "call url :" + url);
			String methodname = null;
			String[] params = null;
			String[] paramTypes = null;
			Object[] paramValues = null;
			// A parse failure, such as a message with no "(", is caught here and leaves methodname
			// null, so the lookup fails and "" is returned.
			try {
				methodname = url.substring(
						url.indexOf("call://") + "call://".length(),
						url.indexOf("("));
				
				String paramstr = url.substring(url.indexOf("(") + 1,
						url.lastIndexOf(")"));
				if (paramstr != null && paramstr.length() > 0) {
					params = paramstr.split("\"\\|\"");
					// A lone argument keeps the text between its first and last quote, using
					// single quotes if it has any, so 'hi' and "hi" both give hi.
					if (params.length == 1) {
						String queot = "'";
						if (params[0].indexOf(queot) == -1) {
							queot = "\"";
						}

						params[0] = params[0].substring(params[0]
								.indexOf(queot) + 1, params[0]
								.lastIndexOf(queot));
					} else {
						String queot = "'";
						if (params[0].indexOf(queot) == -1) {
							queot = "\"";
						}
						
						String firstparam = params[0];
						String lastParam = params[params.length - 1];
						params[0] = firstparam.substring(firstparam
								.indexOf(queot) + 1);
						params[params.length - 1] = lastParam.substring(0,
								lastParam.lastIndexOf(queot));
					}
				}
				if (params != null) {
					paramTypes = new String[params.length];
					paramValues = new Object[params.length];
					// Every argument is typed "string", so only methods whose parameters are all
					// String can match. A doubled "||" inside an argument becomes one "|", so a||b
					// gives a|b.
					for (int i = 0; i < paramValues.length; i++) {
						paramTypes[i] = "string";
						try {
							paramValues[i] = params[i].replaceAll("\\|\\|",
									"\\|");
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			
			Method method = getMethod(methodname, paramTypes);
			Logger.i(TAG, "call method :" + methodname + ":" + method);
			if (method == null) {
				Logger.i(TAG,
						"not method :" + methodname + ":"
								+ Arrays.toString(paramTypes));
			} else {
				// The answer is result.toString(), or "" for a void or null return or a caught
				// invocation failure.
				Object result = null;
				try {
					result = method.invoke(getAndroid_js(), paramValues);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
				if (result != null) {
					return result.toString();
				}
			}
		}
		return "";
	}
}
