// Stands in for PictureSelector v2 (com.luck.picture.lib.entity.LocalMedia): served versions lack the members the
// app uses beside it (see PictureSelector). One picked picture: the file it was copied to, and the file of its
// square crop when the pick asked for cropping.
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {

    private final String path;
    private String cutPath;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }
}
