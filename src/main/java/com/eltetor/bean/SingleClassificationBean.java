/*
 * Wraps a single list of ClassificationBean.CDetail entries in details, which can be read directly
 * or through the getter and setter.
 */
package com.eltetor.bean;

import java.io.Serializable;
import java.util.List;

public class SingleClassificationBean implements Serializable{
	public List<ClassificationBean.CDetail> details;

	public List<ClassificationBean.CDetail> getDetails() {
		return details;
	}

	public void setDetails(List<ClassificationBean.CDetail> details) {
		this.details = details;
	}
}
