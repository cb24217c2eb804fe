/*
 * Robolectric test for WMShareDialog with a URL-type ShareEntity. Tapping the WeChat item rewrites
 * the entity's share URL, dismisses the sheet and shows a toast, and all of this is checked after
 * the main looper drains.
 */
package com.wm.getngo.ui.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.wm.getngo.R;
import com.wm.getngo.pojo.ShareEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sharing a page to WeChat without the WeChat app: the sheet closes and the user is asked to install WeChat. */
@RunWith(RobolectricTestRunner.class)
public class WMShareDialogTest {

    @Test
    public void shareToWechatWithoutTheAppAsksToInstallIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareEntity entity = new ShareEntity();
        entity.setShareType(ShareEntity.SHARETYPE.URL);
        entity.setShareUrl("h5.test/invite");
        entity.setTitle("邀请好友");
        entity.setThumImgUrl("https://h5.test/thumb.png");
        WMShareDialog dialog = new WMShareDialog(activity, entity);
        dialog.show();

        dialog.findViewById(R.id.tv_wechat).performClick();
        // Dismissal and the toast may be posted to the looper, so it is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(false, dialog.isShowing());
        assertEquals("http://h5.test/invite", entity.getShareUrl());
        assertEquals("请先安装微信后再分享", ShadowToast.getTextOfLatestToast());
    }
}
