// Stand-in for the QQ SDK (com.tencent.tauth, not served by any registry): the callback of
// sign-in and share requests.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
