package dk.velberel.bnet.api.requests;

import android.content.pm.PackageManager;
import android.os.Build;

import com.google.gson.JsonObject;

import dk.velberel.bnet.api.ApplicationContext;

/**
 * Builds the Assemble-Metadata header every backend request carries: the login token and what app sends it.
 */
public class AppMetaManager {

    private final String token;
    private final ApplicationContext application;

    public AppMetaManager(String token, ApplicationContext application) {
        this.token = token;
        this.application = application;
    }

    public String getAppMetaDataModelAsJsonString() {
        JsonObject meta = new JsonObject();
        meta.addProperty("Token", token);
        meta.addProperty("Platform", "Android");
        meta.addProperty("OsVersion", Build.VERSION.RELEASE);
        try {
            meta.addProperty("AppVersion", application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            meta.addProperty("AppVersion", "");
        }
        return meta.toString();
    }
}
