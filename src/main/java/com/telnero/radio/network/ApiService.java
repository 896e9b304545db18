package com.telnero.radio.network;

import b.ad;

import com.telnero.radio.model.AdCustom;
import com.telnero.radio.model.Category;
import com.telnero.radio.model.Radio;

import d.b.f;
import d.b.t;
import d.b.x;

import java.util.List;
import java.util.Map;

/**
 * ApiClient builds this interface against the base address read from the remote config key
 * "url_api".
 */
public interface ApiService {
    @f(a = "search")
    d.b_2<List<Radio>> searchRadios(@t(a = "page") int page,
                                       @t(a = "limit") int limit,
                                       @t(a = "key") String key,
                                       @t(a = "value") String value);

    @f
    d.b_2<ad> fetchAd(@x String url);

    @f
    d.b_2<List<Category>> fetchCategories(@x String url);

    @f
    d.b_2<Map<String, List<AdCustom>>> fetchAdCustoms(@x String url);
}
