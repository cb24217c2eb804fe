/*
 * Wraps one page of feedback as a list of records. Each record is a read-only bean whose fields,
 * times and status included, are all strings passed on as received.
 */
package com.wm.getngo.pojo;

import java.util.List;

/**
 * One page of the user's feedback and the replies.
 */
public class FeedbackResponse {
    /**
     * The list is null unless the data sets it.
     */
    private List<RecordsBean> records;

    public List<RecordsBean> getRecords() {
        return records;
    }

    public static class RecordsBean {
        private String id;
        private String createTime;
        private String describe;
        /**
         * photos is one string, not a list; any splitting into several images happens outside this
         * class.
         */
        private String photos;
        private String status;
        /**
         * visitTime and visitDescribe hold the reply and are null unless the data sets them, so
         * check them before showing.
         */
        private String visitTime;
        private String visitDescribe;

        public String getId() {
            return id;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getDescribe() {
            return describe;
        }

        public String getPhotos() {
            return photos;
        }

        public String getStatus() {
            return status;
        }

        public String getVisitTime() {
            return visitTime;
        }

        public String getVisitDescribe() {
            return visitDescribe;
        }
    }
}
