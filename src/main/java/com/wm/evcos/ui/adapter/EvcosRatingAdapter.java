/*
 * Binds rating entries to rows of the evcos_item_rating layout. fillData fills in the avatar,
 * nickname, formatted time, star mark, optional content and optional device id, and then rebuilds
 * the label chips. Labels come from one comma-separated field: getLabeles splits it, and
 * addRatingLabel turns each part into a styled TextView inside a FlowLayout. Each optional view is
 * set visible on one branch and gone on the other because rows are reused, so a value left over
 * from an earlier item must be hidden.
 */
package com.wm.evcos.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.wm.evcos.pojo.discuss.DiscussItem;
import com.wm.evcos.ui.view.component.RatingBar;
import com.wm.evcos.ui.viewcomponent.FlowLayout;
import com.wm.evcos.util.Dimensions;
import com.wm.evcos.util.StringUtil;
import com.wm.getngo.R;
import com.wm.getngo.ui.view.imageview.RoundedImageView;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;
import com.wm.getngo.util.DateUtils;
import com.wm.getngo.util.GlideImageLoader;

import java.util.List;

public class EvcosRatingAdapter extends WMBaseAdapter<DiscussItem> {

    private Context mContext;

    /**
     * The list goes to the base adapter together with the row layout. The context is kept for
     * resources, image loading and creating label views.
     */
    public EvcosRatingAdapter(List<DiscussItem> list, Context context) {
        super(R.layout.evcos_item_rating, list);
        mContext = context;
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int i, DiscussItem model) {
        // 显示头像
        showHeadImage(baseViewHolder, model);
        TextView tvNickname = baseViewHolder.getView(R.id.tv_nickname);
        TextView tvTime = baseViewHolder.getView(R.id.tv_time);
        RatingBar ratingBar = baseViewHolder.getView(R.id.starBar);
        TextView textContent = baseViewHolder.getView(R.id.tv_rating_content);
        TextView textDeviceId = baseViewHolder.getView(R.id.tv_device_id);
        // With a null item, the text views keep whatever an earlier binding left in them. The
        // avatar and labels are still reset, because showHeadImage and showTypeTag handle a null
        // item themselves.
        if (model != null){
            tvNickname.setText(model.nickName);
            tvTime.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm", model.discussTime));
            ratingBar.setStarMark(model.fraction);
            if (TextUtils.isEmpty(model.discussContent)){
                textContent.setVisibility(View.GONE);
            } else {
                textContent.setText(model.discussContent);
                textContent.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(model.subBusinessId)){
                textDeviceId.setVisibility(View.GONE);
            } else {
                // The device id is inserted into the evcos_device_id string resource through
                // StringUtil.format.
                textDeviceId.setText(StringUtil.format(mContext, R.string.evcos_device_id, model.subBusinessId));
                textDeviceId.setVisibility(View.VISIBLE);
            }
        }
        showTypeTag(baseViewHolder, model);
    }

    /**
     * 显示头像
     * @param baseViewHolder
     * @param activiy
     */
    private void showHeadImage(BaseViewHolder baseViewHolder, DiscussItem activiy) {
        // Falls back to the default avatar when the item or its URL is missing. Setting it
        // explicitly also replaces any image a reused row showed before.
        RoundedImageView ivUserAvatar = baseViewHolder.getView(R.id.iv_user_avatar);
        if (activiy != null && !TextUtils.isEmpty(activiy.headUrl)) {
            GlideImageLoader.loadSmallImage(mContext, ivUserAvatar, activiy.headUrl);
        } else {
            ivUserAvatar.setImageResource(R.drawable.home_left_default_user);
        }
    }

    /**
     * 显示标签
     * @param baseViewHolder
     * @param model
     */
    private void showTypeTag(BaseViewHolder baseViewHolder, DiscussItem model){
        FlowLayout labelTags = baseViewHolder.getView(R.id.flowlayout_rating_label);
        // Clearing first is required because the FlowLayout belongs to a reused row; without it,
        // chips from earlier items would pile up.
        labelTags.removeAllViews();

        List<String> labels = getLabeles(model);
        // A null or empty list hides the whole label area so it takes no space.
        if (labels != null && labels.size() > 0){
            for(int i = 0; i < labels.size(); i++){
                TextView tv = new TextView(mContext);
                tv.setTag("");
                addRatingLabel(labels.get(i), tv, labelTags);
            }
            labelTags.setVisibility(View.VISIBLE);
        } else {
            labelTags.setVisibility(View.GONE);
        }
    }

    private void addRatingLabel(String labelStr, TextView tv, FlowLayout labelTags){
        tv.setTextColor(mContext.getResources().getColor(R.color.getngo_616161));
        tv.setBackgroundResource(R.drawable.wm_bg_circular_616161_solid_ffffff_r180);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // Padding comes from dimension resources and the text size is fixed at 12sp, so chips
        // share one style whatever their label.
        int  botton = mContext.getResources().getDimensionPixelSize(R.dimen.wm_x8);
        int  top = mContext.getResources().getDimensionPixelSize(R.dimen.wm_x6);
        int  left = mContext.getResources().getDimensionPixelSize(R.dimen.wm_x25);
        int  right = mContext.getResources().getDimensionPixelSize(R.dimen.wm_x25);
        tv.setPadding(right, top, left, botton);

        FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(
                FlowLayout.LayoutParams.WRAP_CONTENT,
                FlowLayout.LayoutParams.WRAP_CONTENT);

        // Margins are converted from dp with Dimensions.dip2px: 8dp after each chip and 3dp above
        // and below it. This spaces chips apart horizontally and between wrapped lines.
        layoutParams.rightMargin = Dimensions.dip2px(mContext, 8);
        layoutParams.topMargin = Dimensions.dip2px(mContext, 3);
        layoutParams.bottomMargin = Dimensions.dip2px(mContext, 3);
        tv.setText(labelStr);

        tv.setLayoutParams(layoutParams);
        labelTags.addView(tv);
    }

    private List<String> getLabeles(DiscussItem data){
        // Returns null, not an empty list, when there is no item or the label field is empty, and
        // showTypeTag treats both cases the same. Otherwise the text is passed to
        // StringUtil.spitString with a comma as the separator.
        if (data != null && !TextUtils.isEmpty(data.discussLabelName)){
            return StringUtil.spitString(data.discussLabelName, ",");
        }
        return null;
    }
}
