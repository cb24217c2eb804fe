/*
 * Drives an invoice request form: electronic or paper delivery, company or personal title, and for
 * paper a postage payment. httpGetData starts four loads: the electronic quota, which can hide the
 * electronic option; the postage, followed by balance-pay eligibility; the user's last invoice
 * details for prefill; and region picker data on a background thread. Field edits and type or
 * title toggles re-run the three check methods to style the commit button, and commit validates
 * again, confirms and calls httpApplyInvoice. Paper requests then pay postage through goPay and
 * end in the pay-result callbacks, while electronic ones open the success screen directly. Typing
 * a company title fills a drop-down of matching enterprises.
 */
package com.wm.getngo.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.view.dialog.CommonDialogUtil;
import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.pojo.AccountAmountInfo;
import com.wm.getngo.pojo.InvoiceInfo;
import com.wm.getngo.pojo.InvoiceTitle;
import com.wm.getngo.pojo.SelectCityInfo;
import com.wm.getngo.pojo.UserInvoiceInfo;
import com.wm.getngo.pojo.UserInvoiceResultInfo;
import com.wm.getngo.ui.base.BaseNewPayActivity;
import com.wm.getngo.ui.view.InvoiceTitlePopupWindow;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.ui.view.XEditText;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.KeyBoardUtils;
import com.wm.getngo.util.LogUtil;
import com.wm.getngo.util.RxUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：发票信息界面
 */
@Route(path = "/getngo/InvoiceInfoActivity")
public class InvoiceInfoActivity extends BaseNewPayActivity implements View.OnClickListener, XEditText.OnXTextChangeListener, KeyBoardUtils.OnSoftKeyboardChangeListener {

