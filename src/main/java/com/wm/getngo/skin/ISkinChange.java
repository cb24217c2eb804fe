package com.wm.getngo.skin;

import com.wm.getngo.pojo.ThemeInfo;

/**
 * isChange is false for the first paint on register and true for later theme changes.
 */
public interface ISkinChange {

    /**
     * 当皮肤改变时回调的方法
     *
     * @param themeInfo
     * @param isChange
     */
    void changeSkin(ThemeInfo.NewUIBean.AndroidBean themeInfo, boolean isChange);
}
