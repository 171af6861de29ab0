/*
 * Describes one tip-off category by name, image, id and sequence. It has no @Expose fields, and
 * sequence is a primitive long, so it reads 0 until set.
 */
package com.eltetor.bean;

import java.io.Serializable;

public class TipoffClassBean implements Serializable {
	private String className;
	private String image;
	private String id;
	private long sequence;
	
	public void setClassName(String className) {
		this.className = className;
	}
	
	public void setImage(String image) {
		this.image = image;
	}
	
	public void setSequence(long sequence) {
		this.sequence = sequence;
	}
	
	public void setId(String id) {
	    this.id = id;
	  }
	
	public String getClassName() {
		return className;
	}
	
	public String getImage() {
		return image;
	}
	
	public long getSequence() {
		return sequence;
	}
	
	public String getId() {
	    return id;
	  }
}
