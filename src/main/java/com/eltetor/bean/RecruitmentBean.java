/*
 * Models a recruitment reply parsed by Gson: categories, details of one category and the host
 * prefix for the recruitment pages. RDetail holds both a company shape, with boons and a list of
 * RJob, and a single-job shape, with title, salary and phone, so in a record of one shape the
 * fields of the other are left null. All types are Serializable with getters only.
 */
package com.eltetor.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 招聘：分类列表、第一个分类的招聘信息和招聘网页地址前缀 employHost。
 */
public class RecruitmentBean implements Serializable {

    /**
     * Category list; null if the reply omits it.
     */
    @Expose
    private List<RCate> employs;
    @Expose
    private List<RDetail> details;
    /**
     * Only the prefix; joined with more text by Java string concatenation, a null host turns into
     * the literal text "null" at the start of the address.
     */
    @Expose
    private String employHost;

    public List<RCate> getEmploys() {
        return employs;
    }

    public List<RDetail> getDetails() {
        return details;
    }

    public String getEmployHost() {
        return employHost;
    }

    /** 招聘分类 */
    public static class RCate implements Serializable {
        @Expose
        private String itemId;
        @Expose
        private String recruitmentName;

        public String getItemId() {
            return itemId;
        }

        public String getRecruitmentName() {
            return recruitmentName;
        }
    }

    /** 一条招聘：公司（福利、岗位）或单个岗位（标题、薪酬、电话） */
    public static class RDetail implements Serializable {
        @Expose
        private String recruitId;
        @Expose
        private String userId;
        @Expose
        private String companyName;
        @Expose
        private String logo;
        @Expose
        private String introduction;
        /**
         * Benefit labels as an array; null, not empty, when absent.
         */
        @Expose
        private String[] boons;
        /**
         * Declared as ArrayList, so Gson builds an ArrayList, and the getter hands out that same
         * mutable list rather than a copy.
         */
        @Expose
        private ArrayList<RJob> jobs;
        @Expose
        private String updateTime;
        @Expose
        private String title;
        @Expose
        private String salary;
        @Expose
        private String telNo;

        public String getRecruitId() {
            return recruitId;
        }

        public String getUserId() {
            return userId;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getLogo() {
            return logo;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String[] getBoons() {
            return boons;
        }

        public ArrayList<RJob> getJobs() {
            return jobs;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public String getTitle() {
            return title;
        }

        public String getSalary() {
            return salary;
        }

        public String getTelNo() {
            return telNo;
        }
    }

    /** 公司下的一个岗位 */
    public static class RJob implements Serializable {
        @Expose
        private String recruitId;
        @Expose
        private String recruitmentName;
        @Expose
        private String education;
        /**
         * Salary is text here as in RDetail, so no number parsing happens in this class.
         */
        @Expose
        private String salary;

        public String getRecruitId() {
            return recruitId;
        }

        public String getRecruitmentName() {
            return recruitmentName;
        }

        public String getEducation() {
            return education;
        }

        public String getSalary() {
            return salary;
        }
    }
}
