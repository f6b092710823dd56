/*
 * Retrofit declarations of the SDK's form-encoded POST endpoints, each resolved against
 * AppRetrofitClient's base URL and answered with a BaseResponse wrapper. The fixed-field calls
 * send named parameters. pay and submitRoleInfo take a flat string map that BelnoTraGame builds
 * from an entity's fields plus the user name, so renaming a field in those entities changes the
 * form key the server receives. Every method returns an unexecuted Call that Network enqueues.
 */
package com.belnotra.sysdk.http

import com.belnotra.sysdk.entity.InitEntity
import com.belnotra.sysdk.entity.UserInfo
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ApiService {
    @FormUrlEncoded
    @POST("sdk/init")
    fun init(@Field("app_id") appId: String, @Field("client_key") clientKey: String): Call<BaseResponse<InitEntity>>

    @FormUrlEncoded
    @POST("sdk/login")
    fun login(@Field("app_id") appId: String, @Field("device_id") deviceId: String): Call<BaseResponse<UserInfo>>

    /**
     * 订单已支付时 code 为成功，否则 msg 为原因
     */
    @FormUrlEncoded
    @POST("sdk/pay")
    fun pay(@FieldMap order: Map<String, String>): Call<BaseResponse<Any>>

    @FormUrlEncoded
    @POST("sdk/role")
    fun submitRoleInfo(@FieldMap role: Map<String, String>): Call<BaseResponse<Any>>

    @FormUrlEncoded
    @POST("sdk/activity_success")
    fun activitySuccessNotify(@Field("activity_id") activityId: String, @Field("user") user: String): Call<BaseResponse<Any>>

    @FormUrlEncoded
    @POST("sdk/real_name")
    fun verifyName(
        @Field("user") user: String,
        @Field("real_name") realName: String,
        @Field("id_card") idCard: String,
    ): Call<BaseResponse<Any>>

    @FormUrlEncoded
    @POST("sdk/cancel_account")
    fun cancelAccount(@Field("user") user: String): Call<BaseResponse<Any>>
}
