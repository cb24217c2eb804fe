/*
 * Sits between a share-car screen and its model. View requests are forwarded to the ShareModel,
 * which reports back through the LoadCallBack methods, and onSuccess routes each result by its
 * query-name string to the matching view call. The current rental order is kept in
 * mShareOrderInfo, which is set by order-info results and cleared after cancel or finish, and the
 * order actions first check it and then send its order id. The vehicle list from the last list
 * result backs reserveCar's position lookup. Order-creation results go through commitShareOrder,
 * which picks a toast, a notice or a dialog with a navigation button from the status code.
 */
package com.wm.share.presenter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.view.dialog.CommonDialogUtil;
import com.view.dialog.WMCommonDialog;
import com.view.dialog.WMCommonDialogUtil;
import com.wm.getngo.R;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.component.CommonColorSpan;
import com.wm.getngo.pojo.ApplicationInitInfo;
import com.wm.getngo.pojo.CheckVehCloseInfo;
import com.wm.getngo.pojo.CreatShareOrderInfo;
import com.wm.getngo.pojo.FinishShareOrderInfo;
import com.wm.getngo.pojo.RetOrderInfo;
import com.wm.getngo.pojo.ShareOrderInfo;
import com.wm.getngo.pojo.ShareVehicleInfo;
import com.wm.getngo.ui.activity.MainActivity;
import com.wm.getngo.util.DataUtil;
import com.wm.share.contract.ShareContract;
import com.wm.share.model.ShareModel;
import com.wm.share.util.LoadCallBack;

import java.util.ArrayList;
import java.util.List;

public class SharePresenter implements ShareContract.Presenter, LoadCallBack {
    private MainActivity mActivity;
    private ShareContract.View mView;
    private ShareContract.Model mModel;
    //租车订单信息
    ShareOrderInfo mShareOrderInfo;
    /**
     * Filled only by a "share_vehicle_list" result; reserveCar indexes into it, so positions must
     * come from the list last passed to showSelectCarView.
     */
    List<ShareVehicleInfo> mShareVehicleInfos = new ArrayList<>();
    /**
     * Shared by every action dialog built below; each new dialog replaces the previous reference,
     * and the click listeners dismiss whatever this field holds at the moment of the click.
     */
    WMCommonDialog mAuthenticationDialog = null;

    public SharePresenter(ShareContract.View view, MainActivity mActivity) {
        mView = view;
        // The model receives this presenter as its LoadCallBack, so its results and failures come
        // back through onStart, onSuccess, onFailed and onFinish here.
        mModel = new ShareModel(this);
        this.mActivity = mActivity;
    }


    @Override
    public void setAnimateMapStatus() {
         mView.setAnimateMapStatus();
    }

    @Override
    public void httpInitializeInfo() {
         mModel.httpInitializeInfo();
    }


    @Override
    public void httpGetVehicleListInfo(String bno) {
        mModel.httpGetVehicleListInfo(bno);
    }

    @Override
    public void httpGetVehiclePointData() {
         mModel.httpGetVehiclePointData();
    }

    @Override
    public void reserveCar(int position) {
       // The vehicle's own exempt-compensation flag is read out and passed beside the vehicle;
       // position must be a valid index into mShareVehicleInfos, which the last list result
       // filled.
       boolean isExemptCompensateClick =  mShareVehicleInfos.get(position).isExemptCompensateClick;
       mModel.createShareOrder(mShareVehicleInfos.get(position), isExemptCompensateClick);
    }


    @Override
    public void cancelShareOrder() {
        // These order actions do nothing until an order-info result has set mShareOrderInfo, and
        // each sends the current order's id.
        if (mShareOrderInfo != null) {
            mModel.cancelShareOrder(mShareOrderInfo.getOrderInfo().getId());
        }
    }

    @Override
    public void httpDelayTakeVehicle() {
        if (mShareOrderInfo != null) {
            mModel.httpDelayTakeVehicle(mShareOrderInfo.getOrderInfo().getId());
        }
    }

