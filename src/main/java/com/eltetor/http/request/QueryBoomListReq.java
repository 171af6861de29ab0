/*
 * Request body for a list query that nests action, lastRecordDate, cityCode, type, hotType and an
 * optional id inside a single param object. The two constructors differ only in whether the id is
 * supplied.
 */
package com.eltetor.http.request;

import com.eltetor.http.CommonRequest;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class QueryBoomListReq extends CommonRequest implements Serializable
{
    @Expose
    public Param param;

    /**
     * Leaves param.id null. Whether a null field appears in the JSON depends on how the
     * serializing Gson is configured.
     */
    public QueryBoomListReq(int action, long lastRecordDate, String cityCode, String type, int hotType)
    {
        param = new Param(action, lastRecordDate, cityCode, type, hotType);
    }

    public QueryBoomListReq(int action, long lastRecordDate, String cityCode, String type, int hotType, String id)
    {
        param = new Param(action, lastRecordDate, cityCode, type, hotType, id);
    }

    class Param implements Serializable
    {
        @Expose
        public int action;
        @Expose
        public long lastRecordDate;
        @Expose
        public String cityCode;
        @Expose
        public String type;
        @Expose
        public int hotType;
        @Expose
        public String id;

        public Param(int action, long lastRecordDate, String cityCode, String type, int hotType, String id)
        {
            this.action = action;
            this.lastRecordDate = lastRecordDate;
            this.cityCode = cityCode;
            this.type = type;
            this.hotType = hotType;
            this.id = id;
        }

        /**
         * Repeats the six-argument constructor without id, so any new field must be assigned in
         * both constructors.
         */
        public Param(int action, long lastRecordDate, String cityCode, String type, int hotType)
        {
            this.action = action;
            this.lastRecordDate = lastRecordDate;
            this.cityCode = cityCode;
            this.type = type;
            this.hotType = hotType;
        }
    }
}
