/*
 * Splits an update answer into two levels: isUpgrade at the top and a VersionInfoBean with the
 * prompt and forced flags, version, url and content text. The flags are kept as strings, so
 * callers compare text rather than booleans. versionInfo may be null.
 */
package com.wm.getngo.pojo;

/**
 * The app update check: whether to upgrade and the version offered.
 */
public class UpdateInfo {
    private String isUpgrade;
    private VersionInfoBean versionInfo;

    public String getIsUpgrade() {
        return isUpgrade;
    }

    public VersionInfoBean getVersionInfo() {
        return versionInfo;
    }

    public static class VersionInfoBean {
        private String isPrompt;
        private String isForced;
        private String version;
        private String url;
        private String content;

        public String getIsPrompt() {
            return isPrompt;
        }

        public String getIsForced() {
            return isForced;
        }

        public String getVersion() {
            return version;
        }

        public String getUrl() {
            return url;
        }

        public String getContent() {
            return content;
        }
    }
}
