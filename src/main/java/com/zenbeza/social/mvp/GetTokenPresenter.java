/*
 * Contract for requesting an access token with a user id and password.
 */
package com.zenbeza.social.mvp;

public interface GetTokenPresenter {

    void getToken(String uid,String psw);
}
