/*
 * Application-stage hooks. initPluginInAppcation here takes both the Application and a Context,
 * unlike the manager's single-Context form.
 */
package cn.dalvotor.commonsdk.api;

import android.app.Application;
import android.content.Context;

public interface IApplication {
    void initGamesApi(Application application);

    void initPluginInAppcation(Application application, Context context);
}
