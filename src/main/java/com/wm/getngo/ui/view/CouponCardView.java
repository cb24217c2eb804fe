/*
 * Renders one coupon or card into an inflated card layout. The five public showFor methods differ
 * only in the page constant they pass to show. show reads the status, tag type and balance from
 * the bean. setBg then styles the type label, the card background, the enabled flags and the
 * status overlay, and setViewVisibleState picks which detail, rule, expired and select controls
 * appear and what a row click does. Last, show fills the name, the explanation line and the amount
 * block. Child views are looked up once in init and rewritten by each show call, so one instance
 * can be bound to different beans in turn.
 */
package com.wm.getngo.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.view.dialog.WMCommonDialogUtil;
import com.wm.getngo.R;
import com.wm.getngo.pojo.CouponCardInfo;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.DateUtils;
import com.wm.getngo.util.StringUtils;
import com.wm.getngo.util.WMAnalyticsUtils;

import java.util.Locale;

public class CouponCardView extends LinearLayout {

    /**
     * Page modes passed to show. They decide the explanation wording, whether the amount block can
     * appear, and which controls and click handling setViewVisibleState applies.
     */
    private final int PAGE_DETAIL = 1;
    private final int PAGE_USE = 2;
    private final int PAGE_LIST = 3;
    private final int PAGE_M = 4;
    private final int PAGE_EXCHANGE_LIST = 5;
    private RelativeLayout rlCoupon, rlRoot;
    private View vNoActivate;
    private TextView tvAmount, tvName, tvType, tvExplain, tvDetail, tvExpired, tvRule, tvLeft, tvYuan, tvBalanceReminder;
    private ImageView ivSelect;
    private LinearLayout llAmount;
    private RelativeLayout rlBalanceReminder;
    /**
     * Context kept from the constructor for drawables, string resources and the rule popup.
     */
    private Context context;

    /**
     * Only the attribute-set constructors exist, so the view is created from XML; both inflate the
     * layout and bind children through init.
     */
    public CouponCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CouponCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Inflates the card layout into this LinearLayout and caches every child. All other methods
     * dereference these fields, so init must complete before any show, canNotUse or setSelected
     * call.
     */
    private void init() {
        inflate(getContext(), R.layout.view_coupon_card, this);
        rlCoupon = findViewById(R.id.rl_coupon);
        rlRoot = findViewById(R.id.rlRoot);
        llAmount = findViewById(R.id.ll_amount);
        vNoActivate = findViewById(R.id.v_no_activate);
        tvAmount = findViewById(R.id.tv_amount);
        tvName = findViewById(R.id.tv_name);
        tvType = findViewById(R.id.tv_type);
        tvExplain = findViewById(R.id.tv_explain);
        tvExpired = findViewById(R.id.tv_expired);
        tvDetail = findViewById(R.id.tv_detail);
        ivSelect = findViewById(R.id.iv_select);
        tvRule = findViewById(R.id.tvRule);
        tvLeft = findViewById(R.id.tv_left);
        tvYuan = findViewById(R.id.tv_yuan);
        rlBalanceReminder = findViewById(R.id.rl_balance_reminder);
        tvBalanceReminder = findViewById(R.id.tv_balance_reminder);

    }

    /**
     * 详情
     */
    public void showForDetail(CouponCardInfo.CardsBean cardsBean) {
        show(cardsBean, PAGE_DETAIL);
    }

    /**
     * 选择Recharge
     */
    public void showForSelect(CouponCardInfo.CardsBean cardsBean) {
        show(cardsBean, PAGE_USE);
    }

    /**
     * 我的卡券列表
     */
    public void showForList(CouponCardInfo.CardsBean cardsBean) {
        show(cardsBean, PAGE_LIST);
    }

    /**
     * 兑换中心
     */
    public void showForExchangeList(CouponCardInfo.CardsBean cardsBean) {
        show(cardsBean, PAGE_EXCHANGE_LIST);
    }

    /**
     * 充电（M卡列表）
     */
    public void showForM(CouponCardInfo.CardsBean cardsBean) {
        show(cardsBean, PAGE_M);
    }


