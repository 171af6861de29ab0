/*
 * Wraps a list of DemoInfo entries that hold product text, logo and image fields; only name and
 * address default to empty strings instead of null.
 */
package com.service.bean;

import java.util.List;

public class NewExampleInfo {
    public List<DemoInfo> data;
    /**
     * DemoInfo is a non-static inner class, so constructing one directly needs an enclosing
     * NewExampleInfo instance.
     */
    public class DemoInfo{
        public String name="";
        public String address="";
        public String productId;
        public String logo;
        public String content;
        public String createTime;
        public String[] images;
    }
}
