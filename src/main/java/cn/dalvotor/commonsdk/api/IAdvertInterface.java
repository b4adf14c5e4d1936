/*
 * Advert hook with a single method, setRegister, which takes no arguments.
 */
package cn.dalvotor.commonsdk.api;

public interface IAdvertInterface {
    void setRegister();
}
