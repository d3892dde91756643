package com.fenvero.common;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int centerColor = 2130968689;

        public static final int contentColor = 2130968746;

        public static final int contentMarginLeft = 2130968754;

        public static final int contentSize = 2130968761;

        public static final int content_gravity = 2130968763;

        public static final int contents = 2130968764;

        public static final int endColor = 2130968818;

        public static final int image = 2130968907;

        public static final int image_height = 2130968909;

        public static final int image_widget = 2130968910;

        public static final int isShowPress = 2130968926;

        public static final int left_bottom_radius = 2130969020;

        public static final int left_top_radius = 2130969021;

        public static final int miv_border_color = 2130969104;

        public static final int miv_border_overlay = 2130969105;

        public static final int miv_border_width = 2130969106;

        public static final int miv_corner_radius = 2130969107;

        public static final int miv_fill_color = 2130969108;

        public static final int miv_rotate_angle = 2130969109;

        public static final int miv_sides = 2130969110;

        public static final int pressEndColor = 2130969175;

        public static final int pressStartColor = 2130969176;

        public static final int pressTextColor = 2130969177;

        public static final int radius = 2130969186;

        public static final int right_bottom_radius = 2130969196;

        public static final int right_top_radius = 2130969197;

        public static final int round_left_bottom_radius = 2130969199;

        public static final int round_left_top_radius = 2130969200;

        public static final int round_radius = 2130969201;

        public static final int round_right_bottom_radius = 2130969202;

        public static final int round_right_top_radius = 2130969203;

        public static final int startColor = 2130969322;

        public static final int strokeColor = 2130969330;

        public static final int strokeSize = 2130969331;

        public static final int type = 2130969503;

        private attr() {
        }
    }

    public static final class color {
        public static final int black = 2131099685;

        public static final int purple_200 = 2131099803;

        public static final int purple_500 = 2131099804;

        public static final int purple_700 = 2131099805;

        public static final int teal_200 = 2131099831;

        public static final int teal_700 = 2131099832;

        public static final int white = 2131099847;

        private color() {
        }
    }

    public static final class drawable {
        public static final int ic_launcher_background = 2131230892;

        public static final int ic_launcher_foreground = 2131230893;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131624032;

        public static final int ic_launcher_round = 2131624033;

        public static final int icon_defult_pic = 2131624174;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820588;

        private string() {
        }
    }

    public static final class styleable {
        public static final int MultiImageView_miv_border_color = 0;

        public static final int MultiImageView_miv_border_overlay = 1;

        public static final int MultiImageView_miv_border_width = 2;

        public static final int MultiImageView_miv_corner_radius = 3;

        public static final int MultiImageView_miv_fill_color = 4;

        public static final int MultiImageView_miv_rotate_angle = 5;

        public static final int MultiImageView_miv_sides = 6;

        public static final int MultiImageView_type = 7;

        public static final int[] RoundCornerImageView = {
                2130969199, 2130969200, 2130969201, 2130969202, 2130969203
        };

        public static final int RoundCornerImageView_round_left_bottom_radius = 0;

        public static final int RoundCornerImageView_round_left_top_radius = 1;

        public static final int RoundCornerImageView_round_radius = 2;

        public static final int RoundCornerImageView_round_right_bottom_radius = 3;

        public static final int RoundCornerImageView_round_right_top_radius = 4;

        public static final int gradientView_centerColor = 0;

        public static final int gradientView_contentColor = 1;

        public static final int gradientView_contentMarginLeft = 2;

        public static final int gradientView_contentSize = 3;

        public static final int gradientView_content_gravity = 4;

        public static final int gradientView_contents = 5;

        public static final int gradientView_endColor = 6;

        public static final int gradientView_image = 7;

        public static final int gradientView_image_height = 8;

        public static final int gradientView_image_widget = 9;

        public static final int gradientView_isShowPress = 10;

        public static final int gradientView_left_bottom_radius = 11;

        public static final int gradientView_left_top_radius = 12;

        public static final int gradientView_pressEndColor = 13;

        public static final int gradientView_pressStartColor = 14;

        public static final int gradientView_pressTextColor = 15;

        public static final int gradientView_radius = 16;

        public static final int gradientView_right_bottom_radius = 17;

        public static final int gradientView_right_top_radius = 18;

        public static final int gradientView_startColor = 19;

        public static final int gradientView_strokeColor = 20;

        public static final int gradientView_strokeSize = 21;

        public static final int[] MultiImageView = {
                2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969503
        };

        public static final int[] gradientView = {
                2130968689, 2130968746, 2130968754, 2130968761, 2130968763, 2130968764, 2130968818, 2130968907, 2130968909, 2130968910, 2130968926, 2130969020, 2130969021, 2130969175, 2130969176, 2130969177, 2130969186, 2130969196, 2130969197, 2130969322, 2130969330, 2130969331
        };

        private styleable() {
        }
    }
}
