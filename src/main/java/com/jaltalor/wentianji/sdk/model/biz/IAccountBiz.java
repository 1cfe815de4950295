/*
 * Declares the account request contract as annotated methods: touristLogin carries a network-type
 * validation filter and a request action that names the login action id, plus a prompt text and
 * status "501" tied to the no-network case.
 */
package com.jaltalor.wentianji.sdk.model.biz;

import android.content.Context;

import com.jaltalor.wentianji.sdk.http.TianjiURLCreator;
import com.jaltalor.wentianji.sdk.model.base.BaseModel;
import com.jaltalor.wentianji.sdk.model.base.RequestAction;
import com.jaltalor.wentianji.sdk.model.base.ValidateFilter;
import com.zhy.http.okhttp.request.RequestCall;

public interface IAccountBiz {

    /**
     * 游客登陆（即没有注册的访问用户）
     *
     * @param context  上下文
     * @param callback 回调
     * @return 请求对象
     */
    @ValidateFilter(type = ValidateFilter.Type.NETWORK)
    @RequestAction(
            action = TianjiURLCreator.ACTION_LOGIN,
            noNetWorkPrompt = "\u54ce\u5440\uff01\u7f51\u7edc\u6709\u95ee\u9898\uff0c\u8bf7\u6c42\u5931\u8d25\uff0c\u91cd\u8bd5\u770b\u770b\u3002",
            noNetWorkStatus = "501"
    )
    RequestCall touristLogin(final Context context,final BaseModel.BaseCallback callback);

}
