/*
 * Fills the shared coupon row layout for CouponsBean items, whose coupon type is an int compared
 * against the TYPE constants. Page 100 behaves like page 3 for highlighting, the tick and the VIP
 * badge. On page 100 the row also shows an occupied banner for unusable coupons and lets a tap
 * select a single coupon. Trailing zero decimals are trimmed from the amount before it is written
 * into the price. Later visibility settings override earlier ones, so the order of steps decides
 * the final look.
 */
package com.wm.getngo.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.wm.getngo.R;
import com.wm.getngo.pojo.CouponCardInfo;
import com.wm.getngo.pojo.event.CouponCardSelectEvent;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;
import com.wm.getngo.util.DateUtils;
import com.wm.getngo.util.SpanUtils;
import com.wm.getngo.util.StringUtils;
import com.wm.getngo.util.WMAnalyticsUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description:我的优惠券适配器2
 */
public class CouponAdapter2 extends WMBaseAdapter<CouponCardInfo.CouponsBean> {
    /**
     * Defaults to 1; 2, 3 and 100 are tested below, and any other value behaves like 1.
     */
    private int mPage = 1;// 来自哪个页面
    /**
     * When true, hides the count and the select tick on every page.
     */
    private Boolean mIsCoupon = false;// 是否是优惠券

    /**
     * Types 1 and 2, like any type not matched below, take the final branch, which writes a ¥
     * amount.
     */
    private final int TYPE_ONE = 1; //现金券
    private final int TYPE_TWO = 2; //优惠券
    private final int TYPE_THREE = 3; //体验券
    private final int TYPE_DISCOUNT = 4; //折扣券
    private final int TYPE_DRIVE = -10; //EVCOS的优惠券

    public void setPage(int page) {
        mPage = page;
    }

    public void setCoupon(Boolean isCoupon) {
        mIsCoupon = isCoupon;
    }

    public CouponAdapter2() {
        super(R.layout.common_item_coupon);
    }

