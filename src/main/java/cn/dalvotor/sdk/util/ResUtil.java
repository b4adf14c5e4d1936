package cn.dalvotor.sdk.util;

import android.content.Context;
import android.view.View;

public class ResUtil {

    public static int getResourceId(Context paramContext, String paramString1, String paramString2)
    {
        return paramContext.getResources().getIdentifier(paramString1, paramString2, paramContext.getPackageName());
    }

    public static View findViewByResName(View paramView, Context paramContext, String paramString1, String paramString2)
    {
        return paramView.findViewById(getResourceId(paramContext, paramString1, paramString2));
    }
}
