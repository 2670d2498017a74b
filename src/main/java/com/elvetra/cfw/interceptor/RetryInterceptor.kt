package com.elvetra.cfw.interceptor

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * Sends a request again when the connection fails, up to maxRetry more times; the last failure
 * is thrown. An answer from the server, whatever its code, is returned as it is.
 */
class RetryInterceptor(private val maxRetry: Int) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var retryNum = 0
        while (true) {
            try {
                return chain.proceed(request)
            } catch (e: IOException) {
                if (retryNum >= maxRetry) {
                    throw e
                }
                retryNum++
            }
        }
    }
}
