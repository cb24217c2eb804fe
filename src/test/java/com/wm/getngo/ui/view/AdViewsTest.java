/*
 * Robolectric tests for two ad widgets. The first is the home top strip from
 * EvcosHomeTopAdView.getView: its MarqueeView holds one child per AdInfo and reports the index of
 * the child that was tapped. The second is CommonAdView.checkNotificationAd, which looks up the
 * notices kept in DataUtil by page type. A bar notice fills the inflated page-notice layout, while
 * a popup notice shows a WMCommonAdDialog and leaves DataUtil's list. The second test needs the
 * stub and the list in place before checkNotificationAd runs.
 */
package com.wm.getngo.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.view.dialog.WMCommonAdDialog;
import com.wm.getngo.R;
import com.wm.getngo.pojo.AdInfo;
import com.wm.getngo.pojo.AdNotificationInfo;
import com.wm.getngo.util.DataUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdViewsTest {

    /**
     * JUnit creates a new instance for each test, so each test gets its own activity that has been
     * created, started and resumed.
     */
    private final Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @Test
    public void topAdStripFlipsItsAdsAndReportsTheTappedOne() {
        // The JSON fills only describe, and position 1 is the second ad, which the later text and
        // tap checks use.
        List<AdInfo> ads = new Gson().fromJson("[{\"describe\":\"充电满100减10\"},{\"describe\":\"新用户首单免费\"}]",
                new TypeToken<List<AdInfo>>() { }.getType());
        List<Integer> tapped = new ArrayList<>();
        EvcosHomeTopAdView strip = EvcosHomeTopAdView.getView(activity, ads);
        // The listener receives the child's index, so collecting it into a list lets the tap be
        // checked as a string.
        strip.setOnItemClickListener(tapped::add);

        MarqueeView marquee = strip.findViewById(R.id.marqueeView);
        assertEquals(2, marquee.getChildCount());
        assertEquals("新用户首单免费",
                ((TextView) marquee.getChildAt(1).findViewById(R.id.home_top_ad_tv)).getText().toString());
        // Accepting either flag covers the marquee whether it has begun flipping or is only set to
        // start on its own.
        assertTrue(marquee.isAutoStart() || marquee.isFlipping());
        // Tapping the second child must report index 1, so the tapped list reads [1].
        marquee.getChildAt(1).performClick();
        assertEquals("[1]", tapped.toString());
    }

    @Test
    public void pageNoticeFillsTheBarAndPopupNoticeOpensOnce() {
        FrameLayout content = new FrameLayout(activity);
        // The page-notice layout sits behind a ViewStub with the ad_view id, so the bar's views
        // exist only after checkNotificationAd inflates it. After that, tv_ad_desc is found
        // through the activity.
        ViewStub stub = new ViewStub(activity, R.layout.wm_view_page_notice);
        stub.setId(R.id.ad_view);
        content.addView(stub);
        activity.setContentView(content);
        // Notice one has extendType 7 and notificationType 1 and goes to the bar on page 7. Notice
        // two has extendType 8 and notificationType 2 and shows as the popup on page 8.
        List<AdNotificationInfo> notices = new Gson().fromJson(
                "[{\"extendType\":\"7\",\"notificationType\":1,\"describe\":\"今日充电站检修\",\"forwardUrl\":\"https://h5.test/n\"},"
                        + "{\"extendType\":\"8\",\"notificationType\":2,\"carouselCount\":-1,\"bannerUrl\":\"\"}]",
                new TypeToken<List<AdNotificationInfo>>() { }.getType());
        // A fresh ArrayList is stored because the popup check removes an entry, dropping the size
        // from 2 to 1.
        DataUtil.setAdList(new ArrayList<>(notices));

        CommonAdView.getInstance().checkNotificationAd(activity, "7");
        assertEquals("今日充电站检修", ((TextView) activity.findViewById(R.id.tv_ad_desc)).getText().toString());
        // The bar notice carries a forwardUrl, and the more arrow is expected to be visible with
        // it.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_ad_right_more).getVisibility());

        CommonAdView.getInstance().checkNotificationAd(activity, "8");
        assertTrue(ShadowDialog.getLatestDialog() instanceof WMCommonAdDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("a one-time popup leaves the list", 1, DataUtil.getAdListt().size());
    }
}
