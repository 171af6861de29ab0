package com.eltetor.bean.my;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One system notice of the notice list (title, summary, image, date); seqence is the paging cursor.
 */
public class SystemNotifyBean implements Serializable {

    @Expose
    public String noticeId;
    @Expose
    public String title;
    @Expose
    public String desc;
    @Expose
    public String image;
    /**
     * Display text; paging goes by seqence, not by date.
     */
    @Expose
    public String date;
    /**
     * Boxed Long: null when absent, so check before unboxing it as a cursor.
     */
    @Expose
    public Long seqence;

    public String getNoticeId() {
        return noticeId;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImage() {
        return image;
    }

    public String getDate() {
        return date;
    }

    public Long getSeqence() {
        return seqence;
    }
}
