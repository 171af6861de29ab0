/*
 * Serializable record of one enter application; every field starts as an empty string rather than
 * null.
 */
package com.service.bean;

import java.io.Serializable;

public class ApplyEnterInfo implements Serializable{
    public String _id="";
    public String usersId="";
    public String name="";
    public String enterContent="";
    public String userImg="";
    public String serviceId="";
    public String time="";
}
