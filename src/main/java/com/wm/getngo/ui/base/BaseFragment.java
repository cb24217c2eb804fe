/*
 * Abstract fragment base that keeps the host activity from attach time and passes user lookup and
 * toast calls on to shared utility classes, leaving each subclass to supply a tab name.
 */
package com.wm.getngo.ui.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.wm.getngo.pojo.NewUserInfo;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.ToastUtil;

/*
 *
 * Base fragment that expose common functions.
 *
 * */
public abstract class BaseFragment extends Fragment {
  // The activity the fragment is attached to, set in onAttach.
  protected Activity activity;
  // Root view of the fragment
  protected View mView;

  @Override
  public void onAttach(Context context) {
    // The cast throws ClassCastException if the host context is not an Activity, and activity
    // stays null until attach has run.
    this.activity = (Activity) context;
    super.onAttach(context);
  }

  // Gets the currently logged in user.
  public NewUserInfo getCurrentUser() {
    return DataUtil.getCurrentUser();
  }

  // Helper function to show toast
  public void showToast(int msg) {
    ToastUtil.showToast(msg);
  }

  public void showToast(String msg) {
    ToastUtil.showToast(msg);
  }

  public abstract String getFragmentTabName();
}
