/*
 * Lets the user pick a charging method and a set of online operators, editing a scratch
 * FilterCondition copy rather than the shared singleton. Inflation builds one checkbox per
 * operator plus an "All" box, wires the listeners and copies the singleton's state into the
 * scratch copy. Each checkbox or radio change updates the scratch copy, then showUI pushes it back
 * to the widgets. Confirm writes the scratch copy into the singleton, posts a ChangeMainUIEvent on
 * the default EventBus and logs analytics. Reset only clears the scratch copy, so nothing is saved
 * until confirm.
 */
package com.wm.evcos.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wm.evcos.pojo.OperatorConfigInfo;
import com.wm.evcos.pojo.event.ChangeMainUIEvent;
import com.wm.evcos.ui.viewcomponent.FlowLayout;
import com.wm.evcos.util.Dimensions;
import com.wm.evcos.util.FilterCondition;
import com.wm.evcos.util.OperatorConfigUtil;
import com.wm.getngo.MyApplication;
import com.wm.getngo.R;
import com.wm.getngo.util.WMAnalyticsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * <DL>
 * <DT><b>Description:</b></DT>
 * <DD>Filter view for charging method and operators</DD>
 * </DL>
 *
 */

public class FilterView extends RelativeLayout implements View.OnClickListener, RadioGroup
      .OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener{

   private Context mContext;
   private TextView mReset;
   private RadioGroup mChargeMethodGroup;
   private CheckBox mCbAll;
   private TextView mConfirm;

   /**
    * Working copy edited by the widgets; FilterCondition.getmInstance() is only written in
    * clickComfirm.
    */
   private FilterCondition mConditionTemp = new FilterCondition();
   /**
    * Operator checkboxes in display order, excluding the "All" box; showUI walks this list to sync
    * check states.
    */
   private List<CheckBox> checkBoxOperetorList = new ArrayList<>();

   /**
    * Operator code to config, read once at inflation; only entries with online set become
    * checkboxes.
    */
   private LinkedHashMap<String, OperatorConfigInfo> mOperetorList;
   private FlowLayout mCarrieroperator;

   /**
    * Tag that marks the "All" checkbox in onCheckedChanged, separating it from operator-code tags.
    */
   private final String TAG_ALL = "ALL";
   public FilterView(Context context) {
      this(context, null);
   }

   public FilterView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public FilterView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   public static FilterView newInstance(Context context){
      // With a null parent the layout root's XML layout params are not applied.
      return (FilterView) LayoutInflater.from(context).inflate(R.layout.evcos_filter, null);
   }

   public static FilterView newInstance(ViewGroup parent){
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      // Passing the parent without attaching gives the view the parent's layout params; the caller
      // still has to add it.
      return (FilterView) inflater.inflate(R.layout.evcos_filter, parent, false);
   }

   @Override
   protected void onFinishInflate() {
      super.onFinishInflate();
      mOperetorList = OperatorConfigUtil.getInstance().getOperatorMap();
      mCarrieroperator = (FlowLayout) findViewById(R.id.flowlayout_carrieroperator);
      // Must run before initConditionTemp, because showUI dereferences mCbAll, which is created
      // here.
      addCarrieroperatores();

      mReset = (TextView) findViewById(R.id.tv_reset);
      mReset.setOnClickListener(this);
      mChargeMethodGroup = (RadioGroup) findViewById(R.id.rg_charge_method);
      mChargeMethodGroup.setOnCheckedChangeListener(this);
      mConfirm = (TextView) findViewById(R.id.btn_confirm);
      mConfirm.setOnClickListener(this);
      // Placed last because showUI needs mChargeMethodGroup and the checkboxes to exist already.
      initConditionTemp();
   }

   /**
    * Public so a caller can drop unconfirmed edits and re-sync the scratch copy from the saved
    * singleton. It copies the operator set instead of sharing it, so edits cannot leak into the
    * singleton.
    */
   public void initConditionTemp(){
      mConditionTemp.mChargeMethod = FilterCondition.getmInstance().mChargeMethod;
      mConditionTemp.operators.clear();
      mConditionTemp.operators.addAll(FilterCondition.getmInstance().operators);
      showUI();
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         case R.id.btn_confirm:
            clickComfirm();
            break;
         case R.id.tv_reset:
            WMAnalyticsUtils.onEvent(MyApplication.getContext(), "200006");
            resetFilter();
            break;
         default:
            break;
      }
   }

   private void clickComfirm() {
      FilterCondition.getmInstance().savemChargeMethod(mConditionTemp.mChargeMethod);
      FilterCondition.getmInstance().saveOperators(mConditionTemp.operators);
      ChangeMainUIEvent mMainUIEvent = new ChangeMainUIEvent();
      mMainUIEvent.mUpdateCode = ChangeMainUIEvent.FILTER_PAGE_CONFIRM_CLICK;
      EventBus.getDefault().post(mMainUIEvent);

      comfirmClickAnalytics();
   }


   private void comfirmClickAnalytics(){
      String operatorStr = getOperatorStr();
      HashMap eventAttributes = new HashMap<>();
      // Method 0 logs "01", 1 logs "02", and any other value logs "03".
      eventAttributes.put("Charging mode", FilterCondition.getmInstance().mChargeMethod == 0 ? "01" : FilterCondition.getmInstance().mChargeMethod == 1 ? "02" : "03");
      // An empty operator set means all operators and logs "01".
      eventAttributes.put("operator", TextUtils.isEmpty(operatorStr) ? "01" : operatorStr);
      WMAnalyticsUtils.onEvent("3001007", eventAttributes);
   }

   /**
    * Joins the saved operator codes with commas, e.g. codes A and B give "A,B". The order is the
    * set's iteration order.
    */
   private String getOperatorStr() {
      String operatorStr = "";
      for (String operatorTag : FilterCondition.getmInstance().operators) {
         if (TextUtils.isEmpty(operatorStr)) operatorStr += operatorTag;
         else operatorStr += "," + operatorTag;
      }
      return operatorStr;
   }

   /**
    * setChecked and check re-fire this view's listeners when a state changes, so showUI can run
    * again inside itself. The recursion stops once every widget matches mConditionTemp.
    */
   private void showUI() {
      // 0: all, 1: quick, other: slow
      if (mConditionTemp.mChargeMethod == 0) {
         mChargeMethodGroup.check(R.id.rb_charge_method_all);
      } else if (mConditionTemp.mChargeMethod == 1) {
         mChargeMethodGroup.check(R.id.rb_charge_method_quick);
      } else {
         mChargeMethodGroup.check(R.id.rb_charge_method_slow);
      }

      Set<String> operators = mConditionTemp.operators;
      // "All" is checked exactly when no operator is selected. Unchecking it while the set is
      // empty is therefore undone here.
      mCbAll.setChecked(operators.size() == 0);
      for (CheckBox cb : checkBoxOperetorList) {
         boolean checked = operators.contains((String) cb.getTag());
         cb.setChecked(checked);
      }
   }

   private void resetFilter() {
      mConditionTemp.resetCondition();
      showUI();
   }

   /**
    * Builds the "All" box first so it is always the first item in the FlowLayout.
    */
   private void addCarrieroperatores() {
      mCbAll = new CheckBox(getContext());
      mCbAll.setTag(TAG_ALL);
      addCarrieroperatorItem(getResources().getString(R.string.evcos_all), mCbAll);
      mCbAll.setOnCheckedChangeListener(this);

      if (null != mOperetorList && mOperetorList.size() > 0) {
         for (Map.Entry<String, OperatorConfigInfo> entry : mOperetorList.entrySet()) {
            String operatorCode = entry.getKey();
            OperatorConfigInfo info = entry.getValue();
            if (!info.online) continue;

            CheckBox operator = new CheckBox(getContext());
            operator.setTag(operatorCode);
            addCarrieroperatorItem(info.name, operator);
            checkBoxOperetorList.add(operator);
            operator.setOnCheckedChangeListener(this);
         }
      }

   }

   private void addCarrieroperatorItem(String text, CheckBox cb) {
      cb.setTextColor(getContext().getResources().getColorStateList(R.color.evcos_selector_checkbox_text_color));
      cb.setBackgroundResource(R.drawable.evcos_selector_checkbox_bg);
      // A transparent drawable hides the check mark, so the selector background alone shows the
      // checked state.
      cb.setButtonDrawable(new ColorDrawable(0));
      cb.setGravity(Gravity.CENTER);
      // Sizes are in dp and converted to pixels. For example, 60 dp becomes 120 px at a density of
      // 2.
      cb.setMinWidth(Dimensions.dip2px(getContext(), 60));
      cb.setTextSize(14);
      int paddingTop = Dimensions.dip2px(getContext(), 6);
      int paddingLeft = Dimensions.dip2px(getContext(), 20);
      cb.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);

      FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(LayoutParams.WRAP_CONTENT, Dimensions.dip2px(getContext(), 30));
      params.rightMargin = Dimensions.dip2px(getContext(), 8);
      params.topMargin = Dimensions.dip2px(getContext(), 6);
      params.bottomMargin = Dimensions.dip2px(getContext(), 6);
      cb.setText(text);
      cb.setLayoutParams(params);
      cb.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View view) {

         }
      });
      mCarrieroperator.addView(cb);
   }

   /**
    * Shared by "All" and every operator box. Checking "All" clears the selection. Unchecking "All"
    * changes nothing here, and showUI then rechecks it if the set is still empty.
    */
   @Override
   public void onCheckedChanged(CompoundButton view, boolean checked) {
      String tag = (String) view.getTag();
      if (TAG_ALL.equalsIgnoreCase(tag)) {
         if (checked) {
            mConditionTemp.operators.clear();
         }
      } else {
         handleCheckboxChecked(checked, tag);
      }
      // Re-syncs "All" with the operator boxes. For example, checking the first operator unchecks
      // "All", and unchecking the last one checks it again.
      showUI();
   }

   private void handleCheckboxChecked(boolean checked, String type) {
      if (checked) {
         mConditionTemp.operators.add(type);
      } else {
         mConditionTemp.operators.remove(type);
      }
   }

   @Override
   public void onCheckedChanged(RadioGroup group, int checkedId) {
      if (group.getId() == R.id.rg_charge_method) {
         chargeMethodRadioGroupCheckedChanged(checkedId);
      }
   }

   /**
    * Maps radio ids to the stored codes 0, 1 and 2 that showUI and the analytics use. Unknown ids
    * leave the value unchanged.
    */
   private void chargeMethodRadioGroupCheckedChanged(int checkedId) {
      switch (checkedId) {
         case R.id.rb_charge_method_all:
            mConditionTemp.mChargeMethod = 0;
            break;
         case R.id.rb_charge_method_quick:
            mConditionTemp.mChargeMethod = 1;
            break;
         case R.id.rb_charge_method_slow:
            mConditionTemp.mChargeMethod = 2;
            break;
         default:
            break;
      }
   }
}
