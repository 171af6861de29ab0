/*
 * Declares no param of its own, so it holds only what CommonRequest holds.
 */
package com.eltetor.http.request;

import com.eltetor.http.CommonRequest;

import java.io.Serializable;

public class QueryWeatherReq extends CommonRequest implements Serializable {
}
