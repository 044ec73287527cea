package com.netease.ntunisdk;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int dotline=0x7f020005;
        public static final int icon=0x7f020002;
        public static final int uc=0x7f020006;
    }
    public static final class id {
        public static final int back=0x7f080028;
        public static final int backgame=0x7f080017;
        public static final int btnAbout=0x7f08001e;
        public static final int btnEnterPay=0x7f080019;
        public static final int btnEnterUserCenter=0x7f08001b;
        public static final int btnExitSDK=0x7f08001d;
        public static final int btnLogout=0x7f08001c;
        public static final int btnwaEnterPay=0x7f08001a;
        public static final int gameLoginBtn=0x7f08001f;
        public static final int layoutGameContainer=0x7f080018;
        public static final int pwa=0x7f080027;
        public static final int radio10=0x7f080022;
        public static final int radio100=0x7f080026;
        public static final int radio20=0x7f080023;
        public static final int radio30=0x7f080024;
        public static final int radio50=0x7f080025;
        public static final int radio6=0x7f080021;
        public static final int radioGroup1=0x7f080020;
        public static final int textView1=0x7f080015;
        public static final int textView2=0x7f080016;
    }
    public static final class layout {
        public static final int aboutdemo=0x7f030005;
        public static final int game=0x7f030006;
        public static final int login=0x7f030007;
        public static final int paywithamount=0x7f030008;
        public static final int splashscreen=0x7f030009;
    }
    public static final class string {
        public static final int app_name=0x7f06000e;
        public static final int hello=2131099693;
    }
}
