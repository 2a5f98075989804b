/*
 * Declares the GET for the category list, returned as a PageResult of TypeBean.
 */
package cn.sollenia.v1;

import cn.sollenia.bean.PageResult;
import cn.sollenia.bean.TypeBean;

import io.reactivex.Observable;

import retrofit2.http.GET;

/**
 * The video categories.
 */
public interface TypeService {
    @GET("api.php/v1.Kemijson/getTypeList")
    Observable<PageResult<TypeBean>> getTypeList();
}
