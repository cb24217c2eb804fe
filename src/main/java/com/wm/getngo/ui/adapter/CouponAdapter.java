/*
 * Fills a shared coupon row layout for CouponInfo items; the caller sets a page and a coupon flag
 * before binding, and both drive the row's look. The page decides whether a row is drawn
 * highlighted or greyed out, whether the select tick or the count is shown, and where the VIP
 * badge and tip icon appear. The coupon type string picks how the price is written: days, a
 * discount, a fixed hour value or a money amount. Steps run in a fixed order, and later visibility
 * settings override earlier ones, so reordering them changes what each row shows.
 */
package com.wm.getngo.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.wm.getngo.R;
import com.wm.getngo.pojo.CouponInfo;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;
import com.wm.getngo.util.DateUtils;
import com.wm.getngo.util.SpanUtils;

import java.util.List;

/**
 * @Description:我的优惠券适配器
 */
public class CouponAdapter extends WMBaseAdapter<CouponInfo> {
    /**
     * Defaults to 1; only 1, 2 and 3 are tested below, and any other value behaves like 1.
     */
    private int mPage = 1;// 来自哪个页面
    /**
     * When true, the count and the select tick are hidden on every page, overriding the page-based
     * visibility.
     */
    private Boolean mIsCoupon = false;// 是否是优惠券

    public void setPage(int page) {
        mPage = page;
    }

    public void setCoupon(Boolean isCoupon) {
        mIsCoupon = isCoupon;
    }

    public CouponAdapter() {
        super(R.layout.common_item_coupon);
    }

