/*
 * Collects calls so that clear can cancel them all at once and empty the list. A canceled call
 * reaches LoginRepository's onFailure, which then returns without calling any callback.
 */
package com.ellelix.zcgamesdk.plugin.api;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/***
 * 界面关闭时取消它发出的请求
 */
public class CallContainer {
    private final List<Call<Object>> calls = new ArrayList<>();

    public void add(Call<Object> call) {
        calls.add(call);
    }

    public void clear() {
        for (Call<Object> call : calls) {
            call.cancel();
        }
        calls.clear();
    }
}
