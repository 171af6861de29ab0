package com.ZalvoLix.entity;

/**
 * Content type of a file sent with a multipart request.
 */
public enum LReqFileType {
	/**
	 * getMimeType gives the content type sent with each file part.
	 */
	JPEG("image/jpeg");

	private final String mimeType;

	LReqFileType(String mimeType) {
		this.mimeType = mimeType;
	}

	public String getMimeType() {
		return mimeType;
	}
}
