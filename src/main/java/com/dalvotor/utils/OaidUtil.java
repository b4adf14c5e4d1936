/*
 * Obtains the device OAID from an identifier SDK that is reached only through reflection, and
 * caches it in a process-wide singleton. MdidSdkApplicationInit runs the SDK's InitEntry with a
 * Context. MdidSdkInit builds a dynamic proxy for the SDK's listener interface and passes it to
 * InitSdk. When the SDK calls that proxy's OnSupport, the handler reads getOAID, stores the value
 * through setOaid and passes it to the caller's callback. PhoneInfoUtil reads this cached value
 * and can also fill it from stored preferences.
 */
package com.dalvotor.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dalvotor.utils.callback.onOaidCallBack;
import com.dalvotor.utils.futils.FLogger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class OaidUtil {

    /**
     * Volatile so that the double-checked read in getInstance sees a fully built object.
     */
    private volatile static OaidUtil oaidUtil=null;

    public static OaidUtil getInstance(){
        if(oaidUtil==null){
            synchronized (OaidUtil.class){
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if(oaidUtil==null){
                    oaidUtil=new OaidUtil();
                }
            }
        }

        return oaidUtil;
    }

    public void MdidSdkApplicationInit(Context context) throws Exception{
        context.getAssets();
        Class clz = Class.forName("com.bun.miitmdid.core.JLibrary");
        Method m = clz.getDeclaredMethod("InitEntry",Context.class);
        m.setAccessible(true);
        // JLibrary is created through its no-arg constructor, and any reflective failure reaches
        // the caller through throws Exception.
        m.invoke(clz.newInstance(),context);
    }

    /**
     * An empty string means no OAID is known yet. The field is volatile because setOaid can be
     * called from the SDK's listener, whose thread this class does not choose.
     */
    private volatile String mOaid="";

    public void MdidSdkInit(final Context context, final onOaidCallBack oaidCallBack){
        // A cached non-empty OAID skips the SDK entirely: the callback fires synchronously and no
        // listener is registered.
        if(!TextUtils.isEmpty(getOaid())){
            oaidCallBack.OnResult(getOaid());
            return;
        }
        Class mdidSdkClass=null;
        Class IdentifierListener=null;
        try{
            IdentifierListener = Class.forName("com.bun.miitmdid.core.IIdentifierListener");
        }catch (Exception e){
        }
        // The core-package listener interface is tried first, then the supplier-package one. If
        // neither loads, building the proxy fails and the catch below reports an empty OAID.
        if(IdentifierListener==null){
            try {
                IdentifierListener=Class.forName("com.bun.supplier.IIdentifierListener");
            }catch (Exception e){
            }
        }
        try {
            InvocationHandler invocationHandler = new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    // Any listener method other than OnSupport does nothing and returns null.
                    if (method.getName().equals("OnSupport")) {
                        boolean isSupport = (boolean) args[0];
                        if (isSupport) {

                            // getOAID is looked up on the second parameter's declared type rather
                            // than on the runtime class of args[1], so it resolves against the
                            // interface the SDK declares.
                            Class CallBackClass = method.getParameterTypes()[1];
                            Object supplier = args[1];
                            Method m = CallBackClass.getDeclaredMethod("getOAID");
                            m.setAccessible(true);
                            String OAID = (String) m.invoke(supplier);
                            // The OAID is cached before the callback runs, so code in the callback
                            // already sees it through getOaid.
                            setOaid(OAID);
                            oaidCallBack.OnResult(OAID);
                            FLogger.d("反射获取的oaid:"+OAID);
                            try {
                                // shutDown is optional. A missing method is ignored, while other
                                // reflective failures propagate out of invoke.
                                m = CallBackClass.getDeclaredMethod("shutDown");
                                m.invoke(supplier);
                                FLogger.d("调用到oaid的shutdown");
                            } catch (NoSuchMethodException e) {

                            }
                        } else {
                            // Unsupported devices still get a callback, with an empty string.
                            oaidCallBack.OnResult("");
                            FLogger.d("不支持oaid");
                        }
                    }
                    return null;
                }
            };

            Object listener = Proxy.newProxyInstance(IdentifierListener.getClassLoader(), new Class[]{IdentifierListener}, invocationHandler);
            try{
                mdidSdkClass=Class.forName("com.bun.miitmdid.core.MdidSdk");
            }catch (Exception e){
            }
            // If MdidSdk failed to load, mdidSdkClass is null here and the resulting exception
            // is reported as unsupported.
            Method  MdidInitSdk = mdidSdkClass.getDeclaredMethod("InitSdk",Context.class,IdentifierListener);
            Object MdidSdkInstance = mdidSdkClass.newInstance();
            // The OAID arrives only when the SDK calls the proxy, so this method may return before
            // the callback has run.
            MdidInitSdk.invoke(MdidSdkInstance,context,listener);
        }catch (Exception e){
            // Any setup failure reports an empty OAID and leaves the cached value unchanged.
            FLogger.d("此设备不支持oaid");
            oaidCallBack.OnResult("");
            e.printStackTrace();
        }
    }

    public void setOaid(String oaid){
        mOaid=oaid;
    }

    public String getOaid(){
        return mOaid;
    }

}
