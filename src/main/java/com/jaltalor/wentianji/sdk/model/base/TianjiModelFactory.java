/*
 * Creates and caches proxied model instances so that callers use model interfaces wrapped by
 * ModelFilter. getModelProxy builds the real class through its no-argument constructor and wraps
 * it in a proxy over the interfaces that class declares. The proxy is stored in a static map under
 * the given key, and later calls with the same key return the cached proxy. Any construction
 * failure prints the stack trace and returns null without caching, so the next call tries again.
 * getAccountModelProxy is the typed entry point for the account model.
 */
package com.jaltalor.wentianji.sdk.model.base;

import android.content.Context;

import com.jaltalor.wentianji.sdk.model.biz.IAccountBiz;
import com.jaltalor.wentianji.sdk.model.bizImpl.AccountModel;
import com.jaltalor.wentianji.sdk.utils.StringUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;

/**
 * model层的工厂类，用于返回抽象模型类的具体子类<br>
 * 已经根据Model的存在形式放入到Map集合中负责缓存<br>
 * 具体的存储情况有以下列出：<br>
 * #1 Map<String,Object></br>
 */
public class TianjiModelFactory {

    /**
     * 密钥，用于返回Model接口的实例对象
     */
    private final static String KEY_CODE = "mamimamihong";

    /**
     * 针对类的静态变量
     */
    private final static String KEY_ACCOUNT_MODEL = "account_model";


    /**
     * 存放Model集合，运用了单例的原理，有且仅有一份缓存
     */
    private static final Map<String, Object> singleMap;

    static {
        // One map for the whole process; it is not synchronized, so concurrent first calls may
        // each build a proxy, and the last one stored wins.
        singleMap = new HashMap<String, Object>();
    }

    /**
     * @param context 环境变量，用于网络验证的实例化所需
     * @param realCls 生成具体的类
     * @param key     缓存所用的键
     * @param <T>     泛型方法，封装自动转换功能
     * @return 返回具体的类
     */
    public static <T> T getModelProxy(Context context, Class realCls, String key) {
        Object realModel;
        Object proxyModel;
        if (StringUtils.emptyCheck(key) || singleMap.get(key) == null) {
            try {
                // The constructor may be private, because setAccessible lets the factory
                // instantiate model classes that callers cannot create themselves.
                Constructor constructor = realCls.getDeclaredConstructor();
                constructor.setAccessible(true);

                realModel =  constructor.newInstance();
                // The application context is passed so the filter keeps that context rather than
                // the caller's.
                ModelFilter handler = ModelFilter.obtain(realModel, context.getApplicationContext(), KEY_CODE);
                // getInterfaces lists only the interfaces declared directly on realCls, so the
                // proxy exposes those and not ones inherited from superclasses.
                proxyModel = Proxy.newProxyInstance(realCls.getClassLoader(),
                        realCls.getInterfaces(), handler);
                if (proxyModel != null) {
                    singleMap.put(key, proxyModel);
                } else {
                    return null;
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return null;
            } catch (InstantiationException e) {
                e.printStackTrace();
                return null;
            } catch (CertificateException e) {
                e.printStackTrace();
                return null;
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                return null;
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            proxyModel = singleMap.get(key);
        }

        // Unchecked cast; if the caller's target type is not one of the proxied interfaces,
        // ClassCastException is raised at the call site.
        return (T) proxyModel;
    }

    /**
     * 获取账户模型代理对象
     *
     * @param context 环境变量，用于网络验证的实例化所需
     * @return 返回使用动态代理的账户模型的接口
     */
    public static IAccountBiz getAccountModelProxy(Context context) {
        IAccountBiz accountModel = getModelProxy(context, AccountModel.class, KEY_ACCOUNT_MODEL);
        return accountModel;
    }




}
