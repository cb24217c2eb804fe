/*
 * Binds feedback records into rows showing the creation time, the description, up to three photos
 * and the reply status. Photos come from a comma-separated string and fill three fixed image slots
 * in order, and empty slots are hidden. The status field decides whether the reply section, with
 * its own time and text, is shown.
 */
package com.wm.getngo.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.wm.getngo.R;
import com.wm.getngo.pojo.FeedbackResponse;
import com.wm.getngo.ui.view.imageview.RoundedImageView;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;
import com.wm.getngo.util.DateUtils;
import com.wm.getngo.util.GlideImageLoader;

import java.util.List;

public class FeedbackListAdapter extends WMBaseAdapter<FeedbackResponse.RecordsBean> {

    public FeedbackListAdapter(List<FeedbackResponse.RecordsBean> list) {
        super(R.layout.item_feedback_record, list);
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, FeedbackResponse.RecordsBean model) {
        TextView tv_time = baseViewHolder.getView(R.id.tv_time);
        TextView tv_status = baseViewHolder.getView(R.id.tv_status);
        TextView tv_feedback_info = baseViewHolder.getView(R.id.tv_feedback_info);
        RoundedImageView img_feedback1 = baseViewHolder.getView(R.id.img_feedback1);
        RoundedImageView img_feedback2 = baseViewHolder.getView(R.id.img_feedback2);
        RoundedImageView img_feedback3 = baseViewHolder.getView(R.id.img_feedback3);
        RelativeLayout rl_reply = baseViewHolder.getView(R.id.rl_reply);
        TextView tv_reply_time = baseViewHolder.getView(R.id.tv_reply_time);
        TextView tv_reply_info = baseViewHolder.getView(R.id.tv_reply_info);

        //填充数据
        tv_time.setText(DateUtils.formatInvoiceTime(model.getCreateTime()));
        tv_feedback_info.setText(model.getDescribe());

        // Only the first three comma-separated entries are used; more are ignored. An empty or
        // null photos string hides all three slots.
        if (!TextUtils.isEmpty(model.getPhotos())) {
            String[] photes = model.getPhotos().split(",");
            // Every slot gets a load call, with an empty string when there is no photo for it. For
            // example, "a,b" loads a and b into the first two slots and hides the third.
            GlideImageLoader.loadBigImageNoDefault(mContext, img_feedback1, photes.length > 0 ? photes[0] : "");
            img_feedback1.setVisibility(photes.length > 0 ? View.VISIBLE : View.GONE);
            GlideImageLoader.loadBigImageNoDefault(mContext, img_feedback2, photes.length > 1 ? photes[1] : "");
            img_feedback2.setVisibility(photes.length > 1 ? View.VISIBLE : View.GONE);
            GlideImageLoader.loadBigImageNoDefault(mContext, img_feedback3, photes.length > 2 ? photes[2] : "");
            img_feedback3.setVisibility(photes.length > 2 ? View.VISIBLE : View.GONE);

        } else {
            img_feedback1.setVisibility(View.GONE);
            img_feedback2.setVisibility(View.GONE);
            img_feedback3.setVisibility(View.GONE);
        }

        // Only status "0" counts as reported and hides the reply section. Any other status,
        // including null, is treated as replied, and the reply section is shown with its time and
        // text.
        if ("0".equals(model.getStatus())) {
            tv_status.setText("已上报");
            tv_status.setTextColor(mContext.getResources().getColor(R.color.getngo_616161));
            rl_reply.setVisibility(View.GONE);
        } else {
            tv_status.setText("已回复");
            tv_status.setTextColor(mContext.getResources().getColor(R.color.getngo_32d671));
            rl_reply.setVisibility(View.VISIBLE);
            tv_reply_time.setText(DateUtils.formatInvoiceTime(model.getVisitTime()));
            tv_reply_info.setText(model.getVisitDescribe());
        }
    }
}
