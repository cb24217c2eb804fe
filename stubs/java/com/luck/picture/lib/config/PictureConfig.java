// Stands in for PictureSelector v2 (com.luck.picture.lib.config.PictureConfig): the request code the app's
// screens expect a pick to come back with.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int CHOOSE_REQUEST = 188;

    private PictureConfig() {
    }
}
