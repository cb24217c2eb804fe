// Stand-in for the camera view library's CameraException.
package com.wm.cameraview;

public class CameraException extends RuntimeException {

    private final String reason;

    public CameraException(String reason) {
        super(reason);
        this.reason = reason;
    }

    /** A readable reason, e.g. that the camera is not open. */
    public String getReason() {
        return reason;
    }
}