    public CouponAdapter(List<CouponInfo> data) {
        super(R.layout.common_item_coupon, data);
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, CouponInfo model) {
        RelativeLayout rl_info = (RelativeLayout) baseViewHolder.getView(R.id.rl_info);
        TextView tv_coupon_price = (TextView) baseViewHolder.getView(R.id.tv_coupon_price);
        TextView tv_coupon_type = (TextView) baseViewHolder.getView(R.id.tv_coupon_type);
        TextView tv_coupon_name = (TextView) baseViewHolder.getView(R.id.tv_coupon_name);
        TextView tv_coupon_hint = (TextView) baseViewHolder.getView(R.id.tv_coupon_hint);
        TextView tv_coupon_date = (TextView) baseViewHolder.getView(R.id.tv_coupon_date);
        TextView tv_coupon_count = (TextView) baseViewHolder.getView(R.id.tv_coupon_count);
        ImageView iv_coupon_tip = (ImageView) baseViewHolder.getView(R.id.iv_coupon_tip);
        ImageView iv_vip = (ImageView) baseViewHolder.getView(R.id.iv_vip);
        ImageView iv_coupon_select = (ImageView) baseViewHolder.getView(R.id.iv_coupon_select);
        // Lets the adapter's item-child click listener receive taps on the tip icon; the icon is
        // only visible on page 1 for type "3".
        baseViewHolder.addOnClickListener(R.id.iv_coupon_tip);
        if (model != null) {
            // Decides highlighted versus grey: on page 3 it follows usability, on page 2 it is
            // always grey, and on every other page it is always highlighted.
            boolean isSelect;
            if (mPage == 3 && model.isUsable()) {
                isSelect = true;
            } else if (mPage == 3 && !model.isUsable()) {
                isSelect = false;
            } else if (mPage == 2 || mPage == 2) {
                isSelect = false;
            } else {
                isSelect = true;
            }
            tv_coupon_name.setText(model.getName());
            tv_coupon_hint.setText(model.getDescription());
            // Fixes the price width to the measured width of four characters in this view's paint,
            // so prices of different lengths line up across rows.
            tv_coupon_price.setWidth((int) (tv_coupon_price.getPaint().measureText("四字宽度")));
            tv_coupon_date.setText("有效期：" + DateUtils.formatCouponTime(model.getValidityStart()) + "-" + DateUtils.formatCouponTime(model.getValidityEnd()));
            // Type "3" shows validity days followed by 天 and hides the type and count; it leaves
            // the VIP badge alone, because the check further down sets it.
            if ("3".equals(model.getCouponType())) {// 体验金
                tv_coupon_type.setVisibility(View.GONE);
                tv_coupon_count.setVisibility(View.GONE);
                tv_coupon_price.setText(SpanUtils.convertStringToSpannableString(model.getValidityDays() + "天", "天", mContext.getResources().getDimensionPixelSize(R.dimen.wm_sp_px40)));
            } else if ("4".equals(model.getCouponType())) {
                tv_coupon_type.setText(model.getType());
                tv_coupon_count.setText(model.getNum() + "张");
                tv_coupon_price.setText(SpanUtils.convertStringToSpannableString(model.getAmount() + "折", "折", mContext.getResources().getDimensionPixelSize(R.dimen.sp_16)));
                tv_coupon_type.setVisibility(View.VISIBLE);
                tv_coupon_count.setVisibility(View.VISIBLE);
                iv_vip.setVisibility(View.GONE);
            } else if ("-10".equals(model.getCouponType())) {// EVCOS优惠券
                tv_coupon_type.setText("小时");
                tv_coupon_count.setText(model.getNum() + "张");
                tv_coupon_price.setText("72");
                tv_coupon_type.setVisibility(View.VISIBLE);
                tv_coupon_count.setVisibility(View.VISIBLE);
                iv_vip.setVisibility(View.GONE);
            } else {// 普通优惠券及其他
                tv_coupon_type.setText(model.getType());
                tv_coupon_count.setText(model.getNum() + "张");
                tv_coupon_price.setText(SpanUtils.convertStringToSpannableString("¥" + model.getAmount(), "¥", mContext.getResources().getDimensionPixelSize(R.dimen.wm_sp_px30)));
                tv_coupon_type.setVisibility(View.VISIBLE);
                tv_coupon_count.setVisibility(View.VISIBLE);
                iv_vip.setVisibility(View.GONE);
            }
            // For type "3" this is the only place the badge is set: hidden on page 3, shown
            // elsewhere. Other types stay hidden.
            if (mPage == 3 && "3".equals(model.getCouponType())) {
                iv_vip.setVisibility(View.GONE);
            } else if ("3".equals(model.getCouponType())) {
                iv_vip.setVisibility(View.VISIBLE);
            } else {
                iv_vip.setVisibility(View.GONE);
            }
            // The tip icon shows only for type "3" on page 1.
            iv_coupon_tip.setVisibility(mPage == 1 && "3".equals(model.getCouponType()) ? View.VISIBLE : View.GONE);
            // The count is in its selected state on every page except 2.
            tv_coupon_count.setSelected(mPage != 2);
            rl_info.setSelected(isSelect);
            tv_coupon_price.setTextColor(ContextCompat.getColor(mContext, isSelect ? R.color.getngo_162a5a : R.color.getngo_9e9e9e));
            tv_coupon_type.setTextColor(ContextCompat.getColor(mContext, isSelect ? R.color.getngo_212121 : R.color.getngo_9e9e9e));
            tv_coupon_name.setTextColor(ContextCompat.getColor(mContext, isSelect ? R.color.getngo_212121 : R.color.getngo_9e9e9e));
            tv_coupon_hint.setTextColor(ContextCompat.getColor(mContext, isSelect ? R.color.getngo_616161 : R.color.getngo_9e9e9e));
            tv_coupon_date.setTextColor(ContextCompat.getColor(mContext, isSelect ? R.color.getngo_616161 : R.color.getngo_9e9e9e));
            // This runs after the type branches, so it overrides their GONE on the count. For
            // example, a type "3" coupon on page 1 with the flag false ends up with a VISIBLE
            // count.
            if (mIsCoupon) {
                tv_coupon_count.setVisibility(View.INVISIBLE);
                iv_coupon_select.setVisibility(View.INVISIBLE);
            } else {
                tv_coupon_count.setVisibility(mPage == 3 ? View.INVISIBLE : View.VISIBLE);
                iv_coupon_select.setVisibility(mPage == 3 ? View.VISIBLE : View.INVISIBLE);
            }
            // The tick mirrors the model's select flag, though it is only visible on page 3 when
            // the flag is false.
            iv_coupon_select.setSelected(model.isSelect());
        }
    }
}
