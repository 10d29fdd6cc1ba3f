// Stand-in for the SingSound (先声) speech-evaluation SDK internals (com.core.*, not served by any registry): only the members this app calls.
package com.core;

public interface ResponseCallback {
    void responseSuccess(String responseStr);

    void responseFail();
}
