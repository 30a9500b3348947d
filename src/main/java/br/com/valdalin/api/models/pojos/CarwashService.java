/*
 * Gson model of one service of a car wash, set only by parsing: the car type, its service types
 * and the price.
 */
package br.com.valdalin.api.models.pojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for a service of a car wash: the car type it is for, its service types and price.
 */
public class CarwashService {

	/**
	 * A primitive long, so an absent id reads as 0, unlike the Long id of CarWash.
	 */
	@Expose
	private long id;
	@SerializedName("cars_type")
	@Expose
	private String carsType;
	@SerializedName("services_type")
	@Expose
	private List<ServiceType> servicesType;
	/**
	 * Kept as the text the server sent; nothing here parses it as a number.
	 */
	@Expose
	private String price;

	public long getId() {
		return id;
	}

	public String getCarsType() {
		return carsType;
	}

	public List<ServiceType> getServicesType() {
		return servicesType;
	}

	public String getPrice() {
		return price;
	}
}
