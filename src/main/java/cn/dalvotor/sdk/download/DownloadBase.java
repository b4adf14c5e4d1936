/*
 * Abstract type with no members, so subclasses inherit nothing from it.
 */
package cn.dalvotor.sdk.download;

public abstract class DownloadBase {
}
