/*
 * Same signature as Activity.onRequestPermissionsResult, so permission results can be handed on to
 * an implementer unchanged.
 */
package cn.dalvotor.commonsdk.api;

public interface IPermission {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
