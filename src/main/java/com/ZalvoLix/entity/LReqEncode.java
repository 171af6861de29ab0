package com.ZalvoLix.entity;

/**
 * Character encoding of the text parts of a multipart request.
 */
public enum LReqEncode {
	/**
	 * getCharset returns the Java charset name, which Charset.forName accepts.
	 */
	UTF8("UTF-8");

	private final String charset;

	LReqEncode(String charset) {
		this.charset = charset;
	}

	public String getCharset() {
		return charset;
	}
}
