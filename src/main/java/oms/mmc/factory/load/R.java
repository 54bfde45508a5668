package oms.mmc.factory.load;

public final class R {
    private R() {
    }

    public static final class layout {
        private layout() {
        }

        public static final int layout_load_view_empty = 0x7f0c0046;
        public static final int layout_load_view_error = 0x7f0c0047;
        public static final int layout_load_view_loading = 0x7f0c0048;
    }

    public static final class string {
        private string() {
        }

        public static final int load_view_error_refresh_text = 0x7f1100f0;
        public static final int load_view_error_tip_text = 0x7f1100f1;
        public static final int load_view_loading_tip_text = 0x7f1100f2;
        public static final int net_tip_net_load_error = 0x7f11020a;
        public static final int net_tip_net_parse_data_error = 0x7f11020b;
        public static final int net_tip_net_request_error = 0x7f11020c;
    }

    public static final class id {
        private id() {
        }

        public static final int base_list_error_refresh = 0x7f09003f;
        public static final int base_list_error_tip = 0x7f090040;
    }
}
