// Stands in for Banner 1.x (com.youth.banner.listener.OnBannerListener), not served (only 2.x, another API):
// told the index, in the list given to setImages, of the image that was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
