/*
 * Receives the outcome of a Retrofit call: a raw response body with a bitmap, or the failure's
 * throwable.
 */
package io.bal.ihsan.streetapi.api.base;

import android.graphics.Bitmap;

import com.squareup.okhttp.ResponseBody;

import retrofit.Response;
import retrofit.Retrofit;

public interface CallBack {

    void onResponse(Response<ResponseBody> body, Retrofit retrofit, Bitmap result);

    void onFailure(Throwable t);
}
