/*
 * Contract for a view that takes a picture as a stream and reports single taps, including whether
 * they hit the picture.
 */
package com.wm.getngo.ui.view.intensifyimageview;

import java.io.InputStream;

/**
 * A viewer for pictures too large to decode whole.
 */
public interface IntensifyImage {

    void setImage(InputStream inputStream);

    void setOnSingleTapListener(OnSingleTapListener listener);

    interface OnSingleTapListener {
        /**
         * inside: whether the tap hit the picture.
         */
        void onSingleTap(boolean inside);
    }
}
