package com.galdatix;

public final class R {
    private R() {
    }

    public static final class color {
        public static int black = 2130968578;
        public static int purple_200 = 2130968585;
        public static int purple_500 = 2130968586;
        public static int purple_700 = 2130968587;
        public static int teal_200 = 2130968589;
        public static int white = 2130968592;
        private color() {
        }
    }

    public static final class drawable {
        public static int ic_launcher = 2131099655;
        public static int ic_launcher_round = 2131099656;
        public static int ic_pause = 2131099657;
        public static int ic_play = 2131099658;
        public static int widget_background = 2131099681;
        public static int widget_cover_placeholder = 2131099682;
        private drawable() {
        }
    }

    public static final class id {
        public static int widget_cover = 2131165281;
        public static int widget_play_pause = 2131165282;
        public static int widget_root = 2131165283;
        public static int widget_station_name = 2131165284;
        public static int widget_track_title = 2131165285;
        private id() {
        }
    }

    public static final class layout {
        public static int widget_player = 2131296274;
        private layout() {
        }
    }

    public static final class string {
        public static int app_name = 2131361793;
        public static int offline_message = 2131361884;
        public static int player_pause = 2131361886;
        public static int player_play = 2131361887;
        public static int tab_favorites = 2131361894;
        public static int tab_history = 2131361895;
        public static int tab_radio = 2131361896;
        public static int tab_settings = 2131361897;
        private string() {
        }
    }

    public static final class style {
        public static int Theme_Galdatix = 2131427341;
        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131558400;
        public static int data_extraction_rules = 2131558401;
        public static int file_paths = 2131558402;
        public static int player_widget_info = 2131558403;
        private xml() {
        }
    }
}