    /** 类型 */
    @Autowired(name = "type")
    int mType;
    /** 开票金额 */
    @Autowired(name = "price")
    float mPriceSum = 0;
    /** 购票 */
    @Autowired(name = "charge")
    String mChargeValues;
    /**
     * Order ids from the "id" extra, sent unchanged together with mOrderNoes to applyInvoice; null
     * when the extra is missing.
     */
    @Autowired(name = "id")
    String mOrderIds;
    /**
     * Order numbers from the "number" extra, passed as the argument right after mOrderIds in
     * applyInvoice.
     */
    @Autowired(name = "number")
    String mOrderNoes;
    /** 选择的开票类型：电子 or 纸质 */
    private TextView tvEInvoice, tvPaperInvoice;
    /** 开票方式：企业 or 个人 */
    private TextView tvCompany, tvPerson;
    /** 税号容器 */
    private LinearLayout llTaxNum;
    /** 纸质发票开票信息容器 */
    private LinearLayout llPagerReceiving;
    /** 支付方式布局 */
    private LinearLayout llPay;
    /** 开票金额 */
    private TextView tvInvoicePrice;
    /** 不开票布局 */
    private RelativeLayout rlNoInvoice;
    /** 不开票文本 */
    private TextView tvNoInvoice;
    /** 地区 */
    private TextView tvArea;
    /** 运费 */
    private TextView tvExpressPrice;
    /** 纸质发票信息的收件人填写框 */
    private XEditText etReceivingPerson;
    /** 发票抬头 */
    private XEditText etInvoiceTitle;
    /** 税号 */
    private XEditText etTaxNum;
    /** 纸质发票信息地址填写框 */
    private XEditText etAddressDetail;
    /** 纸质发票信息联系方式填写框 */
    private XEditText etReceivingNum;
    /** 纸质发票信息的邮箱地址 */
    private XEditText etEmail;
    /** 电子发票信息的邮箱地址 */
    private XEditText etEEmail;
    /** 税号标签  4个字长度 */
    private TextView tvDutyParagraph;
    /** 发票领取人 4个字长度 */
    private TextView tvReceivingPerson;
    /** 提交按钮 */
    private TextView tvCommit;
    /** 余额支付 */
    private TextView tvBalance;
    /** 微信支付 */
    private TextView tvWechat;
    /** 支付宝支付 */
    private TextView tvAlipay;
    /** 电子发票领取信息容器 */
    private LinearLayout llEReceiving;
    /** 公司抬头 */
    private String mCompanyTitleStr;
    /** 个人抬头 */
    private String mPersonTitleStr;
    // 是否不支持电子发票
    private boolean isNoEInvoice;
    // 输入框是否修改了内容 是否弹框询问
    private boolean isChanged;
    /** 标题提示listview布局 */
    private InvoiceTitlePopupWindow mInvoiceTitlePop;
    /** 软键盘显示时撑开的占位控件 */
    private View mRecView;
    /** 全局滚动控件 */
    private ScrollView mScrollView;
    /** 软键盘高度 */
    private int mSoftKeyboardHeight;
    /** 软键盘监听事件 */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;
    /** mRecView的布局参数 */
    private LinearLayout.LayoutParams mRecLayoutParams;
    // 运费
    private float mDefaultPostage = 10;
    /** 省市区 */
    private ArrayList<SelectCityInfo> mOptions1Items = new ArrayList<>();
    /**
     * City names per province, index-aligned with mOptions1Items so the picker's option1 and
     * option2 pick matching entries; filled by initJsonData.
     */
    private ArrayList<ArrayList<String>> mOptions2Items = new ArrayList<>();
    /**
     * Area names per city per province. A city without areas holds one empty string, so every
     * option2 index has at least one option3 entry.
     */
    private ArrayList<ArrayList<ArrayList<String>>> mOptions3Items = new ArrayList<>();
    /** 自动搜索发票抬头 */
    private List<InvoiceTitle.EnterprisesBean> mTitlesList = new ArrayList<>();
    /** 输入时是否搜索抬头，从列表选中后填写时不搜索 */
    private boolean isSearchTitles = true;
    /**
     * The current title search, kept so the next getInvoiceTitles call can dispose it.
     */
    Disposable mInvoiceTitleDisposable;

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initTitle() {
        // The activity itself is the left-button listener; onClick's iv_title_left case routes to
        // onBackPressed and its unsaved-change prompt.
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.wm_invoice_info));
        titleBar.setOnClickLeftListener(this);
    }

    /**
     * Sets electronic delivery and a company title as defaults; the quota reply and
     * initUserInvoiceInfo may replace them once the requests from httpGetData answer.
     */
    @Override
    protected void initView() {
        tvEInvoice = findViewById(R.id.tv_e_invoice);
        tvPaperInvoice = findViewById(R.id.tv_paper_invoice);
        tvCompany = findViewById(R.id.tv_company);
        tvPerson = findViewById(R.id.tv_personal);
        tvInvoicePrice = findViewById(R.id.tv_invoice_price);
        tvNoInvoice = findViewById(R.id.tv_no_invoice);
        tvArea = findViewById(R.id.tv_area);
        tvExpressPrice = findViewById(R.id.tv_express_price);
        tvDutyParagraph = findViewById(R.id.tv_tax_num);
        tvReceivingPerson = findViewById(R.id.tv_receiving_person);
        tvBalance = findViewById(R.id.tv_balance);
        tvWechat = findViewById(R.id.tv_wechat);
        tvAlipay = findViewById(R.id.tv_alipay);
        tvCommit = findViewById(R.id.tv_commit);
        etInvoiceTitle = findViewById(R.id.et_invoice_title);
        etTaxNum = findViewById(R.id.et_tax_num);
        etReceivingPerson = findViewById(R.id.et_receiving_person);
        etAddressDetail = findViewById(R.id.et_address_detail);
        etReceivingNum = findViewById(R.id.et_contact_num);
        etEmail = findViewById(R.id.et_email);
        etEEmail = findViewById(R.id.et_e_email);

        // Every field reports edits to afterTextChanged, which recomputes the commit button state
        // from the three checks.
        etInvoiceTitle.setOnXTextChangeListener(this);
        etTaxNum.setOnXTextChangeListener(this);
        etReceivingPerson.setOnXTextChangeListener(this);
        etAddressDetail.setOnXTextChangeListener(this);
        etReceivingNum.setOnXTextChangeListener(this);
        etEmail.setOnXTextChangeListener(this);
        etEEmail.setOnXTextChangeListener(this);

        // Clicks on a field only set isChanged, so a tap alone is enough for onBackPressed to ask
        // before leaving.
        etInvoiceTitle.setOnClickListener(this);
        etTaxNum.setOnClickListener(this);
        etReceivingPerson.setOnClickListener(this);
        etAddressDetail.setOnClickListener(this);
        etReceivingNum.setOnClickListener(this);
        etEmail.setOnClickListener(this);
        etEEmail.setOnClickListener(this);

        rlNoInvoice = findViewById(R.id.rl_no_invoice);
        llTaxNum = findViewById(R.id.ll_tax_num);
        llPagerReceiving = findViewById(R.id.ll_pager_receiving);
        llEReceiving = findViewById(R.id.ll_e_receiving);
        llPay = findViewById(R.id.ll_pay);

        tvEInvoice.setOnClickListener(this);
        tvPaperInvoice.setOnClickListener(this);
        tvNoInvoice.setOnClickListener(this);
        tvCompany.setOnClickListener(this);
        tvPerson.setOnClickListener(this);
        tvBalance.setOnClickListener(this);
        tvWechat.setOnClickListener(this);
        tvAlipay.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
        tvArea.setOnClickListener(this);

        // Both labels take the measured width of a four-character sample, so the label column
        // lines up whatever text each label holds.
        tvDutyParagraph.setWidth((int) tvDutyParagraph.getPaint().measureText("四字长度"));
        tvReceivingPerson.setWidth((int) tvReceivingPerson.getPaint().measureText("四字长度"));
        tvEInvoice.setSelected(true);
        tvCompany.setSelected(true);
        // Commit starts unselected; initReceivingLayout below recomputes it from the checks.
        tvCommit.setSelected(false);
        // The price only feeds this label; it is not among the applyInvoice arguments.
        tvInvoicePrice.setText(String.format(getString(R.string.wm_yuan_float), mPriceSum));
        // Electronic was just selected, so this passes false: the paper and payment sections are
        // hidden and the e-mail section is shown.
        initReceivingLayout(!tvEInvoice.isSelected());
        // Shows the default 10 until httpQueryInvoicePostage replaces mDefaultPostage and this
        // label.
        tvExpressPrice.setText(String.format(getString(R.string.wm_postage_yuan_float), mDefaultPostage));
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);

        // The watcher and focus listener set up here read mScrollView, which initKeyboard assigns
        // next; they run only on later input and scroll only while mSoftKeyboardHeight is above 0.
        initEtChange();
        initKeyboard();
    }

    /** 软键盘显示监听 */
    private void initKeyboard() {
        // 开始监听
        mOnGlobalLayoutListener = KeyBoardUtils.observeSoftKeyboard(this, this);
        // Spacer whose height onSoftKeyBoardChange sets to a third of the keyboard height, giving
        // the scroll view room to lift the fields.
        mRecView = findViewById(R.id.rec_view);
        mScrollView = findViewById(R.id.scrollView);
        // The cast requires the spacer's parent to be a LinearLayout; this one params object is
        // changed and re-applied on each keyboard change.
        mRecLayoutParams = (LinearLayout.LayoutParams) mRecView.getLayoutParams();
    }

    /** 初始化输入监听 自动匹配发票抬头 */
    private void initEtChange() {
        etInvoiceTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Suggestions are searched only while the company title is selected; personal
                // titles get none.
                if (!tvCompany.isSelected()) {
                    return;
                }
                // Lifts the form by the same third of the keyboard height used for the spacer,
                // e.g. 300 px for a 900 px keyboard.
                if (mSoftKeyboardHeight > 0) {
                    mScrollView.smoothScrollTo(0, mSoftKeyboardHeight / 3);
                }

                // An emptied field closes any open suggestion list and starts no search.
                if (TextUtils.isEmpty(etInvoiceTitle.getText())) {
                    if (mInvoiceTitlePop != null) {
                        mInvoiceTitlePop.dismiss();
                    }
                    return;
                }

                String titleStr = etInvoiceTitle.getText().toString().trim();
                // Picking a suggestion clears isSearchTitles before filling in the name; that one
                // change skips the search and resets the flag, so later typing searches again.
                if (isSearchTitles) {
                    getInvoiceTitles(titleStr);
                } else {
                    isSearchTitles = true;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etInvoiceTitle.setOnFocusListener(new XEditText.OnFocusListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                // Gaining focus repeats the keyboard scroll; losing it closes the suggestion list.
                if (hasFocus) {
                    if (mSoftKeyboardHeight > 0) {
                        mScrollView.smoothScrollTo(0, mSoftKeyboardHeight / 3);
                    }
                }

                if (!hasFocus) {
                    if (mInvoiceTitlePop != null) {
                        mInvoiceTitlePop.dismiss();
                    }
                }
            }
        });
    }

    /** 根据数据显示下方标题列表 */
    public void showTitlesPop() {
        // A null or empty result shows nothing.
        if (mTitlesList == null || mTitlesList.size() < 1) {
            return;
        }
        // One popup is created on the first non-empty result and reused afterwards, with later
        // results swapped in through refreshDatas.
        if (mInvoiceTitlePop == null) {
            // 第一次，创建
            mInvoiceTitlePop = new InvoiceTitlePopupWindow(this, etInvoiceTitle.getLeft(), mTitlesList);
        } else {
            mInvoiceTitlePop.refreshDatas(mTitlesList);
        }
        // 选中事件
        mInvoiceTitlePop.setOnItemClickListener(new InvoiceTitlePopupWindow.OnInvoiceItemClickListener() {
            @Override
            public void onInvoiceItemClick(InvoiceTitle.EnterprisesBean data) {
                // Stops the search that the following setText would otherwise start; the tax
                // number is then filled from the chosen entry's credit code.
                isSearchTitles = false;
                etInvoiceTitle.setText(data.getName());
                // 设置税号
                etTaxNum.setText(data.getCreditCode());
                // Puts the caret after the filled-in name.
                etInvoiceTitle.setSelection(data.getName().length());
            }
        });
        mInvoiceTitlePop.showAsDropDown(etInvoiceTitle);
    }

    /* 获取发票抬头 */
    public void getInvoiceTitles(String str) {
        // Disposing the earlier search keeps a slower reply for older text from replacing the list
        // after newer input.
        if (mInvoiceTitleDisposable != null) {
            mInvoiceTitleDisposable.dispose();
        }
        addSubscribe(mInvoiceTitleDisposable = Api.getInstance2().invoiceTitleSearch(str)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<InvoiceTitle>(this) {
                    @Override
                    public void onNext(InvoiceTitle data) {
                        if (data == null) {
                            return;
                        }
                        // Each reply replaces the whole suggestion list.
                        mTitlesList = data.getEnterprises();
                        showTitlesPop();
                    }
                })
        );
    }

    /**
     * 描述：检测开票方式，true：可填写信息 false：不可填写信息
     */
    private boolean checkInvoiceType() {
        // True when the no-invoice row is hidden and electronic quota remains, or when the paper
        // option is not GONE. After a zero quota the row shows and isNoEInvoice is true, so the
        // result then rests only on paper's visibility.
        return (rlNoInvoice.getVisibility() != View.VISIBLE && !isNoEInvoice) || tvPaperInvoice.getVisibility() != View.GONE;
    }

    /**
     * 描述：检测发票信息，如果都填写了则true
     */
    private boolean checkInvoiceInfo() {
        // Company needs both a title and a tax number, personal needs only the title, and with
        // neither selected the check fails.
        if (tvCompany.isSelected()) {
            return !TextUtils.isEmpty(etInvoiceTitle.getText().toString().trim()) &&
                    !TextUtils.isEmpty(etTaxNum.getText().toString().trim());
        } else if (tvPerson.isSelected()) {
            return !TextUtils.isEmpty(etInvoiceTitle.getText().toString().trim());
        }
        return false;
    }

    /**
     * 描述：发票领取方式信息检测，true：填写完毕 false：有未填写
     */
    private boolean checkReceivingTypeInfo() {
        // Electronic needs only its e-mail. Paper needs the person, area, address and phone, and
        // the area must differ from the select-area prompt text; the paper e-mail field is
        // optional.
        if (tvEInvoice.isSelected()) {
            return !TextUtils.isEmpty(etEEmail.getText().toString().trim());
        } else if (tvPaperInvoice.isSelected()) {
            return !(TextUtils.isEmpty(etReceivingPerson.getText().toString().trim()) ||
                    TextUtils.isEmpty(tvArea.getText().toString().trim()) ||
                    getString(R.string.wm_select_area_info).equals(tvArea.getText().toString().trim()) ||
                    TextUtils.isEmpty(etAddressDetail.getText().toString().trim()) ||
                    TextUtils.isEmpty(etReceivingNum.getText().toString().trim()));
        }
        // Reached when neither type is selected, e.g. after the quota reply deselects electronic
        // while paper is not visible.
        return false;
    }

    @Override
    protected void httpGetData() {
        // The four loads start without waiting on one another. initUserInvoiceInfo reads
        // isNoEInvoice, which only the quota reply sets, so it can restore electronic first; a
        // later zero-quota reply then moves the selection to paper if paper is visible.
        httpQueryInvoiceLimit();
        httpQueryInvoicePostage();
        getUserInvoiceInfo();
        // Region parsing runs on a plain thread and fills the lists that showPickerView hands to
        // the picker.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initJsonData();
            }
        }).start();
    }

    /* 查询电子发票额度，无额度时隐藏电子发票并显示不开票项 */
    private void httpQueryInvoiceLimit() {
        addSubscribe(Api.getInstance2().queryInvoiceLimit()
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<InvoiceInfo>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(InvoiceInfo data) {
                        // The limit string is parsed as a float, and 0 or below means no
                        // electronic quota; any amount above 0 changes nothing here.
                        if (Float.valueOf(data.getLimit()) <= 0) {
                            // 无额度，隐藏电子发票
                            isNoEInvoice = true;
                            tvEInvoice.setVisibility(View.GONE);
                            rlNoInvoice.setVisibility(View.VISIBLE);
                            // Electronic loses its selection and paper takes over only if visible;
                            // otherwise no type stays selected and the commit checks fail.
                            if (tvEInvoice.isSelected()) {
                                tvEInvoice.setSelected(false);
                                if (tvPaperInvoice.getVisibility() == View.VISIBLE) {
                                    tvPaperInvoice.setSelected(true);
                                    // Shows the paper receiving and payment sections and
                                    // recomputes the commit state.
                                    initReceivingLayout(true);
                                }
                            }
                        }
                    }
                })
        );
    }

    /* 查询邮寄运费并显示，再根据运费获取支付信息 */
    private void httpQueryInvoicePostage() {
        addSubscribe(Api.getInstance2().queryInvoicePostage()
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<InvoiceInfo>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(InvoiceInfo data) {
                        // The server postage replaces the default and is what httpApplyInvoice
                        // sends for paper requests.
                        mDefaultPostage = Float.valueOf(data.getDefaultPostage());
                        tvExpressPrice.setText(String.format(getString(R.string.wm_postage_yuan_float), mDefaultPostage));
                        // Passes the unparsed postage string on, so the balance is checked against
                        // that amount.
                        getAccountPayAmount(data.getDefaultPostage());
                    }
                })
        );
    }

    /* 查询用户开发票信息并初始化 包括运费支付方式 */
    private void getUserInvoiceInfo() {
        addSubscribe(Api.getInstance2().queryUserInvoiceInfo(getCurrentUser().getId())
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<UserInvoiceResultInfo>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(UserInvoiceResultInfo data) {
                        // A null reply or result keeps the defaults from initView.
                        if (data == null || data.getResult() == null) {
                            return;
                        }
                        initUserInvoiceInfo(data.getResult());
                    }
                })
        );
    }

    /**
     * 描述：初始化用户发票信息
     */
    private void initUserInvoiceInfo(UserInvoiceInfo info) {
        // 1、抬头类型
        if ("1".equals(info.getInvoiceTitleType())) {
            // 企业
            tvCompany.setSelected(true);
            // Only the company memory is seeded, so switching to personal shows the default
            // personal label.
            tvPerson.setSelected(false);
            mCompanyTitleStr = info.getInvoiceTitle();
            etInvoiceTitle.setText(info.getInvoiceTitle());
            etTaxNum.setText(info.getInvoiceTaxNumber());
        } else {
            // 个人
            tvPerson.setSelected(true);
            tvCompany.setSelected(false);
            // Only the personal memory is seeded; mCompanyTitleStr stays null, so switching to
            // company shows an empty title.
            mPersonTitleStr = info.getInvoiceTitle();
            etInvoiceTitle.setText(info.getInvoiceTitle());
        }
        // The tax number row shows only for title type "1"; any other value is handled as
        // personal.
        llTaxNum.setVisibility("1".equals(info.getInvoiceTitleType()) ? View.VISIBLE : View.GONE);
        etInvoiceTitle.setSelection(info.getInvoiceTitle().length());
        // 2、发票类型
        if ("1".equals(info.getInvoiceType()) && !isNoEInvoice) {
            // 电子发票
            tvEInvoice.setSelected(true);
            // Electronic is restored only for a last invoice type of "1" while isNoEInvoice is
            // still false.
            tvPaperInvoice.setSelected(false);
            // 显示电子发票领取信息，隐藏支付方式
            initReceivingLayout(false);
            etEEmail.setText(info.getRecipientEmail());
        } else {
            // Otherwise paper is restored only if its option is visible; if not, the current
            // selection and sections are kept.
            if (tvPaperInvoice.getVisibility() == View.VISIBLE) {
                // 纸质发票
                tvPaperInvoice.setSelected(true);
                tvEInvoice.setSelected(false);
                // 显示纸质发票领取信息及支付方式
                initReceivingLayout(true);
                // 根据最近一次信息填写当前信息
                etReceivingPerson.setText(info.getRecipientName());
                // The stored area fills the area text as it is, and checkReceivingTypeInfo fails
                // if it equals the select-area prompt.
                tvArea.setText(info.getRecipientArea());
                etAddressDetail.setText(info.getRecipientAddress());
                etReceivingNum.setText(info.getRecipientTel());
                etEmail.setText(info.getRecipientEmail());
                // 3、付费方式
                resetPay();
                // The codes match getPayMethod: 0 for tvBalance, 1 for tvWechat and 2 for
                // tvAlipay. Any other value leaves no pay option selected and currentPayPos
                // unchanged.
                switch (info.getPostagePayMethod()) {
                    case 0: // 余额支付
                        // currentPayPos is inherited from BaseNewPayActivity; getPayMethod sets it
                        // again at submit.
                        currentPayPos = 0;
                        tvBalance.setSelected(true);
                        break;
                    case 1: // 微信支付
                        currentPayPos = 1;
                        tvWechat.setSelected(true);
                        break;
                    case 2: // 支付宝支付
                        currentPayPos = 2;
                        tvAlipay.setSelected(true);
                        break;
                }
            }
        }
    }

    /* 获取可支付列表并初始化 */
    private void getAccountPayAmount(String postage) {
        addSubscribe(Api.getInstance2().getAccountPayAmount(getCurrentUser().getPhone(), postage)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<AccountAmountInfo>(this) {
                    @Override
                    public void onNext(AccountAmountInfo data) {
                        // Sets the balance option from the reply; see initPayLayout.
                        initPayLayout(data);
                    }
                })
        );
    }

    /* 申请发票 纸质发票申请成功后支付运费 */
    private void httpApplyInvoice() {
        // The loading dialog is closed in onNext.
        showDialog();
        // The argument order must match Api.applyInvoice. Paper-only values come from getters that
        // return null for electronic requests, and the tax number is null for personal titles.
        // Numeric promotion in the postage ternary makes electronic send "0.0", and paper sends
        // mDefaultPostage, e.g. "10.0" before the postage reply.
        addSubscribe(Api.getInstance2().applyInvoice(
                // 开票用户
                getCurrentUser().getPhone(),
                // 申请用户
                getCurrentUser().getId(),
                // 电话
                getCurrentUser().getPhone(),
                // 类型
                String.valueOf(mType),
                // 运费，电子发票没有运费
                String.valueOf(tvEInvoice.isSelected() ? 0 : mDefaultPostage),
                // 纳税号: 单位
                getTaxNumber(),
                // 开票抬头类型： 1.单位 2.个人
                tvCompany.isSelected() ? "1" : "2",
                // 开票抬头
                etInvoiceTitle.getText().toString().trim(),
                // 是否要电子发票 1.是：电子发票 2.不是：纸质发票
                tvEInvoice.isSelected() ? "1" : "2",
                // 订单
                mOrderIds, mOrderNoes,
                // 商品
                mChargeValues,
                // 可空 纸质发票接收地
                getReceivingArea(),
                // 接收地址
                getReceivingAddress(),
                // 开票邮箱
                getEmail(),
                // 纸质发票接收人
                getReceivingPersonName(),
                // 接收人手机号
                getReceivingPersonPhone(),
                // 支付方式：0.余额支付 1.微信支付 2.支付宝支付
                getPayMethod(),
                // 扫码的服务金额
                getServiceValue(),
                // 充电的充电金额
                getChargingValue()
        ).compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<InvoiceInfo>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(InvoiceInfo data) {
                        closeDialog();
                        // A false resFlag ends here with nothing shown or opened.
                        if (data.isResFlag()) {
                            if (tvPaperInvoice.isSelected()) {
                                // Paper requests pay postage through goPay with type "5" and the
                                // returned record id; the outcome arrives in payResultSuccess or
                                // payResultFail.
                                goPay("5", data.getrId());
                            } else {
                                // Electronic requests need no payment and go straight to the
                                // success screen.
                                goActivityAndFinish("/getngo/InvoiceSuccessActivity");
                            }
                        }
                    }
                })
        );
    }

    /**
     * 描述：企业需要填写税号，个人不需要
     */
    private String getTaxNumber() {
        // Null for personal titles, so no tax number is sent.
        return tvCompany.isSelected() ? etTaxNum.getText().toString().trim() : null;
    }

    /**
     * 描述：获取接收地址，电子发票不需要
     */
    private String getReceivingAddress() {
        return tvPaperInvoice.isSelected() ? etAddressDetail.getText().toString().trim() : null;
    }

    /**
     * 描述：获取发票邮箱
     * 注释：看开纸质还是电子
     */
    private String getEmail() {
        // Unlike the other receiving getters, this returns text for both types, taken from the
        // field of the selected delivery; commit also uses it for the e-mail format check.
        return (tvPaperInvoice.isSelected() ? etEmail : etEEmail).getText().toString().trim();
    }

    /**
     * 描述：获取接收地址人名，电子发票不需要
     */
    private String getReceivingPersonName() {
        return tvPaperInvoice.isSelected() ? etReceivingPerson.getText().toString().trim() : null;
    }

    /**
     * 描述：获取接收地址人联系方式，电子发票不需要
     */
    private String getReceivingPersonPhone() {
        return tvPaperInvoice.isSelected() ? etReceivingNum.getText().toString().trim() : null;
    }

    /**
     * 描述：获取接收地区，电子发票不需要 提交的时候空格改成-
     */
    private String getReceivingArea() {
        // Spaces become dashes: "P C A" is sent as "P-C-A" and a municipality's "P A" as "P-A". A
        // city without areas ends in an empty area, which is trimmed to "P C" and sent as "P-C".
        // An empty area text gives "" for paper.
        String areaStr = TextUtils.isEmpty(tvArea.getText().toString().trim()) ? "" : tvArea.getText().toString().trim();
        return tvPaperInvoice.isSelected() ? areaStr.replace(" ", "-") : null;
    }

    /**
     * 描述：获取扫码服务金额
     */
    private String getServiceValue() {
        // Only type 3 sends the service amount, read from the "serviceValue" extra outside
        // autowiring; other types send null.
        return 3 == mType ? getIntent().getExtras().getString("serviceValue") : null;
    }

    /**
     * 描述：获取充电金额
     */
    private String getChargingValue() {
        // Same rule for the "chargingValue" extra.
        return 3 == mType ? getIntent().getExtras().getString("chargingValue") : null;
    }

    /**
     * 描述：获取选择的支付方式
     */
    private String getPayMethod() {
        // Checks balance, then tvWechat, and otherwise returns "2" for tvAlipay, also when no
        // option is selected; the index is stored in currentPayPos for the payment step.
        if (tvBalance.isSelected()) {
            currentPayPos = 0;
            return String.valueOf(0);
        } else if (tvWechat.isSelected()) {
            currentPayPos = 1;
            return String.valueOf(1);
        } else {
            currentPayPos = 2;
            return String.valueOf(2);
        }
    }

    /**
     * 描述：根据发票领取方式，显示不同容器
     */
    private void initReceivingLayout(boolean isEpistle) {
        // isEpistle true means paper: the receiving and payment sections show and commit gets the
        // pay label; false shows only the e-mail section.
        llPagerReceiving.setVisibility(isEpistle ? View.VISIBLE : View.GONE);
        llPay.setVisibility(isEpistle ? View.VISIBLE : View.GONE);
        llEReceiving.setVisibility(!isEpistle ? View.VISIBLE : View.GONE);
        // The required fields differ by delivery type, so the commit state is recomputed on each
        // switch.
        tvCommit.setSelected(checkInvoiceType() && checkInvoiceInfo() && checkReceivingTypeInfo());
        tvCommit.setText(getString(isEpistle ? R.string.wm_commit_pay : R.string.wm_commit));
    }

    /**
     * 描述：初始化支付列表布局
     */
    private void initPayLayout(AccountAmountInfo info) {
        // With type "1" the balance option is enabled and preselected; any other type greys and
        // disables it, uses the not-enough text and preselects tvWechat.
        if ("1".equals(info.type)) {
            tvBalance.setText(String.format(getString(R.string.wm_amount_balance), info.totalAmount));
            tvBalance.setTextColor(ContextCompat.getColor(this, R.color.getngo_616161));
            tvBalance.setEnabled(true);
            tvBalance.setSelected(true);
        } else {
            tvBalance.setText(String.format(getString(R.string.wm_amount_balance_not_enough), info.totalAmount));
            tvBalance.setTextColor(ContextCompat.getColor(this, R.color.getngo_9e9e9e));
            tvBalance.setEnabled(false);
            tvWechat.setSelected(true);
        }
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_invoice_info;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Any tap on an input counts as a change for the exit prompt, even without typing.
            case R.id.et_address_detail:
            case R.id.et_contact_num:
            case R.id.et_email:
            case R.id.et_e_email:
            case R.id.et_receiving_person:
            case R.id.et_tax_num:
            case R.id.et_invoice_title:
                // 点击输入框即视为修改
                isChanged = true;
                break;
            // Validation is rerun here, because tvCommit's selected state only styles the button
            // and does not block this click.
            case R.id.tv_commit:
                // 提交前检测开票方式
                if (!checkInvoiceType()) {
                    // Fails only when neither option is open, e.g. no quota and paper hidden.
                    showToast(getString(R.string.wm_has_unselect_type));
                    return;
                }
                // 检测信息
                if (checkInvoiceInfo() && checkReceivingTypeInfo()) {
                    // 判断输入邮箱格式
                    if (!TextUtils.isEmpty(getEmail()) && !AppUtils.isEmail(this, getEmail())) {
                        // The format check applies only to a non-empty e-mail, which paper
                        // requests may leave blank.
                        showToast(getString(R.string.wm_input_right_email));
                        return;
                    }
                    // 弹框提示确定行为
                    CommonDialogUtil.showDialog(this, getString(R.string.wm_commit),
                            tvPaperInvoice.isSelected() ? getString(R.string.wm_sure_commit_invoice_info_and_pay_postage) :
                                    getString(R.string.wm_sure_commit_invoice_info),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The request starts only after the user confirms; dismissing
                                    // the dialog does nothing.
                                    httpApplyInvoice();
                                }
                            }, null);
                } else {
                    showToast(getString(R.string.wm_has_unfilled_content));
                }
                break;
            case R.id.tv_e_invoice:
                // Re-tapping the current type leaves isChanged and the form as they are.
                if (tvEInvoice.isSelected()) {
                    return;
                }
                // 选择后判断内容
                isChanged = true;
                tvPaperInvoice.setSelected(false);
                tvEInvoice.setSelected(true);
                initReceivingLayout(false);
                break;
            case R.id.tv_paper_invoice:
                if (tvPaperInvoice.isSelected()) {
                    return;
                }
                // 选择后判断内容
                isChanged = true;
                tvEInvoice.setSelected(false);
                tvPaperInvoice.setSelected(true);
                initReceivingLayout(true);
                break;
            case R.id.tv_no_invoice:
                // Shows the configured text when present, otherwise the default no-invoice string.
                CommonDialogUtil.showDialog(this, getString(R.string.wm_tip),
                        !TextUtils.isEmpty(DataUtil.getConfigInfo().getInvoiceUsed()) ? DataUtil.getConfigInfo().getInvoiceUsed() : getString(R.string.wm_no_invoice),
                        null);
                break;
            case R.id.tv_company:
                if (tvCompany.isSelected()) {
                    return;
                }
                // 选择后判断内容
                isChanged = true;
                // The outgoing title is saved for its type, so switching back restores it; e.g.
                // "X" typed as personal, then company and back, shows "X" again.
                mPersonTitleStr = etInvoiceTitle.getText().toString().trim();
                tvCompany.setSelected(true);
                tvPerson.setSelected(false);
                // Company is already selected at this point, so this setText runs the watcher and
                // may start a title search.
                etInvoiceTitle.setText(mCompanyTitleStr);
                etInvoiceTitle.setSelection(etInvoiceTitle.getText().toString().length());
                llTaxNum.setVisibility(View.VISIBLE);
                // Recomputed because the tax number is now required.
                tvCommit.setSelected(checkInvoiceType() && checkInvoiceInfo() && checkReceivingTypeInfo());
                break;
            case R.id.tv_personal:
                if (tvPerson.isSelected()) {
                    return;
                }
                // 选择后判断内容
                isChanged = true;
                mCompanyTitleStr = etInvoiceTitle.getText().toString().trim();
                tvPerson.setSelected(true);
                tvCompany.setSelected(false);
                // Falls back to the default personal label when nothing was saved for personal.
                etInvoiceTitle.setText(TextUtils.isEmpty(mPersonTitleStr) ? getString(R.string.wm_person) : mPersonTitleStr);
                etInvoiceTitle.setSelection(etInvoiceTitle.getText().toString().length());
                llTaxNum.setVisibility(View.GONE);
                // Recomputed because the tax number no longer counts.
                tvCommit.setSelected(checkInvoiceType() && checkInvoiceInfo() && checkReceivingTypeInfo());
                break;
            case R.id.tv_wechat:
                // Pay options are exclusive: all three are cleared, then one is selected. The
                // balance option takes no clicks while initPayLayout keeps it disabled.
                resetPay();
                tvWechat.setSelected(true);
                break;
            case R.id.tv_balance:
                resetPay();
                tvBalance.setSelected(true);
                break;
            case R.id.tv_alipay:
                resetPay();
                tvAlipay.setSelected(true);
                break;
            case R.id.tv_area:
                // 选择地区算作修改
                isChanged = true;
                // Closes the keyboard so the picker does not open beneath it.
                KeyBoardUtils.closeSoftInputKeyboard(this);
                showPickerView();
                break;
            case R.id.iv_title_left:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Once a tap, type switch or area pick sets isChanged, it stays set, so leaving asks for
        // confirmation from then on.
        if (isChanged) {
            CommonDialogUtil.showDialog(this, getString(R.string.wm_exit_edit), getString(R.string.wm_exit_edit_hint),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Confirming finishes the activity, and cancelling keeps it open.
                            finish();
                        }
                    }, null);
        } else {
            finish();
        }
    }

    /**
     * Called before one pay option is selected, so only that one stays selected.
     */
    private void resetPay() {
        tvWechat.setSelected(false);
        tvBalance.setSelected(false);
        tvAlipay.setSelected(false);
    }

    /**
     * 描述：选择地区
     */
    private void showPickerView() {// 弹出选择器
        OptionsPickerView optionsPickerView = new OptionsPickerBuilder(InvoiceInfoActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Builds "province city area" joined by spaces, and a municipality skips the city,
                // giving "P A". The indexes rely on the three lists being aligned.
                String tx = mOptions1Items.get(options1).getPickerViewText()
                        + (AppUtils.isMunicipalityCity(mOptions1Items.get(options1).getPickerViewText()) ? "" : " " + mOptions2Items.get(options1).get(options2))
                        + " " + mOptions3Items.get(options1).get(options2).get(options3);
                // 赋值显示内容
                tvArea.setText(tx);
            }
        }).build();

        // These are the lists that initJsonData fills on its thread.
        optionsPickerView.setPicker(mOptions1Items, mOptions2Items, mOptions3Items);
        optionsPickerView.show();
    }

    /** 初始化城市json数据 */
    private void initJsonData() {

        // 解析数据
        mOptions1Items = AppUtils.parseCidyData(this);
        /*添加数据*/
        for (int i = 0; i < mOptions1Items.size(); i++) {
            //该省的所有城市列表（第二级）
            ArrayList<String> options2Items_01 = new ArrayList<>();
            //该省的所有地区列表（第三级）
            ArrayList<ArrayList<String>> options3Items_01 = new ArrayList<>();

            // Each city's name goes to level two, and its areas go to level three at the same
            // index.
            for (int c = 0; c < mOptions1Items.get(i).getCityList().size(); c++) {
                //添加城市名称
                options2Items_01.add(mOptions1Items.get(i).getCityList().get(c).getName());

                //该城市的所有地区列表
                ArrayList<String> CityList_areas_01 = new ArrayList<>();
                //添加该城市所有地区数据
                if (mOptions1Items.get(i).getCityList().get(c).getArea() == null
                        || mOptions1Items.get(i).getCityList().get(c).getArea().size() == 0) {
                    // 添加空数据，保证数据完整性
                    CityList_areas_01.add("");
                } else {
                    // Copies the areas into a new list rather than adding the parsed list itself.
                    CityList_areas_01.addAll(mOptions1Items.get(i).getCityList().get(c).getArea());
                }
                //添加该省所有地区数据
                options3Items_01.add(CityList_areas_01);
            }
            // Appended per province in order, which keeps both lists aligned with mOptions1Items.
            mOptions2Items.add(options2Items_01);
            mOptions3Items.add(options3Items_01);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Every registered XEditText reports here, and only this callback does any work.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        // 重新检测信息，提交按钮状态
        tvCommit.setSelected(checkInvoiceType() && checkInvoiceInfo() && checkReceivingTypeInfo());
    }

    /**
     * 描述：支付成功，跳转到开票成功界面
     */
    @Override
    protected void payResultSuccess(String type) {
        // Same destination as a successful electronic request.
        goActivityAndFinish("/getngo/InvoiceSuccessActivity");
    }

    /** A balance pay that answers with its payment (BaseNewPayActivity.httpAccountPay) ends the same way. */
    @Override
    protected void payResultSuccess(String status, String orderCode) {
        payResultSuccess(status);
    }

    @Override
    protected void payResultFail(int errCode, String msg) {
        // Shows the failure text and keeps the form open so the user can retry.
        showToast(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the suggestion popup tied to this window and drops the reference.
        if (mInvoiceTitlePop != null) {
            mInvoiceTitlePop.dismiss();
            mInvoiceTitlePop = null;
        }
        // 关闭键盘监听事件
        KeyBoardUtils.removeSoftKeyboardObserver(this, mOnGlobalLayoutListener);
    }

    /** 软键盘监听 */
    @Override
    public void onSoftKeyBoardChange(int softKeyboardHeight, boolean visible) {
        LogUtil.m("软键盘： " + visible + "    height: " + softKeyboardHeight);
        if (visible) {
            // Stored so the title watcher and focus listener can repeat the same scroll.
            mSoftKeyboardHeight = softKeyboardHeight;
            // 占位控件高度设为键盘高度的三分之一
            mRecLayoutParams.height = softKeyboardHeight / 3;
            // For example, a 900 px keyboard gives a 300 px spacer and a scroll to y 300.
            mRecView.setLayoutParams(mRecLayoutParams);
            // 滚到输入框
            mScrollView.smoothScrollTo(0, softKeyboardHeight / 3);
        } else {
            // A zero height stops those extra scrolls, collapses the spacer and returns the form
            // to the top.
            mSoftKeyboardHeight = 0;
            mRecLayoutParams.height = 0;
            mRecView.setLayoutParams(mRecLayoutParams);
            // 滚到上面
            mScrollView.smoothScrollTo(0, 0);
        }
    }
}
