/*
 * Builds the app's Retrofit client for the Api interface, with Gson conversion, RxJava2 call
 * adapters and an OkHttp client that has two interceptors and 10-second timeouts, and caches the
 * created Api.
 */
package com.elvetra.cfw.utils

import com.elvetra.cfw.api.Api
import com.elvetra.cfw.interceptor.JsonInterceptor
import com.elvetra.cfw.interceptor.RetryInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class RetrofitUtils {
    companion object {

        private var api: Api? = null

        private val okHttpClient: OkHttpClient
            get() = OkHttpClient.Builder()
                .addInterceptor(JsonInterceptor()) //自定义拦截器
                .addInterceptor(RetryInterceptor(4)) //断网重连
                .connectTimeout(10000L, TimeUnit.MILLISECONDS) //连接超时
                .readTimeout(10000L, TimeUnit.MILLISECONDS) //读取超时
                .writeTimeout(10000L, TimeUnit.MILLISECONDS) //写入超时
                .retryOnConnectionFailure(true)
                .build()

        private val retrofit: Retrofit
            get() = Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(System.getProperty("cfw.api.url", "https://api.example/"))
                .build()

        fun getApi(): Api {
            if (api == null) {
                api = retrofit.create(Api::class.java)
            }
            return api!!
        }
    }
}
