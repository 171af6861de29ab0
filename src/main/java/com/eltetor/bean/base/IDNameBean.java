/*
 * Generic id and name pair with an optional second id, filled by Gson or built by hand through two
 * constructors.
 */
package com.eltetor.bean.base;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 通用的编号-名称条目（地区、分类、选项）。_id 是第二个编号，地区选择里也用来带上上一级的名称。
 */
public class IDNameBean implements Serializable {

    @Expose
    private String id;
    @Expose
    private String _id;
    @Expose
    private String name;

    /**
     * Leaves _id null; use the three-argument form when a second id or parent name is needed.
     */
    public IDNameBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public IDNameBean(String id, String _id, String name) {
        this.id = id;
        this._id = _id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    /**
     * id and name can be changed later, but _id is fixed once built.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
