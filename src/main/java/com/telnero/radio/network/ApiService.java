/*
 * Retrofit endpoints. searchRadios pages through results at the search path under the base URL.
 * The other three fetch whatever URL the caller passes, overriding the base URL. fetchLocation
 * returns the raw body unparsed, and fetchAdCustoms maps keys to lists of ads.
 */
package com.telnero.radio.network;

import okhttp3.ResponseBody;

import com.telnero.radio.model.AdCustom;
import com.telnero.radio.model.Category;
import com.telnero.radio.model.Radio;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

import java.util.List;
import java.util.Map;

public interface ApiService {
    @GET("search")
    Call<List<Radio>> searchRadios(@Query("page") int page,
                                       @Query("limit") int limit,
                                       @Query("key") String key,
                                       @Query("value") String value);

    @GET
    Call<ResponseBody> fetchLocation(@Url String url);

    @GET
    Call<List<Category>> fetchCategories(@Url String url);

    @GET
    Call<Map<String, List<AdCustom>>> fetchAdCustoms(@Url String url);
}
