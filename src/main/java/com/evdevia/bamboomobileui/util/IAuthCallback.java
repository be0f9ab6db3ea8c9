/*
 * Callbacks for an auth flow: sign-up, sign-in, and subscription-required outcomes.
 */
package com.evdevia.bamboomobileui.util;

public interface IAuthCallback {

    void onSubscriptionRequired();

    void onSignUpSuccess(String email, String password, Boolean subscribeEmailNewsletter);

    void onSignUpClicked(String email);

    void onSignInSuccess();
}
