/*
 * Fetches an access token over HTTP and hands it to a TokenView. getToken builds the query string
 * with HttpDataUtil and sends a Volley GET to HttpContent.GET_TOKEN through the shared request
 * queue. On success it parses the JSON body and passes its access_token field to the view.
 */
package com.zenbeza.social.mvp.impl;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbeza.social.mvp.GetTokenPresenter;
import com.zenbeza.social.mvp.view.TokenView;
import com.zenbeza.social.net.HttpContent;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.watch.utils.HttpDataUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTokenPresenterImpl implements GetTokenPresenter {

    private TokenView mTokenView;

    private Context mContext;

    public GetTokenPresenterImpl(Context mContext ,TokenView mTokenView){

        this.mContext = mContext;
        this.mTokenView = mTokenView;
    }

    @Override
    public void getToken(String uid, String psw) {

        String parmasString = HttpDataUtil.getHttpToken(uid, psw);

        // An empty parameter string means no request is sent and the view is never called.
        if(!parmasString.equals("")){

            String Url = HttpContent.GET_TOKEN + parmasString;

            StringRequest stringRequest = new StringRequest(Request.Method.GET, Url, new Response.Listener<String>() {
                @Override
                public void onResponse(String tokenBean) {
                    Lug.i("token", "tokenBean received");
                    try {
                        JSONObject object = new JSONObject(tokenBean);

                        // The view is called only when the body is JSON with an access_token
                        // string; otherwise the JSONException is caught and only printed.
                        mTokenView.getToken(object.getString("access_token"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            });
            // One attempt with a timeout of EXPIRATION_TIME milliseconds (10 seconds) and no
            // retries, so the backoff multiplier has no effect.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(HttpContent.EXPIRATION_TIME, 0, 1.0f));
            SingleRequestManager.getInstance(mContext).addToRequestQueue(stringRequest);
        }

    }


}
