/*
 * Event that carries the file of a car part photo.
 */
package com.wm.travel.ui.event;

import java.io.File;

public class CarPartPhotoEvent {
    public CarPartPhotoEvent(File file){
        this.file = file;
    }
    public File file;
}
