package com.orhanobut.logger;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int diven_line = 2131034251;
        public static final int diven_line_black = 2131034252;
        public static final int transparent = 2131034425;

        private color() {
        }
    }

    public static final class id {
        public static final int ivDivenLine = 2131231180;
        public static final int listView = 2131231345;
        public static final int llHeaders = 2131231360;
        public static final int llNetDetail = 2131231366;
        public static final int llTable = 2131231374;
        public static final int tableTitle = 2131231783;
        public static final int tlBottom = 2131231817;
        public static final int tvClear = 2131231850;
        public static final int tvCompleteUrl = 2131231856;
        public static final int tvCompleteUrlTag = 2131231857;
        public static final int tvHeadersTag = 2131231877;
        public static final int tvHide = 2131231878;
        public static final int tvInterfaceName = 2131231883;
        public static final int tvInterfaceNameTag = 2131231884;
        public static final int tvMethod = 2131231889;
        public static final int tvMethodTag = 2131231890;
        public static final int tvName = 2131231901;
        public static final int tvResponseTag = 2131231922;
        public static final int tvResponseTime = 2131231923;
        public static final int tvResult = 2131231924;
        public static final int tvStatus = 2131231930;
        public static final int tvStatusTag = 2131231931;
        public static final int tvTimeTag = 2131231939;
        public static final int tvValue = 2131231956;

        private id() {
        }
    }

    public static final class layout {
        public static final int item_list_header = 2131427610;
        public static final int item_list_net_log = 2131427612;
        public static final int layout_dialog_console = 2131427647;
        public static final int layout_net_detail = 2131427667;

        private layout() {
        }
    }

    public static final class anim {
        public static final int push_up_in = 2130772017;

        private anim() {
        }
    }

    public static final class style {
        public static final int DataSheetAnimation = 2131755215;
        public static final int MMTheme_DataSheet = 2131755223;

        private style() {
        }
    }
}
