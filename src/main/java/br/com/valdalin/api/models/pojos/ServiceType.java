/*
 * Gson model holding only the name of a service type.
 */
package br.com.valdalin.api.models.pojos;

import com.google.gson.annotations.Expose;

/**
 * Gson model for a type of service, such as a simple wash.
 */
public class ServiceType {

	@Expose
	private String name;

	public String getName() {
		return name;
	}
}
