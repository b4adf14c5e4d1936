/*
 * Passes an error message, unchanged, to AutoTestBridge as an auto-test event.
 */
package cn.dalvotor.sdk.api;

class ErrorReporter {

    static void report(String msg) {
        AutoTestBridge.sendAutoTestEvent(msg);
    }
}
