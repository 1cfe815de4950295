/*
 * Dynamic-proxy handler that runs checks declared by @ValidateFilter before forwarding a call to
 * the real model. The factory obtains it with a key code and installs it on the proxy. invoke
 * calls doBefore, which reads the type bits and runs the token check, then the network check. When
 * a check fails, the first ErrorCallback among the arguments receives the prompt, status and
 * action from @RequestAction, and the real method is skipped. In that case the caller gets null.
 * Otherwise the real method's return value passes through, since doAfter currently always allows
 * it.
 */
package com.jaltalor.wentianji.sdk.model.base;

import android.content.Context;

import com.jaltalor.wentianji.sdk.utils.NetworkState;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.security.cert.CertificateException;

/**
 * Model层的过滤器，对一些有权限的内容进行过滤（比如token、网络）<br>
 * 一旦无网或者尚未登录，直接返回null
 */
public class ModelFilter implements InvocationHandler {

    /**
     * obtain builds a filter only when the caller passes this exact code; any other value throws
     * CertificateException.
     */
    private static final String KEY_CODE = "mamimamihong";

    /**
     * The object that receives the forwarded calls; the proxy itself is never the target, which
     * avoids recursing into invoke.
     */
    private Object realModel;
    private NetworkState mNetWorkState;
    private Context mContext;

    private ModelFilter(Object model, Context context) {
        realModel = model;
        mContext = context;
        mNetWorkState = new NetworkState();
    }

    public static ModelFilter obtain(Object model, Context context, String code) throws CertificateException {
        if (KEY_CODE.equals(code)) {
            return new ModelFilter(model, context);
        } else {
            throw new CertificateException();
        }
    }

    /**
     *
     * @param proxy 代理对象
     * @param method 调用的方法
     * @param args 传入的参数
     * @return Object 方法的返回值
     * @throws Throwable Proxy抛出的异常
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Exceptions thrown by the real model arrive wrapped in InvocationTargetException from
        // Method.invoke and propagate out of this method.
        Object result = null;
        if (doBefore(method, args)) {
            result = method.invoke(realModel, args);
            if (!doAfter()) {
                result = null;
            }
        } else {
            result = null;
        }
        return result;
    }

    /**
     * 调用代理方法之前的校验操作
     *
     * @param method 调用的方法
     * @param args 传入的参数
     * @return
     */
    private boolean doBefore(Method method, Object[] args) {
        ValidateFilter annotation = method.getAnnotation(ValidateFilter.class);
        if (annotation != null) {
            int type = annotation.type();
            // Bit 0 selects the token check and bit 1 the network check. Type 3 gives 3 % 2 = 1
            // and (3 >> 1) % 2 = 1, so both run. Type 2 runs only the network check. A negative
            // type gives -1 % 2 = -1, so its checks are skipped.
            if (type % 2 == 1) {
                // The token is checked first, so when both checks would fail only the token error
                // is reported.
                if (!validateToken(method, args)) {
                    return false;
                }
            }
            if ((type >> 1) % 2 == 1) {
                if (!validateNetWork(method, args)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 调用代理方法之后的操作
     */
    private boolean doAfter() {

        return true;
    }

    /**
     * 验证网络情况并进行处理
     *
     * @param method 调用的方法
     * @param args 传入的参数
     * @return
     */
    private boolean validateNetWork(Method method, Object[] args) {
        if (!isConnected()) {
            // Only the first ErrorCallback argument is notified. If no argument is one, the call
            // is still blocked, but silently.
            for (Object arg : args) {
                if (arg != null && arg instanceof BaseModel.ErrorCallback) {
                    String msg = "";
                    int action = -1;
                    String status = "";
                    // Without @RequestAction the callback receives an empty message, an empty
                    // status and action -1.
                    RequestAction requestAction = method.getAnnotation(RequestAction.class);
                    if (requestAction != null) {
                        if (requestAction.noNetWorkPrompt() != null) {
                            msg = requestAction.noNetWorkPrompt();
                        }
                        action = requestAction.action();
                        status = requestAction.noNetWorkStatus();
                    }
                    ((BaseModel.ErrorCallback) arg).onError(msg, status, action);
                    return false;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * 验证token值
     *
     * @param method 调用的方法
     * @param args 传入的参数
     * @return
     */
    private boolean validateToken(Method method, Object[] args) {
        if (!checkToken()) {
            // Same reporting as validateNetWork, but it uses the noToken prompt and status from
            // @RequestAction.
            for (Object arg : args) {
                if (arg != null && arg instanceof BaseModel.ErrorCallback) {
                    String msg = "";
                    int action = -1;
                    String status = "";
                    RequestAction requestAction = method.getAnnotation(RequestAction.class);
                    if (requestAction != null) {
                        if (requestAction.noTokenPrompt() != null) {
                            msg = requestAction.noTokenPrompt();
                        }
                        action = requestAction.action();
                        status = requestAction.noTokenStatus();
                    }
                    ((BaseModel.ErrorCallback) arg).onError(msg, status, action);
                    return false;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * 验证用户登录信息是否存在
     *
     * @return 存在token值返回true，否则返回false
     */
    protected boolean checkToken() {
        // Always true here, so the token bit blocks nothing unless a subclass overrides this
        // method.
        return true;
    }

    /**
     * 验证网络是否连接
     *
     * @return 如果连接了网络返回true，否则返回false
     */
    protected boolean isConnected() {
        // Uses the context given at construction, which the factory sets to the application
        // context.
        return mNetWorkState.isConneted(mContext);
    }
}
