/*
 * Declares five suspend Retrofit endpoints, each returning a BaseResult whose payload may be null.
 */
package api

import com.dorlara.fast.data.bean.api.BaseResult
import com.dorlara.fast.data.bean.api.Configuration
import com.dorlara.fast.data.bean.api.Location
import com.dorlara.fast.data.bean.api.UploadPing
import com.dorlara.fast.data.bean.api.UploadServerStatus
import com.dorlara.fast.data.bean.api.VpsList
import com.google.gson.JsonObject
import retrofit2.http.Body
import retrofit2.http.POST

/** The app's API; every call is a POST with a JSON body, which the interceptors complete and encrypt. */
interface ApiService {

    /**
     * The three fetch calls default their body to an empty JsonObject, so callers can pass
     * nothing.
     */
    @POST("location")
    suspend fun getLocation(@Body body: JsonObject = JsonObject()): BaseResult<Location?>

    @POST("app/cfg")
    suspend fun getGlobalConfig(@Body body: JsonObject = JsonObject()): BaseResult<Configuration.Data?>

    @POST("vpslist")
    suspend fun getFreeVpsList(@Body body: JsonObject = JsonObject()): BaseResult<VpsList.Data?>

    /**
     * The two uploads take typed request models and expose their payload only as Any?.
     */
    @POST("upload/ping")
    suspend fun uploadPing(@Body body: UploadPing.Request): BaseResult<Any?>

    @POST("upload/server_status")
    suspend fun uploadServerStatus(@Body body: UploadServerStatus.Request): BaseResult<Any?>
}
