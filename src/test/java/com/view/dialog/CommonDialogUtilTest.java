/*
 * Drives the CommonDialog and WMCommonDialog factory methods on a Robolectric AppCompatActivity
 * and records every button callback in clicks, so each test can assert which handler ran. The
 * tests check the texts placed in the title, content and button views, which button reaches which
 * callback, and whether the dialog closes after a click.
 */
package com.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogUtilTest {

    private Activity activity;
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Reads a view's text by id; the view must be a TextView or the cast fails.
     */
    private static String text(CommonDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void customDialogShowsItsTextsAndRunsTheTappedButton() {
        CommonDialog dialog = CommonDialogUtil.showCustomDialog(activity, "登录失效", "请重新登录", "重新登录", "取消",
                v -> clicks.add("ok"), v -> clicks.add("cancel"));
        assertTrue(dialog.isShowing());
        assertEquals("登录失效", dialog.getTitleView().getText().toString());
        assertEquals("请重新登录", dialog.getContentView().getText().toString());
        assertEquals("重新登录", text(dialog, R.id.versionchecklib_version_dialog_commit));
        assertEquals("取消", text(dialog, R.id.versionchecklib_version_dialog_cancel));

        // Tapping confirm runs only the confirm listener and then closes the dialog.
        dialog.findViewById(R.id.versionchecklib_version_dialog_commit).performClick();
        assertEquals("[ok]", clicks.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void oneButtonDialogHidesCancelAndStaysUpWhenConfirmMustNotDismiss() {
        // isConfirmBtnDismiss(false) returns the dialog itself, so it can be chained onto the
        // factory call.
        CommonDialog dialog = CommonDialogUtil.showNoTitleNoCancelDialog(activity, "发现新版本", v -> clicks.add("download"))
                .isConfirmBtnDismiss(false);
        assertEquals("发现新版本", dialog.getTitleView().getText().toString());
        // With only one button, the cancel view is gone rather than invisible.
        assertEquals(View.GONE, dialog.findViewById(R.id.versionchecklib_version_dialog_cancel).getVisibility());

        // Neither the back press nor the confirm click closes it; idling the main looper runs any
        // posted dismissal before the final check.
        dialog.onBackPressed();
        dialog.findViewById(R.id.versionchecklib_version_dialog_commit).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[download]", clicks.toString());
        assertTrue("only its button may close it", dialog.isShowing());
    }

    @Test
    public void callBackDialogSendsTheCancelButtonToDoNegative() {
        // The cancel label comes last, after the callback, and an empty content string is passed.
        CommonDialog dialog = CommonDialogUtil.showDialog(activity, "是否已成功打开蓝牙？", "", "是", new CommonDialogUtil.CallBack() {
            @Override
            public void doPositive() {
                clicks.add("yes");
            }

            @Override
            public void doNegative() {
                clicks.add("no");
            }
        }, "否");
        assertEquals("否", text(dialog, R.id.versionchecklib_version_dialog_cancel));
        // The cancel button reaches doNegative, so clicks records only "no".
        dialog.findViewById(R.id.versionchecklib_version_dialog_cancel).performClick();
        assertEquals("[no]", clicks.toString());
    }

    @Test
    public void wmCommonDialogRunsItsButtonListenerAfterClosing() {
        // getDialog only builds the dialog; the test calls show() itself.
        WMCommonDialog dialog = WMCommonDialogUtil.getDialog(activity, "您有未处理的违章", "请先处理违章后再用车", "立即查看",
                v -> clicks.add("peccancy"));
        dialog.show();
        assertEquals("请先处理违章后再用车", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // The confirm click runs the listener, and the dialog is closed by the time the click
        // returns.
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals("[peccancy]", clicks.toString());
        assertFalse(dialog.isShowing());
    }
}