    public CouponAdapter2(List<CouponCardInfo.CouponsBean> data) {
        super(R.layout.common_item_coupon, data);
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, CouponCardInfo.CouponsBean model) {
        Context context = baseViewHolder.itemView.getContext();
        RelativeLayout rl_root = baseViewHolder.getView(R.id.rl_root);
        RelativeLayout rl_can_not_use = baseViewHolder.getView(R.id.rl_can_not_use);
        RelativeLayout rl_info = (RelativeLayout) baseViewHolder.getView(R.id.rl_info);
        TextView tv_can_not_use = baseViewHolder.getView(R.id.tv_can_not_use);
        TextView tv_coupon_price = (TextView) baseViewHolder.getView(R.id.tv_coupon_price);
        TextView tv_coupon_type = (TextView) baseViewHolder.getView(R.id.tv_coupon_type);
        TextView tv_coupon_name = (TextView) baseViewHolder.getView(R.id.tv_coupon_name);
        TextView tv_coupon_hint = (TextView) baseViewHolder.getView(R.id.tv_coupon_hint);
        TextView tv_coupon_date = (TextView) baseViewHolder.getView(R.id.tv_coupon_date);
        TextView tv_coupon_count = (TextView) baseViewHolder.getView(R.id.tv_coupon_count);
        ImageView iv_coupon_tip = (ImageView) baseViewHolder.getView(R.id.iv_coupon_tip);
        ImageView iv_vip = (ImageView) baseViewHolder.getView(R.id.iv_vip);
        ImageView iv_coupon_select = (ImageView) baseViewHolder.getView(R.id.iv_coupon_select);
        baseViewHolder.addOnClickListener(R.id.iv_coupon_tip);
        if (model != null) {
            boolean isSelect;
            // On pages 3 and 100 the row is highlighted only when the coupon is usable; on page 2
            // it is always grey; elsewhere it is always highlighted.
            if ((mPage == 3 || mPage == 100) && model.isUsable()) {
                isSelect = true;
            } else if ((mPage == 3 || mPage == 100) && !model.isUsable()) {
                isSelect = false;
            } else if (mPage == 2 || mPage == 2) {
                isSelect = false;
            } else {
                isSelect = true;
            }
            ViewGroup.LayoutParams lp = rl_root.getLayoutParams();
            // The occupied banner needs all three conditions: the row is grey, the page is 100,
            // and the model has a non-empty toast.
            if (!isSelect && mPage == 100 && !StringUtils.isEmpty(model.getOccupyToast())) {//展示占用的文案
                rl_root.setLayoutParams(lp);
                rl_can_not_use.setVisibility(View.VISIBLE);
                tv_can_not_use.setText(model.getOccupyToast());
            } else {
                rl_root.setLayoutParams(lp);
                // Hiding the banner in every other case clears it from a recycled row that showed
                // it earlier.
                rl_can_not_use.setVisibility(View.GONE);
            }

            tv_coupon_name.setText(model.getName());
            tv_coupon_hint.setText(model.getDescription());
            tv_coupon_price.setWidth((int) (tv_coupon_price.getPaint().measureText("四字宽度")));
            tv_coupon_date.setText("有效期：" + DateUtils.formatCouponTime(String.valueOf(model.getValidityStart())) + "-" + DateUtils.formatCouponTime(String.valueOf(model.getValidityEnd())));
            // Strips a trailing zero fraction so whole amounts read cleanly; for example 20.0
            // becomes "20", while 9.5 stays "9.5".
            String amount = String.valueOf(model.getAmount());
            if (amount.endsWith(".0")) {
                amount = String.valueOf(model.getAmount()).replace(".0", "");
            } else if (amount.endsWith(".00")) {
                amount = String.valueOf(model.getAmount()).replace(".00", "");
            }
            // Type 3 shows validity days followed by 天 and hides the type and count; its VIP badge
            // is set further down.
            if (TYPE_THREE == model.getCouponType()) {// 体验金
                tv_coupon_type.setVisibility(View.GONE);
                tv_coupon_count.setVisibility(View.GONE);
                tv_coupon_price.setText(SpanUtils.convertStringToSpannableString(model.getValidityDays() + "天", "天", mContext.getResources().getDimensionPixelSize(R.dimen.wm_sp_px40)));
            } else if (TYPE_DISCOUNT == model.getCouponType()) {
                tv_coupon_type.setText(model.getType());
                tv_coupon_count.setText(model.formatCouponNum());
                tv_coupon_price.setText(SpanUtils.convertStringToSpannableString(amount + "折", "折", mContext.getResources().getDimensionPixelSize(R.dimen.sp_16)));
                tv_coupon_type.setVisibility(View.VISIBLE);
                tv_coupon_count.setVisibility(View.VISIBLE);
                iv_vip.setVisibility(View.GONE);
            } else if (TYPE_DRIVE == model.getCouponType()) {// EVCOS优惠券
                tv_coupon_type.setText("小时");
                tv_coupon_count.setText(model.formatCouponNum());
                tv_coupon_price.setText("72");
                tv_coupon_type.setVisibility(View.VISIBLE);
                tv_coupon_count.setVisibility(View.VISIBLE);
                iv_vip.setVisibility(View.GONE);
            } else {// 普通优惠券及其他
                tv_coupon_type.setText(model.getType());
                tv_coupon_count.setText(model.formatCouponNum());
                tv_coupon_price.setText(SpanUtils.convertStringToSpannableString("¥" + amount, "¥", mContext.getResources().getDimensionPixelSize(R.dimen.wm_sp_px30)));
                tv_coupon_type.setVisibility(View.VISIBLE);
                tv_coupon_count.setVisibility(View.VISIBLE);
                iv_vip.setVisibility(View.GONE);
            }
            // Type 3 gets its badge only here: hidden on pages 3 and 100, shown on all others.
            if ((mPage == 3 || mPage == 100) && TYPE_THREE == model.getCouponType()) {
                iv_vip.setVisibility(View.GONE);
            } else if (TYPE_THREE == model.getCouponType()) {
                iv_vip.setVisibility(View.VISIBLE);
            } else {
                iv_vip.setVisibility(View.GONE);
            }
            iv_coupon_tip.setVisibility(mPage == 1 && TYPE_THREE == model.getCouponType() ? View.VISIBLE : View.GONE);
            tv_coupon_count.setSelected(mPage != 2);
            rl_info.setSelected(isSelect);
            tv_coupon_price.setTextColor(ContextCompat.getColor(mContext, isSelect ? R.color.getngo_162a5a : R.color.getngo_9e9e9e));
            tv_coupon_type.setTextColor(ContextCompat.getColor(mContext, isSelect ? R.color.getngo_212121 : R.color.getngo_9e9e9e));
            tv_coupon_name.setTextColor(ContextCompat.getColor(mContext, isSelect ? R.color.getngo_212121 : R.color.getngo_9e9e9e));
            tv_coupon_hint.setTextColor(ContextCompat.getColor(mContext, isSelect ? R.color.getngo_616161 : R.color.getngo_9e9e9e));
            tv_coupon_date.setTextColor(ContextCompat.getColor(mContext, isSelect ? R.color.getngo_616161 : R.color.getngo_9e9e9e));
            if (mIsCoupon) {
                tv_coupon_count.setVisibility(View.INVISIBLE);
                iv_coupon_select.setVisibility(View.INVISIBLE);
            } else {
                // Pages 3 and 100 swap the count for the select tick; all other pages show the
                // count and hide the tick.
                tv_coupon_count.setVisibility(mPage == 3 || mPage == 100 ? View.INVISIBLE : View.VISIBLE);
                iv_coupon_select.setVisibility(mPage == 3 || mPage == 100 ? View.VISIBLE : View.INVISIBLE);
            }
            iv_coupon_select.setSelected(model.isSelect());
            // The tap listener is attached only on page 100. It always logs the event, but only a
            // usable coupon clears every select flag and marks the coupon at the bound position.
            // It then posts the model as the coupon half of the selection event and rebinds all
            // rows.
            if (mPage == 100) {
                baseViewHolder.itemView.setOnClickListener(view -> {
                    //统计点击
                    WMAnalyticsUtils.onEvent("03024008");
                    if (getData().get(position).isUsable()) {
                        for (CouponCardInfo.CouponsBean bean : getData()) {
                            bean.setSelect(false);
                        }
                        getData().get(position).setSelect(true);
                        EventBus.getDefault().post(new CouponCardSelectEvent(null, model, false, false));
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }
}
