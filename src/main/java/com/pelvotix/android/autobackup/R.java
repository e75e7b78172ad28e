package com.pelvotix.android.autobackup;

public final class R {
    private R() {}

    public static final class xml {
        public static final int backup_policy = 2131886081;

        private xml() {}
    }
}
