/*
 * Reports whether a companion package is installed, exposes an "icon" drawable and is signed with
 * the same certificate as this app. The package name is built from this class's package, an
 * underscore and a method name read from the current thread's stack trace. A missing package gives
 * false through NameNotFoundException.
 */
package jp.co.obvolio.memo_calendar;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

public final class Extensions {

    private Context context;

    public Extensions(Context context) {
        this.context = context;
    }

    // 「パッケージ名_メソッド名」の拡張パッケージがインストールされているかを確認する
    public final boolean no_ad_extension() {
        try {
            Context extension = context.createPackageContext(getClass().getPackage().getName() + "_" + Thread.currentThread().getStackTrace()[1].getMethodName(), Context.CONTEXT_RESTRICTED);
            Resources resources = extension.getResources();
            int iconId = resources.getIdentifier("icon", "drawable", getClass().getPackage().getName() + "_" + Thread.currentThread().getStackTrace()[1].getMethodName());
            // A missing icon makes this throw Resources.NotFoundException. That exception is not
            // caught here, so it reaches the caller.
            extension.getResources().getDrawable(iconId);
            // 拡張パッケージが本アプリと同じ署名であるかを確認する
            if (context.getPackageManager().checkSignatures(context.getPackageName(), extension.getPackageName())
                    != PackageManager.SIGNATURE_MATCH) {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
