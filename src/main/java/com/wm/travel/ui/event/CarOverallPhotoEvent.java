/*
 * Event that carries the file of an overall car photo.
 */
package com.wm.travel.ui.event;

import java.io.File;

public class CarOverallPhotoEvent {
    public CarOverallPhotoEvent(File file){
        this.file = file;
    }
    public File file;
}
