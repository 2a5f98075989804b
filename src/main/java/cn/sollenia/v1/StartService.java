/*
 * Declares the start-up GET calls, relative to the Retrofit base URL, each as an RxJava
 * Observable: the start data wrapped in BaseResult, and bare lists of ad configs and blacklist
 * entries.
 */
package cn.sollenia.v1;

import cn.sollenia.bean.AdConfigObj;
import cn.sollenia.bean.BaseResult;
import cn.sollenia.bean.Black;
import cn.sollenia.bean.StartBean;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;

/**
 * Start-up data from the API server.
 */
public interface StartService {
    @GET("api.php/v1.Kemijson/getStart")
    Observable<BaseResult<StartBean>> getStartBean();

    @GET("api.php/v1.Kemijson/getAdConfig")
    Observable<List<AdConfigObj>> getAdConfig();

    @GET("api.php/v1.Kemijson/getBlack")
    Observable<List<Black>> getBlack();
}
