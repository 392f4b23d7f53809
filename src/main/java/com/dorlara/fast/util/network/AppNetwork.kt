package com.dorlara.fast.util.network

import api.ApiService
import com.google.gson.Gson
import converter.AppConverterFactory
import net.selvarel.RequestEncryptInterceptor
import net.selvarel.ResponseDecryptInterceptor
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.internal.Util
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

class AppNetwork private constructor() {

    private var client: OkHttpClient? = null

    private val serviceCache = ConcurrentHashMap<String, Retrofit>()

    companion object {

        // Kotlin's default lazy is synchronized, so only one AppNetwork exists even if several
        // threads call first.
        private val lazyInstance = lazy { AppNetwork() }

        fun getApiService(): ApiService {
            // The key joins the base URL and the interface name, giving one cached Retrofit per
            // such pair.
            val serviceName =
                "https://service.example" + ApiService::class.java.name
            val retrofit: Retrofit = if (lazyInstance.value.serviceCache.containsKey(serviceName)) {
                lazyInstance.value.serviceCache[serviceName]!!
            } else {
                val builder = Retrofit.Builder()
                builder.baseUrl("https://service.example")
                if (lazyInstance.value.client == null) {
                    val okBuilder = OkHttpClient.Builder()
                    // two 120-second timeouts
                    okBuilder.b(120, TimeUnit.SECONDS)
                    // checkDuration turns 120 seconds into 120000 milliseconds.
                    okBuilder.x = Util.checkDuration("timeout", 120, TimeUnit.SECONDS)
                    // The interceptors are added in list order, so keep this order.
                    val interceptorsUse = listOf<Interceptor>(
                        ResponseDecryptInterceptor(1),
                        RequestEncryptInterceptor(),
                        ResponseDecryptInterceptor(0)
                    )
                    if (interceptorsUse.isNotEmpty()) {
                        interceptorsUse.forEach {
                            okBuilder.a(it)
                        }
                    }
                    // One client is built once and shared by every cached Retrofit.
                    lazyInstance.value.client = okBuilder.build()
                }
                builder.client(lazyInstance.value.client!!)
                // Retrofit tries converter factories in the order added, so AppConverterFactory is
                // asked before Gson.
                builder.addConverterFactory(AppConverterFactory(null))
                builder.addConverterFactory(GsonConverterFactory.create(Gson()))
                builder.build().apply {
                    lazyInstance.value.serviceCache[serviceName] = this
                }
            }
            return retrofit.create(ApiService::class.java)
        }
    }
}
