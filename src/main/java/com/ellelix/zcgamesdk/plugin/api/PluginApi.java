/*
 * Retrofit description of the server endpoints plus a shared client built on first use. The base
 * URL comes from a string resource read through ZCProxy.context, so attachBaseContext must have
 * run before the first service() call. Every request carries an Authorization header holding the
 * token that ConfigUtil has stored at send time. Gson turns responses into the bean types, and
 * callbacks are posted to the main thread.
 */
package com.ellelix.zcgamesdk.plugin.api;

import android.os.Handler;
import android.os.Looper;

import com.ellelix.zcgamesdk.ZCProxy;
import com.ellelix.zcgamesdk.model.ConfigBean;
import com.ellelix.zcgamesdk.model.GameRoleInfo;
import com.ellelix.zcgamesdk.model.MsgBean;
import com.ellelix.zcgamesdk.model.PayInfo;
import com.ellelix.zcgamesdk.model.SubAccount;
import com.ellelix.zcgamesdk.plugin.model.RandomUsernameBean;
import com.ellelix.zcgamesdk.plugin.model.TokenBean;
import com.ellelix.zcgamesdk.util.ConfigUtil;
import com.ellelix.zcgamesdk.util.UserInfo;
import com.ellelix.zcgamesdk.util.Util;

import java.util.List;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/***
 * 账号与支付服务端接口
 */
public class PluginApi {
    private static Service service;

    public interface Service {
        @FormUrlEncoded
        @POST("sdk/init")
        Call<ConfigBean> init(@Field("appid") String appid, @Field("appkey") String appkey);

        @FormUrlEncoded
        @POST("user/login")
        Call<TokenBean> login(@Field("username") String username, @Field("password") String password);

        @FormUrlEncoded
        @POST("user/register")
        Call<TokenBean> usernameRegister(@Field("username") String username, @Field("password") String password, @Field("password_confirmation") String passwordConfirmation);

        @GET("user/random")
        Call<RandomUsernameBean> getRandomUsername();

        @FormUrlEncoded
        @POST("user/mobile")
        Call<TokenBean> mobileRegLogin(@Field("mobile") String mobile, @Field("code") String code);

        @FormUrlEncoded
        @POST("sms")
        Call<Object> smsCode(@Field("mobile") String mobile, @Field("type") String type);

        @GET("user/info")
        Call<UserInfo> getUserinfo();

        @FormUrlEncoded
        @POST("user/realname")
        Call<MsgBean> verifyRealname(@Field("realname") String realname, @Field("idcard") String idcard);

        @GET("user/subaccounts")
        Call<List<SubAccount>> subAccounts(@Query("game_id") String gameId);

        @FormUrlEncoded
        @POST("user/password")
        Call<UserInfo> resetPassword(@Field("mobile") String mobile, @Field("code") String code, @Field("password") String password);

        @POST("role")
        Call<Object> reportRole(@Body GameRoleInfo gameRoleInfo);

        @POST("pay")
        Call<Object> pay(@Body PayInfo payInfo);
    }

    /**
     * synchronized, so two threads making the first call cannot build two clients; every later
     * call returns the same instance.
     */
    public static synchronized Service service() {
        if (service == null) {
            // The interceptor runs for every request, so the token is looked up each time rather
            // than once at build; a token saved after login applies without rebuilding the client.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                            .header("Authorization", ConfigUtil.ins(ZCProxy.context).getString("token"))
                            .build()))
                    .build();
            // Retrofit requires the base URL to end in '/', and the relative paths above are
            // resolved against it.
            service = new Retrofit.Builder()
                    .baseUrl(ZCProxy.context.getString(Util.getIdByName("string", "zc_api_base_url")))
                    .client(client)
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(Service.class);
        }
        return service;
    }
}
