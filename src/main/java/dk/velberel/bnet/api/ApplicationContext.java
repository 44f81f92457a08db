/*
 * Keeps the running Application in a static field set by onCreate, so code without a Context can
 * reach it; before onCreate, getInstance returns null.
 */
package dk.velberel.bnet.api;

import android.app.Application;
import android.content.Context;

public class ApplicationContext extends Application {

    private static ApplicationContext instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static ApplicationContext getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }
}
