/*
 * Declares Retrofit calls that take a full URL per request and emit the parsed JSON body through
 * an RxJava Observable.
 */
package com.galvolio.api;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiServer {

    @GET
    Observable<JsonObject> get(@Url String url);

    /**
     * Map entries are sent as form-encoded body fields.
     */
    @FormUrlEncoded
    @POST
    Observable<JsonObject> post(@Url String url, @FieldMap Map<String, String> params);
}
