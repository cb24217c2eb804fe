/*
 * Asks for a car photo upload for an order, giving type, vno and whether only the overall photo is
 * needed.
 */
package com.wm.travel.ui.event;

public class UploadCarPhotoEvent {

    public UploadCarPhotoEvent(String orderId, int type, String vno, boolean carOverallOnly){
        this.type = type;
        this.orderId = orderId;
        this.vno = vno;
        this.carOverallOnly = carOverallOnly;
    }
    public int type;
    public String vno;
    public String orderId;
    public boolean carOverallOnly;
}
