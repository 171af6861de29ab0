package com.ZalvoLix.net;

import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.exception.LLoginException;

import org.json.JSONException;

/**
 * Low-level callback of ILNetwork.
 */
public interface ILNetworkCallback {

	/**
	 * Progress of a download (bytes), on the background thread; count is -1 when unknown.
	 */
	void onProgress(int count, int current, int requestId);

	/**
	 * Turns the reply body into an LMessage; runs on the background thread.
	 */
	LMessage onParse(String response, int requestId) throws LLoginException, JSONException, Exception;

	/**
	 * The LMessage from onParse, on the main thread.
	 */
	void onHandlerUI(LMessage msg, int requestId);

	/**
	 * The request failed, on the main thread.
	 */
	void onException(ILNetwork.LReqResultState state, int requestId);
}
