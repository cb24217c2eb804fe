/*
 * Opens evcos screens through ARouter paths. Payment confirmation and payment result receive an
 * order number and an order-list flag, and the QR scanner sits behind a camera permission request.
 * gotoScanPage shows a top banner explaining camera use when permission is missing, then makes the
 * request. The callback removes the banner and opens the scanner on success or on the first
 * refusal. After a later refusal it shows a dialog instead.
 */
package com.wm.evcos.util;

import android.app.Activity;
import android.view.Gravity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.component.base.util.SPUtils;
import com.view.dialog.CommonDialog;
import com.view.dialog.CommonDialogUtil;
import com.wm.getngo.R;
import com.wm.getngo.util.PermissionRequestUtils;

import org.aviran.cookiebar.CookieBar;

public class JumpUtil {
    public static void gotoPay(String orderNo ,boolean isFromOrderList){
        ARouter.getInstance()
                .build("/evcos/EvcosPayConfirmActivity")
                .withString("orderNo", orderNo)
                .withBoolean("isOrderList", isFromOrderList)
                .navigation();
    }

    public static void gotoPayResult(String orderNo ,boolean isFromOrderList){
        ARouter.getInstance()
                .build("/evcos/EvcosPayResultActivity")
                .withString("orderNo", orderNo)
                .withBoolean("isOrderList", isFromOrderList)
                .navigation();
    }

    public static void gotoScanPage(final Activity act){
        if (!PermissionRequestUtils.hasCameraPermission(act)) {
            // Auto dismiss is off, so the banner stays until it is swiped away or one of the
            // callbacks below dismisses it.
            CookieBar.build(act)
                    .setTitle("存储和相机权限使用说明")
                    .setMessage("我们通过使用您手机的摄像头/照片，用于扫描充电桩设备上面的二维码，获取电桩信息来通过手机启动充电桩，给您的爱车充电。")
                    .setCookiePosition(Gravity.TOP)
                    .setBackgroundColor(R.color.getngo_000000_50)
                    .setEnableAutoDismiss(false)
                    .setSwipeToDismiss(true)
                    .show();
        }
        // The request is made whether or not the banner was shown.
        new PermissionRequestUtils(act, new PermissionRequestUtils.PermissionCallback() {
            @Override
            public void onSuccessful() {
                CookieBar.dismiss(act);
                showQrScanActivity();
            }

            @Override
            public void onFailure(int requestCode, boolean allowNeverAskAgain) {
                CookieBar.dismiss(act);
                // 首次拒绝时直接进入
                if (SPUtils.getBoolean(act, "CHARGE_PERMISSIONS_IS_FIRST_CLICK_KEY", true)) {
                    showQrScanActivity();
                    SPUtils.saveBoolean(act, "CHARGE_PERMISSIONS_IS_FIRST_CLICK_KEY", false);
                } else {
                    // One listener opens the permission settings and the other opens the scanner.
                    // The button texts are changed to cancel and go-to-settings after showDialog
                    // has returned the dialog.
                    CommonDialog commonDialog = CommonDialogUtil.showDialog(act, act.getResources().getString(R.string.wm_tip),
                            act.getResources().getString(R.string.wm_permission_camera_fail_hint), view -> PermissionRequestUtils.gotoPermissionSetting(act), view -> {
                                showQrScanActivity();
                            });
                    commonDialog.setCancleBtnContent(act.getResources().getString(R.string.evcos_cancel));
                    commonDialog.setOkBtnContent(act.getResources().getString(R.string.evcos_go_setting));
                }
            }
        }).requestEvcosCameraPermission();

    }
    private static void showQrScanActivity() {
        ARouter.getInstance()
                .build("/evcos/QrCodeActivity")
                .withBoolean("isBack",false)
                .navigation();
    }
}
