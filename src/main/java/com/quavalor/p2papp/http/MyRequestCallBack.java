/*
 * Callbacks through which sendRequestPost reports success, a server-side failure, or any other
 * failure.
 */
package com.quavalor.p2papp.http;

import com.quavalor.p2papp.model.Model_Common;

public interface MyRequestCallBack {

    public abstract void onSuccess(String response);

    public abstract void onFailure(Model_Common model);

    public abstract void failure();
}