    /**
     * Order matters here: setBg runs before setViewVisibleState and before the texts are set. The
     * explanation branch checks status 1 before the page, so a card awaiting activation shows its
     * activation deadline even on the detail page. Status 4 shows its start date only off the
     * detail page. On the detail page, any other status shows just the raw introduction. Every
     * remaining case shows the end date.
     */
    private void show(CouponCardInfo.CardsBean cardsBean, int page) {
        int appStatus = cardsBean.getAppStatus();
        int tagType = cardsBean.getTagType();
        double availableBbalance = cardsBean.getAvailableBbalance();
        // 显示
        setBg(appStatus, tagType);
        setViewVisibleState(cardsBean, page, appStatus);
        tvName.setText(cardsBean.getName());
        // The introduction gets a trailing space only when it is non-empty. For example, an
        // introduction "Weekend" gives "Weekend " followed by the formatted date text, and an
        // empty one gives the date text alone.
        String tempStr = TextUtils.isEmpty(cardsBean.getBriefIntroduction()) ? "" : cardsBean.getBriefIntroduction() + " ";
        String content;
        if (appStatus == 1) {
            content = tempStr + DateUtils.formatCouponTime(cardsBean.getEndActiveTime()) + "之前激活";
        } else if (appStatus == 4 && page != PAGE_DETAIL) {
            content = tempStr + "自" + DateUtils.formatCouponTime(cardsBean.getValidateBegin()) + "起生效";
        } else if (page == PAGE_DETAIL) {
            // Unlike the other branches, this one uses the introduction without the empty check,
            // so the text can be null or empty.
            content = cardsBean.getBriefIntroduction();
        } else {
            content = tempStr + "有效期至" + DateUtils.formatCouponTime(cardsBean.getValidateEnd());
        }
        tvExplain.setText(content);
        tvType.setText(cardsBean.getTagName());

        // 显示金额
        if (tagType == 0 && page != PAGE_DETAIL) {
            if (cardsBean.isShowBalance() && appStatus != 3) {
                llAmount.setVisibility(VISIBLE);
                tvAmount.setText(String.format(Locale.CHINA, "%.2f", availableBbalance));
                tvLeft.setText("仅剩");
                tvYuan.setText(cardsBean.getUnitStr());
            } else {
                llAmount.setVisibility(GONE);
            }
        } else if (tagType == 1 && page != PAGE_DETAIL) {
            llAmount.setVisibility(VISIBLE);
            tvAmount.setText(String.format(Locale.CHINA, "%.2f", availableBbalance));
            tvLeft.setText("余额:");
            tvYuan.setText(cardsBean.getUnitStr());
        } else {
            llAmount.setVisibility(GONE);
        }

        // The listener is replaced on every show. Each click inflates a fresh rule view and opens
        // it in a popup whose width is the wm_x390 dimension. When setViewVisibleState hides
        // tvRule, the listener stays attached but cannot be reached.
        tvRule.setOnClickListener(view -> WMCommonDialogUtil.showPopupWindow(context, initRuleView(), context.getString(R.string.wm_use_rule), (int) (getResources().getDimensionPixelSize(R.dimen.wm_x390))).show());
    }

