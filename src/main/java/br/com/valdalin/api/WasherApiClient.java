/*
 * Declares the Retrofit interface of the Washer API and hands out one cached implementation of it.
 * Most calls are asynchronous: Retrofit parses the JSON into a JsonObject or the Gson models and
 * delivers it to the Callback, or delivers a RetrofitError to failure. registerPush has no
 * Callback and returns its result, so it runs on the calling thread and must not be called from
 * the UI thread. getClient is the only way in; it rebuilds the implementation whenever the
 * endpoint property has changed.
 */
package br.com.valdalin.api;

import br.com.valdalin.api.models.pojos.CarWash;
import br.com.valdalin.api.models.pojos.Wash;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Retrofit client of the Washer API. The endpoint is read from the system property
 * washer.api.url, http://localhost:8000 when it is not set.
 */
public class WasherApiClient {

	/**
	 * The cached implementation and the endpoint it was built for; both are read and written only
	 * inside the synchronized getClient.
	 */
	private static WasherApi client;
	private static String clientEndpoint;

	public interface WasherApi {

		@GET("/api/version/")
		void getMinVersion(Callback<JsonObject> callback);

		/**
		 * Synchronous: it blocks until the server answers and throws a RetrofitError on failure
		 * instead of calling back.
		 */
		@FormUrlEncoded
		@POST("/api/push/register/")
		JsonObject registerPush(@Field("registration_id") String registrationId);

		@FormUrlEncoded
		@POST("/api/auth/login/")
		void login(@Field("email") String email, @Field("password") String password,
				Callback<JsonObject> callback);

		@FormUrlEncoded
		@POST("/api/prospect/first/")
		void prospectFirst(@Field("client_id") String clientId, @Field("name") String name,
				@Field("email") String email, Callback<JsonObject> callback);

		@FormUrlEncoded
		@POST("/api/prospect/second/")
		void prospectSecond(@Field("client_id") String clientId, @Field("name") String name,
				@Field("email") String email, @Field("city") String city,
				@Field("carwash_name") String carwashName, @Field("cnpj") String cnpj,
				@Field("type") String type, Callback<JsonObject> callback);

		@GET("/api/carwash/")
		void getCarwash(@Query("token") String token, Callback<CarWash> callback);

		@GET("/api/carwash/{id}/hours/")
		void getHours(@Path("id") String carwashId, @Query("date") String date,
				Callback<JsonObject> callback);

		/**
		 * api_key goes in the query string, while every entry of params becomes its own form field
		 * in the body.
		 */
		@FormUrlEncoded
		@POST("/api/scheduling/manual/")
		void manualScheduling(@Query("api_key") String apiKey,
				@FieldMap Map<String, String> params, Callback<JsonObject> callback);

		@GET("/api/washes/confirmed/")
		void myCarwashWashesConfirmed(@Query("token") String token, Callback<List<Wash>> callback);

		@GET("/api/washes/waiting/")
		void myCarwashWashesWaiting(@Query("token") String token, Callback<List<Wash>> callback);
	}

	/**
	 * Synchronized because the push thread and the UI thread may both call it, and client and
	 * clientEndpoint must change together.
	 */
	public static synchronized WasherApi getClient() {
		// Read on every call, not once, so a new value set after the first call still takes
		// effect.
		String endpoint = System.getProperty("washer.api.url", "http://localhost:8000");
		// Rebuilt only when the endpoint differs; for example, a property moved from port 8000 to
		// port 9000 gives a new client, and a second call with 9000 reuses it.
		if (client == null || !endpoint.equals(clientEndpoint)) {
			client = new RestAdapter.Builder().setEndpoint(endpoint).build()
					.create(WasherApi.class);
			clientEndpoint = endpoint;
		}
		return client;
	}
}
