/*
 * Resolves resource ids by name and type at runtime within the calling app's own package, and
 * finds views by those ids.
 */
package cn.dalvotor.sdk.util;

import android.content.Context;
import android.view.View;

public class ResUtil {

    public static int getResourceId(Context context, String name, String type)
    {
        // getIdentifier returns 0 when no resource matches the name and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static View findViewByResName(View view, Context context, String name, String type)
    {
        return view.findViewById(getResourceId(context, name, type));
    }
}
