package net.selmevel.ppiano.free;

public final class R {
    public static final class array {
        public static final int dummy_data=0x7f050000;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
    }
    public static final class id {
        public static final int decrement=0x7f070006;
        public static final int increment=0x7f070008;
        public static final int menu_settings=0x7f070013;
        public static final int octavesSlider=0x7f07000c;
        public static final int rowsSlider=0x7f07000e;
        public static final int sustainSlider=0x7f070010;
        public static final int tableRow1=0x7f07000f;
        public static final int tableRow2=0x7f070011;
        public static final int tableRow3=0x7f07000b;
        public static final int tableRow4=0x7f07000d;
        public static final int tableRow5=0x7f070009;
        public static final int textView1=0x7f070000;
        public static final int textView2=0x7f070001;
        public static final int textView3=0x7f070002;
        public static final int textView4=0x7f070003;
        public static final int textView5=0x7f070004;
        public static final int textView6=0x7f070005;
        public static final int transposeSlider=0x7f07000a;
        public static final int valLabel=0x7f070007;
        public static final int volumeSlider=0x7f070012;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int helpview=0x7f030001;
        public static final int instrumentspinneritem=0x7f030002;
        public static final int numberpicker=0x7f030003;
        public static final int pianodialog=0x7f030004;
        public static final int soundoptionsdialog=0x7f030005;
    }
    public static final class menu {
        public static final int activity_main=0x7f060000;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int hello_world=0x7f040001;
        public static final int menu_settings=0x7f040002;
    }
}
