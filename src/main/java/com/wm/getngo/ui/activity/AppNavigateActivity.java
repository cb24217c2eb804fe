/*
 * Shows the launch screen, asks for privacy consent on first start, then moves on to the guide or
 * main screen. onCreate first closes the activity if an existing task was only brought to the
 * front. Otherwise it calls showPrivacyDialog, which either waits for the user's choice or goes
 * straight to initApplication and gotoPage. gotoPage posts a delayed runnable on mHandler that
 * sets the push alias, routes by the stored guide flag and finishes. The skip button clears those
 * pending posts before posting a fresh one.
 */
package com.wm.getngo.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.component.base.util.SPUtils;
import com.wm.getngo.MyApplication;
import com.wm.getngo.R;
import com.wm.getngo.ui.view.PrivacyStatementDialog;
import com.wm.getngo.util.AppStatusManager;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.LogUtil;
import com.wm.getngo.util.PermissionRequestUtils;

@Route(path = "/getngo/AppNavigateActivity")
public class AppNavigateActivity extends AppCompatActivity implements PermissionRequestUtils.PermissionCallback, View.OnClickListener {

    private final int DELAY_TIME = 200;

    /**
     * Created on the main thread during construction, so gotoPage's runnables run on the UI
     * thread; onClick clears all of them with removeCallbacksAndMessages(null).
     */
    private Handler mHandler = new Handler(); // 消息处理handler

    private PrivacyStatementDialog mPrivacyDialog;
    private TextView tvSkip;

    /**
     * 执行页面跳转的Runnable
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            gotoPage();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hides the status bar and lets the layout extend beneath it, applied before the content
        // view is created.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
        AppStatusManager.getInstance().setAppStatus(1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navi);
        initSplash();
        // initSplash may already have called finish(); returning here keeps a closing activity
        // from showing the dialog or scheduling navigation.
        if (isFinishing()) {
            return;
        }
        tvSkip = findViewById(R.id.tv_skip);
        tvSkip.setOnClickListener(this);
        // Starts the consent and navigation flow through showPrivacyDialog; no request is sent
        // here.
        httpGetData();
    }

    /**
     * 确保应用退到后台后，不会因为点击桌面图标而重新启动此Activity
     */
    private void initSplash() {
        int staus = getIntent().getFlags();
        // The flag means an existing task was just brought forward, so this extra instance is
        // closed and the running task stays on top.
        if ((staus & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    private void httpGetData() {
        showPrivacyDialog();
    }

    private void requestPermissions() {
        new PermissionRequestUtils(this, this).requestDefaultPermission();
    }

    /**
     * Both permission outcomes continue to gotoPage, so a denial never keeps the user on this
     * screen.
     */
    @Override
    public void onSuccessful() {
        LogUtil.e("APP基础权限申请成功 -->");
        gotoPage();
    }

    @Override
    public void onFailure(int requestCode, boolean isDenied) {
        LogUtil.e("APP基础权限申请失败，被拒绝 -->");
        gotoPage();
    }

    /**
     * 延时跳转到主页或引导页
     */
    private void gotoPage() {
        // Every call posts a new runnable 1000 ms out, which is why the skip handler removes
        // earlier posts first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (DataUtil.getCurrentUser() != null) {
                    JPushInterface.setAlias(AppNavigateActivity.this, 1, DataUtil.getCurrentUser().getPhone());
                }
                // The flag defaults to true, so with no stored value the guide screen opens; only
                // a stored false routes to MainActivity.
                if (!SPUtils.getBoolean(AppNavigateActivity.this, "isShowGuide_v2.1.0", true)) {
                    ARouter.getInstance().build("/getngo/MainActivity").navigation();
                } else {
                    ARouter.getInstance().build("/getngo/AppGuideActivity").navigation();
                }
                // Finishing after navigation keeps this screen out of the back stack.
                finish();
            }
        }, 1000);
    }

    /**
     * Empty body swallows the back key while the dialog or the delayed navigation is pending.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_skip) {
            // Drops the navigation gotoPage has already posted, so only this one runs.
            mHandler.removeCallbacksAndMessages(null);
            gotoPage();
        }
    }

    private void showPrivacyDialog() {
        if (DataUtil.isFirstStart()) {
            // The dialog and its callback are built once and reused if this runs again.
            if (mPrivacyDialog == null) {
                mPrivacyDialog = new PrivacyStatementDialog(this);
                mPrivacyDialog.setPrivacyCallback(new PrivacyStatementDialog.PrivacyStatementCallback() {
                    @Override
                    public void onPrivacyConfirm() {
                        DataUtil.setFirstStart(false);
                        // On first start the application is initialised only after consent; the
                        // else branch does it directly on later starts.
                        MyApplication.getContext().initApplication();
                        gotoPage();
                        if (mPrivacyDialog != null) {
                            mPrivacyDialog.dismiss();
                        }
                    }

                    @Override
                    public void onPrivacyCancel() {
                        if (mPrivacyDialog != null) {
                            mPrivacyDialog.dismiss();
                        }
                        // Declining closes this screen and exits the whole app.
                        finish();
                        MyApplication.exitApp();
                    }
                });
            }
            mPrivacyDialog.show();
        } else {
            MyApplication.getContext().initApplication();
            gotoPage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
