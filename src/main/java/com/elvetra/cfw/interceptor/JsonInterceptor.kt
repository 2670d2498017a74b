package com.elvetra.cfw.interceptor

import com.blankj.utilcode.util.LogUtils
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Logs each request's URL and the JSON the server answers with. The body is peeked, so the
 * converter still reads it in full.
 */
class JsonInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        LogUtils.dTag("retrofit url", request.url().toString())
        LogUtils.json(response.peekBody(Long.MAX_VALUE).string())
        return response
    }
}