    @Override
    public void unLockByStartShare() {
        if (mShareOrderInfo != null) {
            mModel.unLockByStartShare(mShareOrderInfo.getOrderInfo().getId());
        }
    }

    @Override
    public void openFlasherShare() {
        if (mShareOrderInfo != null) {
            mModel.openFlasherShare(mShareOrderInfo.getOrderInfo().getId());
        }
    }

    @Override
    public void checkVehStatus() {

    }

    @Override
    public void retPrice() {
        if (mShareOrderInfo != null) {
            mModel.retPrice(mShareOrderInfo.getOrderInfo().getId());
        }
    }

    @Override
    public void checkVehClose() {
        if (mShareOrderInfo != null) {
            mModel.checkVehClose(mShareOrderInfo.getOrderInfo().getId(),"3");
        }
    }

    @Override
    public void queryAggregateByCity() {
        mModel.queryAggregateByCity();
    }

    @Override
    public void getAdvertInfo() {
        mModel.getAdvertInfo();
    }

    @Override
    public void finishShareOrder() {
        if (mShareOrderInfo != null) {
            mModel.finishShareOrder(mShareOrderInfo.getOrderInfo().getId());
        }
    }

    public void httpGetShareOrderInfo(String orderID, boolean isLoading) {
        // Passes false as the third argument, unlike the reload after a trip start in onSuccess,
        // which passes true.
        mModel.httpGetShareOrderInfo(orderID, isLoading, false);
    }

