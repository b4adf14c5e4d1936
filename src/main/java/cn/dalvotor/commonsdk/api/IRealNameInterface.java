/*
 * Single hook that opens the real-name flow and takes no arguments.
 */
package cn.dalvotor.commonsdk.api;

public interface IRealNameInterface {
    void openRealName();
}
