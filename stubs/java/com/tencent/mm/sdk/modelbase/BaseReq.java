package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's BaseReq (the SDK is not served by the package registry and
 * WeChat is not rebuilt): a request to the WeChat app, known by its type.
 */
public abstract class BaseReq {

    public abstract int getType();
}
