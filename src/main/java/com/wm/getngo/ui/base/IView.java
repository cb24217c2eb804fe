package com.wm.getngo.ui.base;

/**
 * 显示弹出框
 */
public interface IView
{
    /** 显示进度框 默认文件 */
    void showDialog();
    /** 显示进度框 自定义文字 */
    void showDialog(String content);
    /** 关闭进度框 */
    void closeDialog();
}
