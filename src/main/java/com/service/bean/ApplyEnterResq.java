/*
 * Response wrapper that adds a list of ApplyEnterInfo records to what it inherits from
 * CommonResponse.
 */
package com.service.bean;

import com.eltetor.http.CommonResponse;

import java.io.Serializable;
import java.util.List;

public class ApplyEnterResq extends CommonResponse implements Serializable{
    public List<ApplyEnterInfo> data;
}
