// Stand-in for the Facebook SDK, whose sign-in and posting servers can't be had here: signing in
// happens on the device and shared content is kept where a caller can read it.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