    @Override
    public void onSuccess(Object object, String queryName) {
        // The loading dialog is closed for every success before dispatching; keys are compared
        // with equals, so each must match the model's query name exactly, including the trailing
        // space on the first one.
        mView.closeDialog();
        if (queryName.equals("get_share_order ")) {
            if (object instanceof ApplicationInitInfo) {
                mView.responseGetShareOrderInfo((ApplicationInitInfo) object);
            }
        }else if (queryName.equals("share_order_info")) {
            if (object instanceof ShareOrderInfo) {
                // Both order-info keys replace the stored order: this one refreshes the order
                // view, while "updata_order_info" switches to the in-use view.
                mShareOrderInfo = (ShareOrderInfo) object;
                mView.setCurrentOrderInfo(mShareOrderInfo);
            }

        }  else if (queryName.equals("updata_order_info")) {
            if (object instanceof ShareOrderInfo) {
                mShareOrderInfo = (ShareOrderInfo) object;
                mView.showUseCarView(mShareOrderInfo);

            }

        } else if (queryName.equals("share_vehicle_list")) {
            // Cleared before the type check, so a result that is not a List leaves the list empty
            // and the view untouched.
            mShareVehicleInfos.clear();
            if (object instanceof List) {
                for (ShareVehicleInfo info : (List<ShareVehicleInfo>) object) {
                    mShareVehicleInfos.add(info);
                }
                // An empty list gets a no-car toast in place of the selection view.
                if (mShareVehicleInfos.size() > 0) {
                    mView.showSelectCarView(mShareVehicleInfos);
                } else {
                    mView.showToast(mActivity.getResources().getString(R.string.share_tips_point_no_car));
                }
            }
        } else if (queryName.equals("get_vehicle_point")) {
            if (object instanceof List) {
                List tShareCarPointInfos = (List) object;
                // The shared point list from DataUtil is emptied and refilled with the new points
                // before the view is told to show them.
                DataUtil.getShareVehiclePointList().clear();
                DataUtil.getShareVehiclePointList().addAll(tShareCarPointInfos);
                mView.showCurrentCarPoint();

            }

        } else if (queryName.equals("get_return_vehicle_point")) {
            if (object instanceof List) {
                List tShareCarPointInfo = (List) object;
                mView.setReturnCarPoint(tShareCarPointInfo);
            }

        } else if (queryName.equals("share_create_share_order")) {
            if (object instanceof Result) {
                commitShareOrder((Result<CreatShareOrderInfo>) object);
            }

        } else if (queryName.equals("cancel_share_order")) {
            if (object instanceof Result) {
                // The stored order is dropped before the default view is shown, so the guarded
                // order actions afterwards do nothing.
                mShareOrderInfo = null;
                Result result = (Result) object;
                mView.showToast(result.getMsg());
                mView.showDefauitView();
            }
        } else if (queryName.equals("delay_take_vehicle")) {
            if (object instanceof Result) {
                // A delay result that arrives after the order was cleared is ignored.
                if (mShareOrderInfo == null) {
                    return;
                }
                // No delays remain once one is granted, so the count is set to 0. The delay flag
                // is true only during setCurrentOrderInfo, so the view sees the order as delayed
                // for that one call, and resetting it afterwards keeps later refreshes of the same
                // object from carrying it.
                mShareOrderInfo.setSurplusDelayNum(0);
                mShareOrderInfo.getOrderInfo().setDelay(true);
                mView.setCurrentOrderInfo(mShareOrderInfo);
                mShareOrderInfo.getOrderInfo().setDelay(false);

            }

        } else if (queryName.equals("unlock_by_start_share")) {
            if (object instanceof Result) {
                Result result = (Result) object;
                mView.showToast(result.getMsg());
                // The trip has started: the order is loaded again and the car unlocked by Bluetooth.
                if (mShareOrderInfo != null) {
                    mModel.httpGetShareOrderInfo(mShareOrderInfo.getOrderInfo().getId(), true, true);
                }
            }

        } else if (queryName.equals("open_flasher_share")) {
            if (object instanceof Result) {
                Result result = (Result) object;
                // Status is compared as "10000".equals(...), so a null status falls through to the
                // failure toast.
                if ("10000".equals(result.getStatus())) {
                    mView.showToast("鸣笛双闪指令已发送");
                } else {
                    mView.showToast("鸣笛双闪失败，请重试");
                }
            }

        } else if (queryName.equals("lock_by_using_share")) {
            if (object instanceof Result) {
                Result result = (Result) object;
                mView.showToast(result.getMsg());
                // A lock result returns the screen to its default view, while the unlock result
                // below only shows its message.
                mView.showDefauitView();

            }

        } else if (queryName.equals("unlock_by_using_share")) {
            if (object instanceof Result) {
                Result result = (Result) object;
                mView.showToast(result.getMsg());

            }

        } else if (queryName.equals("ret_price")) {
            if (object instanceof RetOrderInfo) {
                RetOrderInfo retOrderInfo = (RetOrderInfo) object;
                mView.retPrice(retOrderInfo);
            }

        } else if (queryName.equals("check_vehclose")) {
            if (object instanceof CheckVehCloseInfo) {
                CheckVehCloseInfo retOrderInfo = (CheckVehCloseInfo) object;
                mView.checkVehClose(retOrderInfo);
            }

        } else if (queryName.equals("finish_share_order")) {
            if (object instanceof FinishShareOrderInfo) {
                FinishShareOrderInfo finishShareOrderInfo = (FinishShareOrderInfo) object;
                // The finished order is given the current order id before the view is called, and
                // the stored order is cleared only after that, because the id is read from it.
                finishShareOrderInfo.orderId = mShareOrderInfo.getOrderInfo().getId();
                mView.finishShareOrder(finishShareOrderInfo);
                mShareOrderInfo = null;
            }

        } else if ("06".equals(queryName)) {
            if (object instanceof List) {
                List advertInfoList = (List) object;
                mView.initAdvertInfo(advertInfoList);
            }
        }
    }

