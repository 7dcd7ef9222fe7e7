package com.lorritia.ringtopia;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int bg_sketch1=0x7f020000;
        public static final int icon=0x7f020001;
        public static final int marketlink=0x7f020002;
        public static final int tmp_logo=0x7f020003;
    }
    public static final class id {
        public static final int LinearLayout01=0x7f05000b;
        public static final int btn_achieve=0x7f050009;
        public static final int btn_credit=0x7f05000a;
        public static final int btn_play=0x7f050006;
        public static final int btn_quit=0x7f05000d;
        public static final int btn_resume=0x7f050007;
        public static final int btn_settings=0x7f05000c;
        public static final int frameLayout1=0x7f050000;
        public static final int linearLayout1=0x7f050001;
        public static final int linearLayout2=0x7f050004;
        public static final int linearLayout3=0x7f050005;
        public static final int linearLayout4=0x7f050008;
        public static final int linearLayout5=0x7f050002;
        public static final int logo=0x7f050003;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int lbl_achievements=0x7f040001;
        public static final int lbl_credits=0x7f040002;
        public static final int lbl_new_game=0x7f040003;
        public static final int lbl_play=0x7f040004;
        public static final int lbl_quit=0x7f040005;
        public static final int lbl_resume_game=0x7f040006;
        public static final int lbl_settings=0x7f040007;
    }
}
