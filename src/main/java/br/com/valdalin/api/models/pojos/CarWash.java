/*
 * Gson model of the car wash answer, holding its list of CarwashService entries, each of which
 * holds ServiceType entries; fields are set only by parsing and read through getters.
 */
package br.com.valdalin.api.models.pojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for a car wash and the services it offers.
 */
public class CarWash {

	/**
	 * Boxed Long, so an absent id reads as null rather than 0.
	 */
	@Expose
	private Long id;
	@Expose
	private String name;
	@Expose
	private String type;
	@Expose
	private String logo;
	/**
	 * Maps the JSON key carwash_services onto the camel-case field.
	 */
	@SerializedName("carwash_services")
	@Expose
	private List<CarwashService> carwashServices;

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getLogo() {
		return logo;
	}

	public List<CarwashService> getCarwashServices() {
		return carwashServices;
	}
}
