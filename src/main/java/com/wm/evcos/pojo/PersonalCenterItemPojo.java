/*
 * Pairs an icon resource int and a display name with a Class value, all three filled in by the
 * single constructor.
 */
package com.wm.evcos.pojo;

public class PersonalCenterItemPojo {
    public int iconRes;
    public String name;
    public Class clazz;

    public PersonalCenterItemPojo(int iconRes, String name, Class clazz) {
        this.iconRes = iconRes;
        this.name = name;
        this.clazz = clazz;
    }
}
