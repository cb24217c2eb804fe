// Stands in for PictureSelector v2 (com.luck.picture.lib.config.PictureConfig): the request code the app's
// screens expect a pick to come back with, and the selection modes.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int CHOOSE_REQUEST = 188;
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;

    private PictureConfig() {
    }
}
