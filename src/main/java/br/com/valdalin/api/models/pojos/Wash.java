/*
 * Gson model of one booked wash; WashAdapter shows every field of it as text.
 */
package br.com.valdalin.api.models.pojos;

import com.google.gson.annotations.Expose;

/**
 * Gson model for a wash booked at a car wash.
 */
public class Wash {

	@Expose
	private Long id;
	@Expose
	private String name;
	@Expose
	private String service;
	/**
	 * Date and hour stay as the server's strings, and WashAdapter joins them with one space for
	 * display.
	 */
	@Expose
	private String date;
	@Expose
	private String hour;
	@Expose
	private String status;

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getService() {
		return service;
	}

	public String getDate() {
		return date;
	}

	public String getHour() {
		return hour;
	}

	public String getStatus() {
		return status;
	}
}