    /**
     * Routes an order-creation result by status: "10000" goes to the view, other known codes open
     * a notice or a dialog whose button navigates or reloads, and unknown codes show the message
     * as an activity toast. A null result does nothing.
     */
    public void commitShareOrder(Result<CreatShareOrderInfo> mData) {
        if (mData != null) {
            switch (mData.getStatus()) {
                case "10000":
                    mView.commitShareOrder(mData);
                    break;
                case "20002":
                    // Codes "20002" and "20026" only show the message in a notice dialog, with
                    // null as the last argument.
                    CommonDialogUtil.showDialog(mActivity, "通知", mData.msg, null);
                    break;
                case "20003": {
                    // Dialog with one button that opens the peccancy list route and then dismisses
                    // through the shared field.
                    mAuthenticationDialog = WMCommonDialogUtil.getDialog(mActivity, "违章未处理", SpannableString.valueOf(mData.msg), true, "去处理",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ARouter.getInstance().build("/getngo/AccountPeccancyListActivity").navigation();
                                    // The shared field is read at click time, so it must still
                                    // hold this dialog for the dismiss to close it.
                                    mAuthenticationDialog.dismiss();
                                }
                            });
                    mAuthenticationDialog.show();
                }

                break;
                case "20004":
                    // Account checks run only when the result carries data, because checkUserInfo
                    // switches on data.type.
                    if (mData.data != null) {
                        checkUserInfo(mData);
                    }
                    break;
                case "20026":
                    CommonDialogUtil.showDialog(mActivity, mActivity.getString(R.string.wm_peccancy_progress), mData.msg, null);
                    break;
                case "20015": {
                    mAuthenticationDialog = WMCommonDialogUtil.getDialog(mActivity, "订单未完成", SpannableString.valueOf(mData.msg), true, "查看订单",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Loads the unfinished order whose id comes back in the result
                                    // data, with the loading indicator on.
                                    httpGetShareOrderInfo(mData.getData().orderId, true);
                                    mAuthenticationDialog.dismiss();
                                }
                            });
                    mAuthenticationDialog.show();
                }
                break;
                //欠费
                case "20017":
                // The three arrears codes share one dialog: the same hint format is filled with a
                // different tab name from config, and that name is coloured.
                case "20019":
                case "60015": {
                    String message = "";
                    int start = 0;
                    int end = 0;

                    if (mData.getStatus().equals("20017")) {
                        message = String.format(mActivity.getString(R.string.wm_in_order_no_pay_hint), DataUtil.getConfigInfo().getTab().getTrsTab());
                        // indexOf finds the first occurrence of the tab name in the formatted
                        // text, and end adds its length. For example, a name of length 4 found at
                        // index 6 gives start 6 and end 10, colouring characters 6 to 9.
                        start = message.indexOf(DataUtil.getConfigInfo().getTab().getTrsTab());
                        end = start + DataUtil.getConfigInfo().getTab().getTrsTab().length();
                    } else if (mData.getStatus().equals("20019")) {
                        message = String.format(mActivity.getString(R.string.wm_in_order_no_pay_hint), DataUtil.getConfigInfo().getTab().getErTab());
                        start = message.indexOf(DataUtil.getConfigInfo().getTab().getErTab());
                        end = start + DataUtil.getConfigInfo().getTab().getErTab().length();
                    } else if (mData.getStatus().equals("60015")) {
                        message = String.format(mActivity.getString(R.string.wm_in_order_no_pay_hint), DataUtil.getConfigInfo().getTab().getTravelTab());
                        start = message.indexOf(DataUtil.getConfigInfo().getTab().getTravelTab());
                        end = start + DataUtil.getConfigInfo().getTab().getTravelTab().length();
                    }

                    // If no text was built, no dialog is shown.
                    if(TextUtils.isEmpty(message)){
                        return;
                    }
                    SpannableString spannableString = new SpannableString(message);
                    CommonColorSpan customCommonColorSpan = new CommonColorSpan(message, ContextCompat.getColor(mActivity, R.color.getngo_ff384a));
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted at
                    // either edge of the range.
                    spannableString.setSpan(customCommonColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // This getDialog call takes an OnBtnClickListener and no boolean, unlike the
                    // other dialogs here.
                    mAuthenticationDialog = WMCommonDialogUtil.getDialog(mActivity, mActivity.getString(R.string.wm_in_order_no_pay), spannableString, mActivity.getString(R.string.wm_go_to_pay), new WMCommonDialog.OnBtnClickListener() {
                        @Override
                        public void onWmDialogBtnClickListener(View view) {
                            // The status is read again at click time to choose the route, and each
                            // route gets the orderId from the result data.
                            if (mData.getStatus().equals("20017")) {
                                ARouter.getInstance().build("/auth/OrderAuthInfoActivity").withString("orderId", mData.getData().orderId).navigation();
                            } else if (mData.getStatus().equals("20019")) {
                                ARouter.getInstance().build("/share/PayConfirmActivity").withString("orderId", mData.getData().orderId).navigation();
                            } else if (mData.getStatus().equals("60015")) {
                                ARouter.getInstance().build("/travel/TravelOrderInfoActivity").withString("orderId", mData.getData().orderId).navigation();
                            }
                            mAuthenticationDialog.dismiss();
                        }
                    });
                    mAuthenticationDialog.show();
                }
                break;
                default:
                    // Unlisted codes use the activity's toast with the result's message.
                    mActivity.showToast(mData.msg);
                    break;
            }
        }
    }

    /**
     * Maps data.type to the missing account step: "1" and "3" open the account auth route, "4" and
     * "5" open the deposit route, "2" and "6" show a plain notice, and any other type shows
     * nothing.
     */
    private void checkUserInfo(Result<CreatShareOrderInfo> mData) {
        switch (mData.data.type) {
            case "1": {
                mAuthenticationDialog = WMCommonDialogUtil.getDialog(mActivity, "未审核证件信息", SpannableString.valueOf(mData.msg), true, "去审核",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ARouter.getInstance().build("/getngo/AccountAuthActivity").navigation();
                                mAuthenticationDialog.dismiss();
                            }
                        });
                mAuthenticationDialog.show();
            }
            break;
            case "2": {
                CommonDialogUtil.showDialog(mActivity, mActivity.getString(R.string.wm_notice), mData.msg, null);
            }
            break;
            case "3": {
                mAuthenticationDialog = WMCommonDialogUtil.getDialog(mActivity, "证件审核未通过", SpannableString.valueOf(mData.msg), true, "重新上传",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ARouter.getInstance().build("/getngo/AccountAuthActivity").navigation();
                                mAuthenticationDialog.dismiss();
                            }
                        });
                mAuthenticationDialog.show();
            }
            break;
            case "4": {
                mAuthenticationDialog = WMCommonDialogUtil.getDialog(mActivity, "未缴押金", SpannableString.valueOf(mData.msg), true, "缴押金",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ARouter.getInstance().build("/getngo/AccountDepositActivity").navigation();
                                mAuthenticationDialog.dismiss();
                            }
                        });
                mAuthenticationDialog.show();
            }
            break;
            case "5": {
                mAuthenticationDialog = WMCommonDialogUtil.getDialog(mActivity, "退押金审核中", SpannableString.valueOf(mData.msg), true, "取消退押金",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ARouter.getInstance().build("/getngo/AccountDepositActivity").navigation();
                                mAuthenticationDialog.dismiss();
                            }
                        });
                mAuthenticationDialog.show();
            }
            break;
            case "6": {
                CommonDialogUtil.showDialog(mActivity, mActivity.getString(R.string.wm_notice), mData.msg, null);
            }
            break;
        }
    }

    @Override
    public void onStart() {
        // Called by the model when a request begins; the matching close comes from onSuccess,
        // onFailed or onFinish.
        mView.showDialog();
    }

    @Override
    public void onFailed(String error) {
        // Both failure paths close the loading dialog after a toast: this one shows the given
        // text, and the other shows the view's generic failure message.
        mView.showToast(error);
        mView.closeDialog();
    }

    @Override
    public void onFailed() {
        mView.showOnFailedToast();
        mView.closeDialog();
    }

    @Override
    public void onFinish() {
        mView.closeDialog();
    }

    @Override
    public void cleanSubscribe() {
        mModel.cleanSubscribe();
    }

}
