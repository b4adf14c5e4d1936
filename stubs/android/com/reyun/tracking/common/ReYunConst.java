// Stand-in for the ReYun tracking SDK's ReYunConst: its debug switch.
package com.reyun.tracking.common;

public class ReYunConst {
    public static boolean DebugMode;
}
