/*
 * Adapts a Retrofit Callback into two abstract hooks, success and failure, and routes every
 * outcome into exactly one of them. A successful response with a body goes to success; every error
 * path uses code 100404.
 */
package com.taltator.norravia.core.plugins.third.email.auth;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class AuthListener<T> implements Callback<T> {

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // A null throwable message becomes the text "null" through the string concatenation.
        failure(100404,t.getMessage() + "");
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            if (response.body() != null) {
                success(new Result<>(response.body(), response));
            }else{
                failure(100404,"Response body = null.");
            }
        } else {
            failure(100404,"Request failed:" + response.code());
        }
    }

    public abstract void success(Result<T> result);
    public abstract void failure(int code, String message);
}
