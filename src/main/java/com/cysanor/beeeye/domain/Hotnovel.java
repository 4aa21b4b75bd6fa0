/*
 * Serializable entity for a listed novel. It holds the name, link, description, enrollment
 * timestamp and site id, plus optional partner site and category objects.
 */
package com.cysanor.beeeye.domain;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Hotnovel entity.
 */

public class Hotnovel implements Serializable {

	/**
	 * Neither constructor sets this. toString appends it after the closing bracket through
	 * String.valueOf, so an unset category prints as null.
	 */
	private HotnovelCatagory hotnovelCatagory;

    // Fields

	private Long id;
	private Partnersite partnersite;
	private String name;
	private String url;
	private String description;
	private Timestamp enrollTime;
	/**
	 * Kept apart from partnersite; neither setter updates the other.
	 */
	private Long siteId;

	// Constructors

	/** default constructor */
	public Hotnovel() {
	}

	/** full constructor */
	public Hotnovel(String name, String url, String description,
			Timestamp enrollTime, Long siteId) {
		// Leaves id, partnersite and hotnovelCatagory null until their setters are called.
		this.name = name;
		this.url = url;
		this.description = description;
		this.enrollTime = enrollTime;
		this.siteId = siteId;
	}

	// Property accessors

	public Long getId() {
		return this.id;
	}

	public Partnersite getPartnersite() {
        return partnersite;
    }

    public void setPartnersite(Partnersite partnersite) {
        this.partnersite = partnersite;
    }

    public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return this.url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Timestamp getEnrollTime() {
		return this.enrollTime;
	}

	public void setEnrollTime(Timestamp enrollTime) {
		this.enrollTime = enrollTime;
	}

	public Long getSiteId() {
		return this.siteId;
	}

	public void setSiteId(Long siteId) {
		this.siteId = siteId;
	}

	

    public HotnovelCatagory getHotnovelCatagory() {
        return hotnovelCatagory;
    }

    public void setHotnovelCatagory(HotnovelCatagory hotnovelCatagory) {
        this.hotnovelCatagory = hotnovelCatagory;
    }

    @Override
	public String toString() {
		return "Hotnovel [description=" + description + ", enrollTime="
				+ enrollTime + ", id=" + id + ", name=" + name
				+ ", partnersite=" + partnersite + ", siteId=" + siteId
				+ ", url=" + url + "]"+String.valueOf(hotnovelCatagory);
	}
}
