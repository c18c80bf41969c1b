/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi), which no registry serves under
 * these names: WeChat is never installed here, so nothing can be registered with it.
 */
package com.tencent.mm.sdk.openapi;

/**
 * The app's handle on WeChat.
 */
public interface IWXAPI {

    /**
     * Registers the app id with WeChat; true when WeChat accepted it.
     */
    boolean registerApp(String appId);
}
