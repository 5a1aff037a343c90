/*
 * Callback contract reporting an integer verification result and a successful bind.
 */
package com.brilerel.vrlib;

public interface NativeVerfyInterface {

    void verifyCallback(int result);
    // 绑定成功
    void bindSuccessCallback();

}
