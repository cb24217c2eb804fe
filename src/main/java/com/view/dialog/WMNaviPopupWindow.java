/*
 * A full-screen PopupWindow offering up to three choice buttons. Tapping any visible button passes
 * the tapped view, plus the coordinates stored by setLocationInfo, to the registered listener,
 * which tells the choices apart by the view; the popup then closes. Callers construct it, set the
 * location and listener, choose visible buttons with initBtn, and call show. Tapping the backdrop
 * also closes it.
 */
package com.view.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

public class WMNaviPopupWindow extends PopupWindow {

	private Context mContext;

	private TextView btnBaiDu;
	private TextView btnGaoDe;
	private View viewLine;
	private TextView btnTencent;
	private View viewTencentLine;

	private OnNaviClickListener mListener;
	//纬度
	private String mLat;
	//经度
	private String mLon;

	public WMNaviPopupWindow(Context context) {
		mContext = context;
		init();
	}

	/**
	 * Latitude comes first, then longitude. Both are kept as strings and passed on unparsed.
	 */
	public void setLocationInfo(String addressLat, String addressLng) {
		mLat = addressLat;
		mLon = addressLng;
	}

	public void setOnNaviClickListener(OnNaviClickListener listener) {
		mListener = listener;
	}

	/**
	 * The flags map in order to the first, second and third buttons. Divider example: show1=false,
	 * show2=true, show3=true hides the first divider and shows the second; all three true shows
	 * both dividers.
	 */
	public void initBtn(boolean show1, boolean show2, boolean show3) {
		btnBaiDu.setVisibility(show1 ? View.VISIBLE : View.GONE);
		btnGaoDe.setVisibility(show2 ? View.VISIBLE : View.GONE);
		btnTencent.setVisibility(show3 ? View.VISIBLE : View.GONE);
		if (show1 && show2) {
			viewLine.setVisibility(show1 && show2 ? View.VISIBLE : View.GONE);
		} else {
			viewLine.setVisibility(show1 && show3 ? View.VISIBLE : View.GONE);
		}
		viewTencentLine.setVisibility(show2 && show3 ? View.VISIBLE : View.GONE);
	}


	private void init() {

		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		setHeight(WindowManager.LayoutParams.MATCH_PARENT);

		View popupWindowView = LayoutInflater.from(mContext).inflate(R.layout.wm_popupwindow_navi, null);
		setContentView(popupWindowView);

		btnBaiDu = (TextView) popupWindowView.findViewById(R.id.btn_baidu);
		btnGaoDe = (TextView) popupWindowView.findViewById(R.id.btn_gaode);
		viewLine = popupWindowView.findViewById(R.id.view_baidu_line);

		//腾讯地图
		btnTencent = (TextView) popupWindowView.findViewById(R.id.btn_tencent);
		viewTencentLine = popupWindowView.findViewById(R.id.view_gaode_line);

		btnBaiDu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no listener set, the tap does nothing and the popup stays open.
				if (mListener != null) {
					mListener.onNaviClickListener(v, mLat, mLon);
					dismiss();
				}
			}
		});

		// 高德地图
		btnGaoDe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onNaviClickListener(v, mLat, mLon);
					dismiss();
				}
			}
		});

		//腾讯地图
		btnTencent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onNaviClickListener(v, mLat, mLon);
					dismiss();
				}
			}
		});

		// The root view fills the screen, so a tap anywhere outside the buttons closes the popup.
		popupWindowView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isShowing()) {
					WMNaviPopupWindow.this.dismiss();
				}
			}
		});

		// A background together with setOutsideTouchable and setFocusable lets the popup take
		// focus and close on an outside touch or the back key.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setFocusable(true);

	}

	/**
	 * 显示在屏幕中间
	 *
	 * @param parent
	 */
	public void show(View parent) {
		// Centred in the window that parent belongs to, with no offset. parent only supplies that
		// window.
		showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	public interface OnNaviClickListener {

		void onNaviClickListener(View view, String lat, String lon);

	}

}
