/*
 * Retrofit service with a single GET whose reply body arrives as a string-keyed map.
 */
package com.dalderen.dynamicisland.net;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;

public interface IslandApi {

    @GET("json/island")
    Call<Map<String,Object>> checkVersion();
}
