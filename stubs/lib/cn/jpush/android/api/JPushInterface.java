// Stand-in for cn.jpush.android.api.JPushInterface of the JPush SDK (not served by any registry):
// no push service here; the registration id is a random id kept per install.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

    public static void init(Context context) {
        getRegistrationID(context);
    }

    public static String getRegistrationID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
        String id = sp.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("registration_id", id).commit();
        }
        return id;
    }
}