    /**
     * 设置背景等显示风格
     */
    private void setBg(int appStatus, int tagType) {
        // Tag types 0, 1 and 2 show the type label, each with its own selector background; any
        // other value, including 3, hides the label. After this, the card background is chosen:
        // tag type 3 and tag type 2 each get their own, and every other value gets the common
        // coupon background.
        switch (tagType) {
            case 0:
                // 付费卡
                tvType.setVisibility(VISIBLE);
                tvType.setBackground(ContextCompat.getDrawable(context, R.drawable.common_selector_bg_162a5a_9e9e9e_r6_left_enabled));
                break;
            case 1:
                // 礼品卡
                tvType.setVisibility(VISIBLE);
                tvType.setBackground(ContextCompat.getDrawable(context, R.drawable.gift_card_tag_selector));
                break;
            case 2:
                // 折扣卡
                tvType.setVisibility(VISIBLE);
                tvType.setBackground(ContextCompat.getDrawable(context, R.drawable.discount_card_label_selector));
                break;
            default:
                tvType.setVisibility(GONE);
                break;

        }
        // 设置背景
        if (tagType == 3) {
            // 无忧卡背景
            rlCoupon.setBackground(ContextCompat.getDrawable(context, R.drawable.common_selector_bg_wuyou_card_enabled));
        } else if (tagType == 2) {
            // 折扣卡
            rlCoupon.setBackground(ContextCompat.getDrawable(context, R.drawable.discount_card_bg_enabled_selector));
        } else {
            // 付费卡，礼品卡
            rlCoupon.setBackground(ContextCompat.getDrawable(context,
                    R.drawable.common_selector_bg_coupon_card_enabled));
        }

        // Status 3 is the only case that disables the card container and its texts, which is the
        // state the selector backgrounds chosen above can respond to. Statuses 1, 4 and 5 also
        // show the overlay view, each with its own drawable. Status 2 and unknown values hide the
        // overlay.
        switch (appStatus) {
            case 1:
                // 待激活
                rlCoupon.setEnabled(true);
                tvType.setEnabled(true);
                tvName.setEnabled(true);
                tvExplain.setEnabled(true);
                tvAmount.setEnabled(true);
                tvYuan.setEnabled(true);
                tvLeft.setEnabled(true);
                vNoActivate.setVisibility(VISIBLE);
                vNoActivate.setBackground(ContextCompat.getDrawable(context, R.drawable.coupon_bg_no_activate));
                break;
            case 2:
                // 未使用
                rlCoupon.setEnabled(true);
                tvType.setEnabled(true);
                tvName.setEnabled(true);
                tvExplain.setEnabled(true);
                tvAmount.setEnabled(true);
                tvYuan.setEnabled(true);
                tvLeft.setEnabled(true);
                vNoActivate.setVisibility(GONE);
                break;
            case 3:
                // 已使用
                rlCoupon.setEnabled(false);
                tvType.setEnabled(false);
                tvName.setEnabled(false);
                tvExplain.setEnabled(false);
                tvAmount.setEnabled(false);
                tvYuan.setEnabled(false);
                tvLeft.setEnabled(false);
                vNoActivate.setVisibility(GONE);
                break;
            case 4:
                // 待生效
                rlCoupon.setEnabled(true);
                tvType.setEnabled(true);
                tvName.setEnabled(true);
                tvExplain.setEnabled(true);
                tvAmount.setEnabled(true);
                tvYuan.setEnabled(true);
                tvLeft.setEnabled(true);
                vNoActivate.setVisibility(VISIBLE);
                vNoActivate.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_pending_effective));
                break;
            case 5:
                // 冻结
                rlCoupon.setEnabled(true);
                tvType.setEnabled(true);
                tvName.setEnabled(true);
                tvExplain.setEnabled(true);
                tvAmount.setEnabled(true);
                tvYuan.setEnabled(true);
                tvLeft.setEnabled(true);
                vNoActivate.setVisibility(VISIBLE);
                vNoActivate.setBackground(ContextCompat.getDrawable(context, R.drawable.coupon_bg_frozen));
                break;
            default:
                rlCoupon.setEnabled(true);
                tvType.setEnabled(true);
                tvName.setEnabled(true);
                tvExplain.setEnabled(true);
                tvAmount.setEnabled(true);
                tvYuan.setEnabled(true);
                tvLeft.setEnabled(true);
                vNoActivate.setVisibility(GONE);
                break;
        }
    }

    /**
     * Only the detail, use, M-card and list pages have cases. On the exchange-list page these
     * controls keep whatever state the layout or an earlier bind left them in.
     */
    private void setViewVisibleState(CouponCardInfo.CardsBean cardsBean, int page, int appStatus) {
        switch (page) {
            case PAGE_DETAIL:
                tvDetail.setVisibility(GONE);
                tvRule.setVisibility(GONE);
                ivSelect.setVisibility(GONE);
                tvExpired.setVisibility(GONE);
                break;
            case PAGE_USE:
                tvDetail.setVisibility(GONE);
                tvExpired.setVisibility(GONE);
                tvRule.setVisibility(GONE);
                // The root height depends on whether a limit-amount message exists: the dp_150
                // dimension with the reminder strip shown, or the dp_124 default with it hidden.
                // Both branches write the height back, so a reused view does not keep the other
                // height.
                ViewGroup.LayoutParams layoutParams = rlRoot.getLayoutParams();
                if (!StringUtils.isEmpty(cardsBean.getLimitAmountToast())) {
                    layoutParams.height = getResources().getDimensionPixelSize(R.dimen.dp_150);
                    rlRoot.setLayoutParams(layoutParams);
                    rlBalanceReminder.setVisibility(View.VISIBLE);
                    tvBalanceReminder.setText(cardsBean.getLimitAmountToast());
                } else {
                    rlBalanceReminder.setVisibility(View.GONE);
                    // 默认高度显示
                    layoutParams.height = getResources().getDimensionPixelSize(R.dimen.dp_124);
                    rlRoot.setLayoutParams(layoutParams);
                }
                // Only status 2 cards show the select icon, and its selected state mirrors the
                // bean's flag. Every other status hides the icon.
                if (appStatus == 2) {
                    ivSelect.setVisibility(VISIBLE);
                    if (cardsBean.isSelect()) {
                        ivSelect.setSelected(true);
                    } else {
                        ivSelect.setSelected(false);
                    }
                } else {
                    ivSelect.setVisibility(GONE);
                }
                break;
            // M-card and list pages share this handling. The page is checked again inside the
            // click lambda to choose the analytics event id.
            case PAGE_M:
            case PAGE_LIST:
                // 卡券
                ivSelect.setVisibility(GONE);
                // Status 3 rows lose their click handler and show the expired marker instead of
                // the detail or rule controls.
                if (appStatus == 3) {
                    // 已使用/已失效/失效
                    rlRoot.setOnClickListener(null);
                    tvDetail.setVisibility(GONE);
                    tvExpired.setVisibility(View.VISIBLE);
                    tvRule.setVisibility(GONE);
                } else {
                    ivSelect.setVisibility(GONE);
                    // Tag types other than 3 show the detail link. A row click logs the page's
                    // event and routes to the card detail screen with the card id. Tag type 3
                    // instead clears the row click and shows the rule link.
                    if (cardsBean.getTagType() != 3) {
                        tvDetail.setVisibility(View.VISIBLE);
                        tvRule.setVisibility(GONE);
                        rlRoot.setOnClickListener(view -> {
                            WMAnalyticsUtils.onEvent(page == PAGE_M ? "3019003" : "3020004");
                            ARouter.getInstance().build("/getngo/CardDetailActivity").withString("cardId", cardsBean.getId()).navigation();
                        });
                    } else {
                        rlRoot.setOnClickListener(null);
                        tvDetail.setVisibility(GONE);
                        tvRule.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    /**
     * Replaces the overlay that setBg set with a translucent dim drawable. It must be called after
     * show, because the next show sets the overlay again from the status.
     */
    public void canNotUse() {
        vNoActivate.setVisibility(VISIBLE);
        vNoActivate.setBackground(ContextCompat.getDrawable(context, R.drawable.rect_color_000000_apha_25_corner_8_dp));
    }

    /**
     * Overrides View.setSelected without calling super, so it toggles only the select icon and
     * leaves this view's own selected state unchanged.
     */
    @Override
    public void setSelected(boolean isSelected) {
        ivSelect.setSelected(isSelected);
    }

    /**
     * Inflates a new parentless view for each popup. The configured coupon rule replaces the
     * layout's text only when that rule is non-empty; otherwise the layout's own text stays.
     */
    private View initRuleView() { //优惠规则
        View view = LayoutInflater.from(context).inflate(R.layout.common_view_use_rule, null);
        if (!TextUtils.isEmpty(DataUtil.getConfigInfo().getCouponRule())) {
            ((TextView) view.findViewById(R.id.tv_content)).setText(DataUtil.getConfigInfo().getCouponRule());
        }
        return view;
    }


}
