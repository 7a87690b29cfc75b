/*
 * Stand-in for the Moxie data-import SDK's com.moxie.client.manager.MoxieCallBack (not served by any
 * registry): the app's result handler of a task started with MoxieSDK.start.
 */
package com.moxie.client.manager;

public abstract class MoxieCallBack {

    /** Returns true when the app handled the result (it finishes the SDK page itself). */
    public abstract boolean callback(MoxieContext moxieContext, MoxieCallBackData moxieCallBackData);

    /** A page failed to load; the default does not intercept it. */
    public boolean onError(MoxieContext moxieContext, int errorCode, Throwable throwable) {
        return false;
    }
}
