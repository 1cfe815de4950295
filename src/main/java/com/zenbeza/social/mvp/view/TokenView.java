/*
 * Receives the access token that GetTokenPresenterImpl parses from the server response.
 */
package com.zenbeza.social.mvp.view;

public interface TokenView {

    void getToken(String token);
}
