/*
 * Shows the safety center menu, where each row opens another screen through ARouter navigation by
 * path string. The title bar carries the security center title and a back icon that closes the
 * screen. initView binds the five rows of the layout, and no data is loaded.
 */
package com.wm.netcar.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.getngo.R;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.WMTitleBar;

@Route(path = "/netcar/SecurityCenterActivity")
public class SecurityCenterActivity extends BaseNewActivity {
    @Override
    protected int setContentViewId() {
        return R.layout.activity_safety_center;
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);

        titleBar.setTitle(getString(R.string.text_security_center));

        titleBar.setOnClickLeftListener(view -> finish());
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initView() {
        // findViewById returns null for an id missing from the layout set in setContentViewId, and
        // the setOnClickListener calls below would then throw, so these ids must stay in
        // activity_safety_center.
        RelativeLayout rlLookAlarm = findViewById(R.id.rl_alarm);
        RelativeLayout rlEmergencyContact = findViewById(R.id.rl_contact);
        RelativeLayout rlRealNameAuth = findViewById(R.id.rl_real_name_auth);
        RelativeLayout rlAudioRecordAuth = findViewById(R.id.rl_audio_record);
        RelativeLayout rlPhoneNumberProtect = findViewById(R.id.rl_phone_num_protect);

        // Each path string must equal the @Route path on its target activity, as with
        // PhoneNumberProtectionActivity; a mismatch means the tap does not open the target.
        rlLookAlarm.setOnClickListener(view -> {
            ARouter.getInstance().build("/netcar/AlarmActivity").navigation();
        });
        rlEmergencyContact.setOnClickListener(view -> {
            ARouter.getInstance().build("/netcar/EmergencyContactActivity").navigation();
        });
        rlRealNameAuth.setOnClickListener(view -> {
            ARouter.getInstance().build("/netcar/VerifiedActivity").navigation();
        });
        rlAudioRecordAuth.setOnClickListener(view -> ARouter.getInstance().build("/netcar/AudioRecordAuthActivity").navigation());
        rlPhoneNumberProtect.setOnClickListener(view -> {
            ARouter.getInstance().build("/netcar/PhoneNumberProtectionActivity").navigation();
        });

    }

    @Override
    protected void httpGetData() {

    }
}
