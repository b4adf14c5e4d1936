package com.dalvotor.utils;

public final class R {
    private R() {}

    public static final class string {
    	public static final int app_name = 0x7f0b03ef;
        private string() {}
    }
}
