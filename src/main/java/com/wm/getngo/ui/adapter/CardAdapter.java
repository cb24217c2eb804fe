/*
 * Binds coupon cards into a CouponCardView in one of two modes fixed at construction. In selection
 * mode, tapping a usable card makes it the only selected card and announces it over EventBus. In
 * display mode, the from value picks which CouponCardView rendering to use. The from constructor
 * forces selection mode off, so from only matters in display mode.
 */
package com.wm.getngo.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wm.getngo.R;
import com.wm.getngo.pojo.CouponCardInfo;
import com.wm.getngo.pojo.event.CouponCardSelectEvent;
import com.wm.getngo.ui.view.CouponCardView;
import com.wm.getngo.util.WMAnalyticsUtils;

import org.greenrobot.eventbus.EventBus;

public class CardAdapter extends BaseQuickAdapter<CouponCardInfo.CardsBean, BaseViewHolder> {

    /**
     * Set once by the constructors; the no-argument and from constructors both leave it false.
     */
    private boolean isSelected;
    /**
     * Defaults to 0; any value other than 1, 2 or 3 (including 0) means no show method is called
     * for the row.
     */
    private int from;

    public CardAdapter() {
        this(false);
    }

    public CardAdapter(int from) {
        this(false);
        this.from = from;
    }

    public CardAdapter(boolean isSelected) {
        super(R.layout.item_coupon_card);
        this.isSelected = isSelected;
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponCardInfo.CardsBean item) {
        CouponCardView card_view = helper.getView(R.id.cardView);
        if (isSelected) {
            card_view.showForSelect(item);
            // A card greyed out as unusable must have app status 2 and not be usable; other
            // statuses keep the plain showForSelect look.
            if (!item.isUsable() && item.getAppStatus() == 2) {
                card_view.canNotUse();
            }
            // The listener is replaced on every bind, so it always captures the item currently
            // bound to this row.
            helper.itemView.setOnClickListener(v -> {
                if (item.getAppStatus() == 2 && item.isUsable()) {
                    WMAnalyticsUtils.onEvent("03024006");
                    // Clearing every bean before marking this one keeps at most one card selected,
                    // and notifyDataSetChanged rebinds all rows so they show that. Taps on
                    // unusable cards, or on cards with a status other than 2, do nothing.
                    for (CouponCardInfo.CardsBean bean : getData()) {
                        bean.setSelect(false);
                    }
                    item.setSelect(true);
                    EventBus.getDefault().post(new CouponCardSelectEvent(item, null, true, false));
                    notifyDataSetChanged();
                }
            });
        } else {
            switch (from) {
                case 1:
                    card_view.showForM(item);
                    break;
                case 2:
                    card_view.showForList(item);
                    break;
                case 3:
                    card_view.showForExchangeList(item);
                    break;
            }
        }
    }
}
