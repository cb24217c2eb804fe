/*
 * Carries imagePath, a public field read directly after an image upload.
 */
package com.wm.getngo.pojo;

/**
 * Where an uploaded image was stored.
 */
public class UploadImageInfo {
    public String imagePath;
}
