/*
 * Two boxed totals filled by Gson; no setters.
 */
package com.eltetor.bean.friendscycle;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 随手拍列表回复里的附加数据（BoomRespData.other）：点赞总数和爆料总数。
 */
public class BoomOtherData implements Serializable {

    /**
     * Integer, so both read null when absent and must be checked before unboxing to int.
     */
    @Expose
    private Integer praiseCnt;
    @Expose
    private Integer tipoffCnt;

    public Integer getPraiseCnt() {
        return praiseCnt;
    }

    public Integer getTipoffCnt() {
        return tipoffCnt;
    }
}
