package com.jaltalor.wentianji.sdk.model.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
/**
 * 自定义的注解，用于在抽象模型层{具体参考类@ModelFilter}对网络以及节操进行校验时附加相关的请求参数。<br>
 * 此类存在一个action值，存在回调的时候，可以作为判定条件的参数来处理。<br>
 * 对于网络以及节操，如果存在句柄之处，则附加所对应的提示字符，如果没有，则以默认的进行提示<br>
 */
public @interface RequestAction {

    /**
     * Passed as the action argument of onError so that callers sharing one callback can tell
     * requests apart.
     */
    int action() default -1;

    String noNetWorkPrompt() default "";

    /**
     * Sent as the status argument when the network check fails, for example one of the BaseModel
     * status codes.
     */
    String noNetWorkStatus() default "";

    String noTokenPrompt() default "";

    String noTokenStatus() default "";
}
