/*
 * OkHttp callback base that turns each response into its full body as a byte array, leaving
 * success and error handling to subclasses.
 */
package com.jaltalor.wentianji.sdk.http;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class TianjiBytesCallback extends Callback<byte[]> {
    @Override
    public byte[] parseNetworkResponse(Response response, int id) throws Exception {
        ResponseBody body = response.body();

        // Reads the whole body into memory at once, which suits the compressed payloads that
        // BaseModel.parseData unpacks.
        return body.bytes();
    }
}
