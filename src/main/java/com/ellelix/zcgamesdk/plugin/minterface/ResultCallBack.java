/*
 * Base class with empty methods, so callers override only the outcomes they need.
 */
package com.ellelix.zcgamesdk.plugin.minterface;

public abstract class ResultCallBack<T> {

    public void onSuccess(T result) {
    }

    public void onFailure(String message) {
    }

    public void onComplete() {
    }
}
