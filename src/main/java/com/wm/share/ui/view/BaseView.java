package com.wm.share.ui.view;

/**
 * View层接口,可以实现对View层的抽象
 */
public interface BaseView {
    /**
     * 显示等待框
     */
    void showDialog();

    /**
     * 关闭等待框
     */
    void closeDialog();

    /**
     * 显示吐司
     *
     * @param info 信息
     */
    void showToast(String info);

    /**
     * "网络错误"
     */
    void showOnFailedToast();

}
