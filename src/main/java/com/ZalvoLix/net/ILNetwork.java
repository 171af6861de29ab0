package com.ZalvoLix.net;

import com.ZalvoLix.entity.LReqEntity;

/**
 * The network layer: sends a request in the background and reports to an ILNetworkCallback.
 */
public interface ILNetwork {

	/**
	 * How a request failed; handed to ILNetworkCallback.onException on the main thread.
	 */
	enum LReqResultState {
		/** no connection, timeout or an HTTP error status */
		NETWORK_EXC,
		/** onParse could not read the reply */
		PARSE_EXC,
		/** onParse threw LLoginException */
		LOGIN_ERROR,
		/** any other failure (e.g. a malformed url) */
		OTHER_EXC,
		/** the request was cancelled */
		STOP
	}

	/**
	 * Sends the request on a background thread; onParse runs there, onHandlerUI / onException on
	 * the main thread.
	 */
	void request(LReqEntity entity, int requestId, ILNetworkCallback callback);

	/**
	 * Cancels the running requests with this id; they end with LReqResultState.STOP.
	 */
	void stopRequest(int requestId);
}
