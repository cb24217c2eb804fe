package com.wm.netcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.getngo.R;
import com.wm.netcar.ui.activity.AudioRecordAuthActivity;
import com.wm.netcar.ui.activity.SecurityCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J5 and J9: the safety centre's rows open the alarm, contacts, real-name, recording and
 * number-privacy screens; the recording page links its agreement.
 */
@RunWith(RobolectricTestRunner.class)
public class SafetyCenterTest {

    @Test
    public void rowsOpenTheSafetyScreensAndTheRecordingAgreement() {
        Rides.start("13800000005");
        ARouter.getInstance().build("/netcar/SecurityCenterActivity").navigation();
        SecurityCenterActivity hub = Rides.next(SecurityCenterActivity.class);
        int[] rows = {R.id.rl_alarm, R.id.rl_contact, R.id.rl_real_name_auth, R.id.rl_phone_num_protect, R.id.rl_audio_record};
        String[] screens = {"AlarmActivity", "EmergencyContactActivity", "VerifiedActivity", "PhoneNumberProtectionActivity"};
        for (int i = 0; i < screens.length; i++) {
            hub.findViewById(rows[i]).performClick();
            assertEquals("com.wm.netcar.ui.activity." + screens[i], Rides.started());
        }
        hub.findViewById(R.id.rl_audio_record).performClick();
        AudioRecordAuthActivity audio = Rides.next(AudioRecordAuthActivity.class);
        assertEquals("行程录音保护", ((TextView) audio.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(audio.findViewById(R.id.tv_audio_record_protocol).hasOnClickListeners());
    }
}
