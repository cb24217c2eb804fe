package com.wm.evcos.pojo;

/**
 * 版本更新模型
 */
public class VersionUpdate {
    public String app; // 应用代码
    public String channel; // 渠道
    public int type; // 平台 1安卓，2 ios
    public String title; // 标题
    public String content; // 更新内容
    /**
     * An integer version, so comparisons are numeric rather than string-based.
     */
    public int version; // 版本号
    public int is_forced; // 强制更新 0 非强制，1 强制更新
    public String url; // 下载地址
    public String description; // 描述
}
