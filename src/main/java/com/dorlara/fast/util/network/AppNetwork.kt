/*
 * Builds ApiService instances from a single lazily created AppNetwork holder. The first apiService
 * read builds one OkHttpClient with the encrypting and decrypting interceptors and keeps it in the
 * holder. A Retrofit is then built per base URL on that client and cached, so later reads reuse
 * both.
 */
package com.dorlara.fast.util.network

import api.ApiService
import com.google.gson.Gson
import converter.AppConverterFactory
import net.selvarel.RequestEncryptInterceptor
import net.selvarel.ResponseDecryptInterceptor
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

class AppNetwork private constructor() {

    /**
     * Created on the first apiService read and shared by every cached Retrofit, including ones
     * built for another base URL.
     */
    private var client: OkHttpClient? = null

    private val serviceCache = ConcurrentHashMap<String, Retrofit>()

    companion object {

        private val lazyInstance = lazy { AppNetwork() }

        /** The API's address; the system property "dorlara.api.baseUrl" points it elsewhere (e.g. the stand-in server). */
        private val baseUrl: String get() = System.getProperty("dorlara.api.baseUrl") ?: "https://service.example"

        val apiService: ApiService get() {
            val serviceName =
                baseUrl + ApiService::class.java.name
            val retrofit: Retrofit = if (lazyInstance.value.serviceCache.containsKey(serviceName)) {
                lazyInstance.value.serviceCache[serviceName]!!
            } else {
                val builder = Retrofit.Builder()
                builder.baseUrl(baseUrl)
                if (lazyInstance.value.client == null) {
                    val okBuilder = OkHttpClient.Builder()
                    // two 120-second timeouts
                    okBuilder.connectTimeout(120, TimeUnit.SECONDS)
                    okBuilder.readTimeout(120, TimeUnit.SECONDS)
                    // OkHttp runs interceptors in list order on the request and in reverse order
                    // on the response, so reordering changes what each one receives.
                    val interceptors = listOf<Interceptor>(
                        ResponseDecryptInterceptor(1),
                        RequestEncryptInterceptor(),
                        ResponseDecryptInterceptor(0)
                    )
                    if (interceptors.isNotEmpty()) {
                        interceptors.forEach {
                            okBuilder.addInterceptor(it)
                        }
                    }
                    lazyInstance.value.client = okBuilder.build()
                }
                builder.client(lazyInstance.value.client!!)
                // Retrofit asks converter factories in the order they were added, so Gson only
                // handles types that AppConverterFactory declines.
                builder.addConverterFactory(AppConverterFactory(null))
                builder.addConverterFactory(GsonConverterFactory.create(Gson()))
                builder.build().apply {
                    lazyInstance.value.serviceCache[serviceName] = this
                }
            }
            // Each read returns a fresh proxy; only the Retrofit is cached.
            return retrofit.create(ApiService::class.java)
        }
    }
}
