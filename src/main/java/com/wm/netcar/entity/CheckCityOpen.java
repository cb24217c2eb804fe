/*
 * Holds two Service values, one per business, each read through isCheck and getMessage. Both stay
 * null when the reply omits them, so callers must check before reading.
 */
package com.wm.netcar.entity;

/**
 * Which services a city offers (queryByCity): ride hailing (online) and instant car rental
 * (instant), each with the message to show when it is not open.
 */
public class CheckCityOpen {

    private Service online;
    private Service instant;

    public Service getOnline() {
        return online;
    }

    public Service getInstant() {
        return instant;
    }

    public static class Service {
        /**
         * Defaults to false, so a missing value reads as not open.
         */
        private boolean check;
        private String message;

        public boolean isCheck() {
            return check;
        }

        public String getMessage() {
            return message;
        }
    }
}
