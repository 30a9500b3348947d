package br.com.valdalin.api.models.pojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a rating of a wash.
 */
public class RankingWash {	

	@Expose
	private Long id;
	/**
	 * The JSON key for this field is "pub_date", not the field name.
	 */
	@SerializedName("pub_date")
	@Expose
	private String pubDate;
	@Expose
	private Long wash;
	@Expose
	private String opnion;
	@Expose
	private Long ranking;
	
	/**
	 * 
	 * @return
	 * The id
	 */
	public Long getId() {
		return id;
	}
	
	/**
	 * 
	 * @param id
	 * The id
	 */
	public void setId(Long id) {
		this.id = id;
	}
	
	/**
	 * 
	 * @return
	 * The pubDate
	 */
	public String getPubDate() {
		return pubDate;
	}
	
	/**
	 * 
	 * @param pubDate
	 * The pub_date
	 */
	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}
	
	/**
	 * 
	 * @return
	 * The wash
	 */
	public Long getWash() {
		return wash;
	}
	
	/**
	 * 
	 * @param wash
	 * The wash
	 */
	public void setWash(Long wash) {
		this.wash = wash;
	}
	
	/**
	 * 
	 * @return
	 * The opnion
	 */
	public String getOpnion() {
		return opnion;
	}
	
	/**
	 * 
	 * @param opnion
	 * The opnion
	 */
	public void setOpnion(String opnion) {
		this.opnion = opnion;
	}
	
	/**
	 * 
	 * @return
	 * The ranking
	 */
	public Long getRanking() {
		return ranking;
	}
	
	/**
	 * 
	 * @param ranking
	 * The ranking
	 */
	public void setRanking(Long ranking) {
		this.ranking = ranking;
	}	
	
}
