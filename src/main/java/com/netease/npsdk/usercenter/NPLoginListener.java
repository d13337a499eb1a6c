package com.netease.npsdk.usercenter;

/**
 * The game's login callback: login results, the user closing the login screen, logout and account
 * change.
 */
public interface NPLoginListener {

    void loginSuccess(NPUserInfo userInfo);

    void loginFail(String msg);

    void loginUiClose();

    void logoutSuccess(int code, String msg);

    void changeAccount(NPUserInfo userInfo);
}
