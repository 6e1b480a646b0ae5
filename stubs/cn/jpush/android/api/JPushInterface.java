// Stand-in for JPush (cn.jpush.android.api.JPushInterface), which no registry serves.
// Plain stand-in: there is no push service; setAlias reports success.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {
    /**
     * The context is unused; JPush itself registers the alias with its service.
     */
    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, null);
                }
            });
        }
    }
}
