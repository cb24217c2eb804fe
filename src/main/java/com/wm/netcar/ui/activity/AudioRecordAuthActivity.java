/*
 * Displays the trip audio-recording privacy authorization page, with a back-button title bar and a
 * link to the recording privacy agreement. It loads no data. The only interaction is tapping the
 * agreement text, which passes the page title and H5Config.H5_RECORD_RULE to PageJumpUtil.goWebUrl
 * to open it as a web page.
 */
package com.wm.netcar.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.widget.TextView;

import com.wm.getngo.R;
import com.wm.getngo.config.H5Config;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.util.PageJumpUtil;

/**
 * 行程录音隐私保护授权界面
 */
@Route(path = "/netcar/AudioRecordAuthActivity")
public class AudioRecordAuthActivity extends BaseNewActivity {

    private TextView tvRecordRule;

    @Override
    protected void initVariable() {

    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_audio_record_auth;
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.text_audio_record_protect));
        titleBar.setOnClickLeftListener(v -> finish());
    }

    @Override
    protected void initView() {
        tvRecordRule = findViewById(R.id.tv_audio_record_protocol);
        // The empty string and false are passed through unchanged to the web-page helper.
        tvRecordRule.setOnClickListener(v -> PageJumpUtil.goWebUrl(this, "录音信息收集及隐私保护协议", H5Config.H5_RECORD_RULE,"", false));
    }

    @Override
    protected void httpGetData() {

    }
}
