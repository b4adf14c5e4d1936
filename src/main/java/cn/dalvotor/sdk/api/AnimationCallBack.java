/*
 * Declares a single no-argument hook, onFinish, for implementers to supply.
 */
package cn.dalvotor.sdk.api;

/**
 * 动画完成后回调执行
 */
public interface AnimationCallBack {
    void onFinish();
}
