/*
 * Turns a CarwashService into display strings. The constructor copies the id and price, and passes
 * the car type and the service list through setters that format them, so the getters return the
 * formatted text.
 */
package br.com.valdalin.api.models.pojos;

import java.util.List;

public class CarwashParsedService {
	
	private long id;
	private String carTypeName;
	private String serviceTypeName;
	private String price;
	
	public CarwashParsedService(CarwashService carwashService){
		
		this.setId(carwashService.getId());
		this.setCarTypeName(carwashService.getCarsType());
		this.setServiceTypeName(carwashService.getServicesType());
		this.setPrice(carwashService.getPrice());
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
	
	public String getCarTypeName() {
		return carTypeName;
	}

	public void setCarTypeName(String carTypeName) {
		this.carTypeName = "Carro "+carTypeName;
	}

	public String getServiceTypeName() {
		return serviceTypeName;
	}

	/**
	 * Joins the names with ", " and puts " e " before the last one. For example, [A, B, C] gives
	 * "A, B e C", [A] gives "A", and an empty list gives an empty string.
	 */
	public void setServiceTypeName(List<ServiceType> servicesType) {
		int size = servicesType.size();
		String nameAux = "";
		for(int i=0;i<size;i++){
			ServiceType serviceType = servicesType.get(i);
			nameAux += serviceType.getName();
			if(i<size){
				if(i+2<size){
					nameAux += ", ";
				} else if(i+1<size){
					nameAux += " e ";
				}
			}
		}
		this.serviceTypeName = nameAux;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
