/*
 * Describes a theme version as a nested tree. ThemeInfo holds the version number and a NewUIBean,
 * which holds an AndroidBean of image strings for the home navigation bar, pile-amount badges,
 * scan, filter, location and car-use buttons, plus a ColorBean of menu colour strings. Each level
 * has only getters, and each getter returns its field as stored, so any level can be null. Callers
 * walking getNewUI().getAndroid().getColor() must check every step. No class here has a
 * constructor or setter, so the fields keep their defaults (null or 0) unless something outside
 * these classes fills them, such as a JSON deserializer.
 */
package com.wm.getngo.pojo;

/**
 * The skin of a version: its Android images and colours.
 */
public class ThemeInfo {
    /**
     * Stays 0 when no version was supplied, so 0 cannot be told apart from a missing value.
     */
    private int version;
    /**
     * Null when the theme carries no new UI block, and that hides every Android image and colour
     * below it.
     */
    private NewUIBean newUI;

    public int getVersion() {
        return version;
    }

    public NewUIBean getNewUI() {
        return newUI;
    }

    /**
     * Only a wrapper level: its single child is the Android set, with nothing platform-neutral
     * stored beside it.
     */
    public static class NewUIBean {
        private AndroidBean android;

        public AndroidBean getAndroid() {
            return android;
        }

        /**
         * Image strings are stored exactly as received; this class neither checks nor resolves
         * them into drawables.
         */
        public static class AndroidBean {
            private String home_nav_bgImage_new;
            private String home_nav_center_new;
            private String home_nav_menuBgImage_new;
            /**
             * Buttons come in normal and helight pairs, and there is no fallback from one state to
             * the other, so a two-state look needs both strings present.
             */
            private String home_nav_left_normal;
            private String home_nav_left_helight;
            private String home_nav_right_normal;
            private String home_nav_right_helight;
            /**
             * Four pile-amount strings are kept side by side; choosing between them by a count
             * happens wherever they are read, not here.
             */
            private String home_charge_pile_amounts_empty;
            private String home_charge_pile_amounts_hundred;
            private String home_charge_pile_amounts_thousand;
            private String home_charge_pile_amounts_ten_thousand;
            private String home_charge_popScan_normal;
            private String home_charge_popScan_helight;
            private String home_charge_scan_normal;
            private String home_charge_scan_helight;
            private String home_filter_normal;
            private String home_filter_helight;
            private String home_getngo_normal;
            private String home_getngo_helight;
            private String home_location_normal;
            private String home_location_helight;
            private String home_travel_useCar_normal;
            private String immediate_use_car_bg;
            private String netcar_location_car;
            /**
             * Null when the theme sends no colour block, so read getColor() with a null check
             * before asking for menu colours.
             */
            private ColorBean color;

            public String getHome_nav_bgImage_new() {
                return home_nav_bgImage_new;
            }

            public String getHome_nav_center_new() {
                return home_nav_center_new;
            }

            public String getHome_nav_menuBgImage_new() {
                return home_nav_menuBgImage_new;
            }

            public String getHome_nav_left_normal() {
                return home_nav_left_normal;
            }

            public String getHome_nav_left_helight() {
                return home_nav_left_helight;
            }

            public String getHome_nav_right_normal() {
                return home_nav_right_normal;
            }

            public String getHome_nav_right_helight() {
                return home_nav_right_helight;
            }

            public String getHome_charge_pile_amounts_empty() {
                return home_charge_pile_amounts_empty;
            }

            public String getHome_charge_pile_amounts_hundred() {
                return home_charge_pile_amounts_hundred;
            }

            public String getHome_charge_pile_amounts_thousand() {
                return home_charge_pile_amounts_thousand;
            }

            public String getHome_charge_pile_amounts_ten_thousand() {
                return home_charge_pile_amounts_ten_thousand;
            }

            public String getHome_charge_popScan_normal() {
                return home_charge_popScan_normal;
            }

            public String getHome_charge_popScan_helight() {
                return home_charge_popScan_helight;
            }

            public String getHome_charge_scan_normal() {
                return home_charge_scan_normal;
            }

            public String getHome_charge_scan_helight() {
                return home_charge_scan_helight;
            }

            public String getHome_filter_normal() {
                return home_filter_normal;
            }

            public String getHome_filter_helight() {
                return home_filter_helight;
            }

            public String getHome_getngo_normal() {
                return home_getngo_normal;
            }

            public String getHome_getngo_helight() {
                return home_getngo_helight;
            }

            public String getHome_location_normal() {
                return home_location_normal;
            }

            public String getHome_location_helight() {
                return home_location_helight;
            }

            public String getHome_travel_useCar_normal() {
                return home_travel_useCar_normal;
            }

            public String getImmediate_use_car_bg() {
                return immediate_use_car_bg;
            }

            public String getNetcar_location_car() {
                return netcar_location_car;
            }

            public ColorBean getColor() {
                return color;
            }

            /**
             * Three menu colour values are kept as plain text; nothing here parses or validates
             * them as colours.
             */
            public static class ColorBean {
                private String menu_selected;
                private String menu_normal;
                private String menu_indicator_start;

                public String getMenu_selected() {
                    return menu_selected;
                }

                public String getMenu_normal() {
                    return menu_normal;
                }

                public String getMenu_indicator_start() {
                    return menu_indicator_start;
                }
            }
        }
    }
}
