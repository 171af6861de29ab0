package com.ZalvoLix.entity;

import java.util.List;
import java.util.Map;

/**
 * One request: the url (a path under the app service url, or an absolute http url), the JSON
 * body, and for uploads the form parameters and files. backParams are not sent; they come back
 * with the result as LMessage.getMap().
 */
public class LReqEntity {

	private final String url;
	private final String json;
	private Map<String, String> params;
	private Map<String, Object> backParams;
	private List<LReqFile> files;
	private LReqEncode encode;

	/**
	 * @param params form parameters (the app passes null and sends everything as json)
	 */
	public LReqEntity(String url, Map<String, String> params, String json) {
		// backParams, files and encode stay null with this constructor.
		this.url = url;
		this.params = params;
		this.json = json;
	}

	/**
	 * @param backParams request-scoped data handed back unchanged in LMessage.getMap()
	 */
	public LReqEntity(String url, String json, Map<String, Object> backParams) {
		// params, files and encode stay null with this constructor.
		this.url = url;
		this.json = json;
		this.backParams = backParams;
	}

	/**
	 * Multipart upload: params as form fields, files as file parts.
	 */
	public LReqEntity(String url, Map<String, String> params, String json, List<LReqFile> files, LReqEncode encode) {
		// backParams stays null here, so LMessage.getMap() returns null for an upload.
		this.url = url;
		this.params = params;
		this.json = json;
		this.files = files;
		this.encode = encode;
	}

	public String getUrl() {
		return url;
	}

	public String getJson() {
		return json;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public Map<String, Object> getBackParams() {
		return backParams;
	}

	public List<LReqFile> getFiles() {
		return files;
	}

	public LReqEncode getEncode() {
		return encode;
	}
}
