/*
 * Declares an empty public presenter class with no members.
 */
package com.gallevex.login.presenter;

public class LoginPresenter {
}
