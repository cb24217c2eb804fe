/*
 * An immutable id and name pair for one tab, set once in the constructor and only read afterwards.
 */
package com.wm.getngo.pojo;

/**
 * A business tab (invoice type) of the module list.
 */
public class TabModuleInfo {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public TabModuleInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
