/*
 * Method annotation that declares which checks ModelFilter runs before a model call. type is a bit
 * set built from the Type constants: 0 means no check, TOKEN (1) the token, NETWORK (2) the
 * network, and 3 both. The default is 0.
 */
package com.jaltalor.wentianji.sdk.model.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 自定义的注解，用于在模型层{具体参考类@ModelFilter}声明调用前需要进行的校验（token、网络）。<br>
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ValidateFilter {

    /**
     * The values are single bits, so they combine by addition or OR: TOKEN | NETWORK = 3 requests
     * both checks.
     */
    class Type {

        /**
         * 进行验证token
         */
        public static final int TOKEN = 1;
        /**
         * 进行验证网络
         */
        public static final int NETWORK = 2;
    }


    /**
     * 存储在动态代理中的验证参数，分别为：<br>
     * #0 不进行验证<br>
     * #1 验证token是否存在<br>
     * #2 验证network是否存在<br>
     * #3 验证token和network是否都存在 <br>
     * 具体参考{@link Type}
     * 默认值为0，不进行验证
     */
    int type() default 0;

}
