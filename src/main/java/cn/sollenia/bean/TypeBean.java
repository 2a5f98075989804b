/*
 * Read-only holder: the fields have getters but no setters, so they cannot be changed through this
 * class once the object exists.
 */
package cn.sollenia.bean;

import java.io.Serializable;

/**
 * A video category: its name, its place in the tabs and the qx it is shown for.
 */
public class TypeBean implements Serializable {
    private String type_name;
    private int type_sort;
    private int qx;

    public String getType_name() {
        return type_name;
    }

    public int getType_sort() {
        return type_sort;
    }

    public int getQx() {
        return qx;
    }
}
