package com.ZalvoLix.handler;

import com.ZalvoLix.entity.LMessage;

/**
 * Receives the parsed result of a request on the main thread.
 */
public interface ILHandlerCallback {

	/**
	 * @param msg       the LMessage the handler's onParse made (may be null)
	 * @param requestId the id the request was sent with
	 */
	void onResultHandler(LMessage msg, int requestId);
}
