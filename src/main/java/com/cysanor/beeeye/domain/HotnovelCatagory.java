/*
 * Groups hot novels under a category identified by its id. Novels are appended to an owned list
 * that starts empty. Equality and hashing look only at the id, so categories can serve as keys in
 * hashed collections.
 */
package com.cysanor.beeeye.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 热门小说分类。分类以id区分，ServerDataReaderImpl按此把小说归入分类。
 */
public class HotnovelCatagory implements Serializable {
	private Long id;
	private String catagoryName;
	private int _order;
	/**
	 * Never null: the list is created with the object, handed out directly by getHotnovels and
	 * grown by addHotnovel, which accepts duplicates.
	 */
	private List<Hotnovel> hotnovels = new ArrayList<Hotnovel>();

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCatagoryName() {
		return catagoryName;
	}

	public void setCatagoryName(String catagoryName) {
		this.catagoryName = catagoryName;
	}

	public int get_order() {
		return _order;
	}

	public void set_order(int _order) {
		this._order = _order;
	}

	public List<Hotnovel> getHotnovels() {
		return hotnovels;
	}

	public void addHotnovel(Hotnovel hotnovel) {
		hotnovels.add(hotnovel);
	}

	/**
	 * Only the id counts; name, order and novels are ignored. Two categories whose ids are both
	 * null are equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof HotnovelCatagory)) {
			return false;
		}
		Long otherId = ((HotnovelCatagory) o).id;
		return id == null ? otherId == null : id.equals(otherId);
	}

	@Override
	public int hashCode() {
		// Kept consistent with equals: a null id hashes to 0, and any other id hashes to the
		// Long's own hash.
		return id == null ? 0 : id.hashCode();
	}
}
