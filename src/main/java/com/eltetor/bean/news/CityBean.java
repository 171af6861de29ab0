package com.eltetor.bean.news;

import java.io.Serializable;

/**
 * A city of the city list (res/xml/citycode.xml): code, name, the initial it is listed under
 * and the search keyword (its name in pinyin and characters).
 */
public class CityBean implements Serializable {

	/**
	 * A fixed serialVersionUID keeps stored instances readable after compatible class changes.
	 */
	private static final long serialVersionUID = 1L;

	private String cityCode;
	private String cityName;
	private String prefix;
	private String keyword;

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
