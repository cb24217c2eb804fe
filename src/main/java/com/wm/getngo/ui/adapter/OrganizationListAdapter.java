/*
 * Shows partner images in a list, forcing each image to one fixed height passed in by the caller.
 */
package com.wm.getngo.ui.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.wm.getngo.R;
import com.wm.getngo.pojo.ThreeParterListInfo;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;
import com.wm.getngo.util.GlideImageLoader;

import java.util.List;

public class OrganizationListAdapter extends WMBaseAdapter<ThreeParterListInfo> {

    private int mHeight;

    public OrganizationListAdapter(int height, List<ThreeParterListInfo> item) {
        super(R.layout.activity_auth_flat_list_item, item);
        mHeight = height;
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, ThreeParterListInfo item) {
        ImageView imageView = baseViewHolder.getView(R.id.iv_img);
        // The height is applied even for null items. The cast requires the image's parent in the
        // row layout to be a LinearLayout. The height is in pixels, so a value of 300 gives a 300
        // px tall image.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.height = mHeight;
        imageView.setLayoutParams(layoutParams);
        if (item != null) {
            GlideImageLoader.loadBigImage(mContext, imageView, item.getImgUrl());
        }
    }
}
