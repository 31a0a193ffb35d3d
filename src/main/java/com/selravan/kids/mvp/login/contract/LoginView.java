/*
 * Callbacks through which the login flow reports a failure or sends the user back to login.
 */
package com.selravan.kids.mvp.login.contract;

public interface LoginView {

    void showError(int errorCode);

    void showMessage(String message);

    void returnToLogin();
}
