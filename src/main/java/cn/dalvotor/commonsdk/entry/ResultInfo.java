/*
 * Plain holder for a server reply with public code, msg and data. The real-name page treats code 0
 * as success.
 */
package cn.dalvotor.commonsdk.entry;

/**
 * 服务端返回 {code, msg, data}
 */
public class ResultInfo {
    public int code;
    public String msg;
    public String data;

    @Override
    public String toString() {
        return "ResultInfo{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
