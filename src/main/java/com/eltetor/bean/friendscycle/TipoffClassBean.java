/*
 * Plain serializable holder for a class name, an id, an image string and a long sequence, each
 * written and read only through its accessors.
 */
package com.eltetor.bean.friendscycle;

import java.io.Serializable;

public class TipoffClassBean implements Serializable {

    /**
     * The accessors say ClassName but the field is named classname, so anything that maps fields
     * by name sees classname.
     */
    private String classname;
    private String id;
    private String image;
    /**
     * Primitive long, so it reads 0 until set rather than null.
     */
    private long sequence;

    public void setClassName(String className) {
        this.classname = className;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClassName() {
        return classname;
    }

    public String getImage() {
        return image;
    }

    public long getSequence() {
        return sequence;
    }

    public String getId() {
        return id;
    }
}
