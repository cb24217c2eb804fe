/*
 * A row that shows one operator's icon and name, filled from an OperatorConfigInfo. Layout
 * inflation builds it and onFinishInflate looks up the two child views, so showOperatorInfo and
 * setTextColor work only after inflation.
 */
package com.wm.evcos.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wm.evcos.pojo.OperatorConfigInfo;
import com.wm.evcos.util.OperatorUtil;
import com.wm.getngo.R;

public class InputDeviceOperatorView extends LinearLayout {

   /**
    * Public and assigned in onFinishInflate, so it is null until inflation finishes.
    */
   public TextView tvOperatorName;
   public ImageView imOperatorIco;

   public InputDeviceOperatorView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public static InputDeviceOperatorView newInstance(Context context){
      return (InputDeviceOperatorView) LayoutInflater.from(context).inflate(R.layout.evcos_input_device_operator_view, null);
   }

   public static InputDeviceOperatorView newInstance(ViewGroup parent){
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      return (InputDeviceOperatorView) inflater.inflate(R.layout.evcos_input_device_operator_view, parent, false);
   }

   @Override
   protected void onFinishInflate() {
      super.onFinishInflate();
      imOperatorIco = (ImageView) findViewById(R.id.im_operator);
      tvOperatorName = (TextView) findViewById(R.id.tv_operator_name);
      // The minimum width equals the rendered width of a four-character sample in the current
      // paint, so short names still take at least that width.
      tvOperatorName.setMinWidth((int)tvOperatorName.getPaint().measureText("四字宽度"));
   }

   /**
    * Takes a color resource id, not a color value, and resolves it through the context's
    * resources.
    */
   public void setTextColor(int color){
      tvOperatorName.setTextColor(getContext().getResources().getColor(color));
   }

   public void showOperatorInfo(OperatorConfigInfo info){
      // The icon is chosen from info.type, while the label uses info.name.
      OperatorUtil.loadCardOperatorImage(imOperatorIco, info.type);
      this.tvOperatorName.setText(info.name);
   }
}
