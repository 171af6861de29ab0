/*
 * Response holder pairing a list of BoomEntity items with one BoomOtherData object; @Expose marks
 * both fields for a Gson instance that keeps only exposed fields.
 */
package com.eltetor.bean.friendscycle;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class BoomRespData implements Serializable {

    @Expose
    private List<BoomEntity> tipoffList;
    @Expose
    public BoomOtherData other;

    public BoomOtherData getOther() {
        return other;
    }

    public void setOther(BoomOtherData other) {
        this.other = other;
    }

    public List<BoomEntity> getTipoffList() {
        return tipoffList;
    }

    public void setTipoffList(List<BoomEntity> tipoffList) {
        this.tipoffList = tipoffList;
    }
}
