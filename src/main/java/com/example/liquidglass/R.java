package com.example.liquidglass;

public final class R {
    private R() {}

    public static final class id {
        public static int background_image = 2131230801;
        public static int glass_view = 2131230897;
        public static int label_index = 2131230922;
        public static int label_intensity = 2131230923;
        public static int label_thickness = 2131230924;
        public static int seek_index = 2131231073;
        public static int seek_intensity = 2131231074;
        public static int seek_thickness = 2131231075;

        private id() {}
    }

    public static final class layout {
        public static int activity_main = 2131427356;

        private layout() {}
    }

    public static final class raw {
        public static int liquid_glass_shader = 2131623936;

        private raw() {}
    }
}
