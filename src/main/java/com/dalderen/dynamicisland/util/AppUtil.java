/*
 * Collects launcher apps on a new background thread and splits them into system and user apps. It
 * then hands both lists to the callback on that same worker thread. Any UI work in the callback
 * has to be moved to the main thread by the caller.
 */
package com.dalderen.dynamicisland.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.dalderen.dynamicisland.info.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class AppUtil
{
    public static void getSystemApps(Context context, Callback<List<List<AppInfo>>> callback)
    {
        // Each call starts its own thread. Two calls run independently and each invokes the
        // callback once.
        new Thread(() ->
        {
            List<List<AppInfo>> datas= new ArrayList<>();
            List<AppInfo> systemApps = new ArrayList<>();//系统app
            List<AppInfo> userApps = new ArrayList<>();//非系统app

            Intent filter = new Intent();
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            filter.setAction(Intent.ACTION_MAIN);
            PackageManager manager = context.getPackageManager();
            // Returns one ResolveInfo per launcher activity, so a package with two launcher
            // activities gets two AppInfo entries.
            List<ResolveInfo> infos = manager.queryIntentActivities(filter, 0);
            for (ResolveInfo info : infos)
            {
                String name = info.activityInfo.packageName;
                try
                {
                    PackageInfo packageInfo = manager.getPackageInfo(name, 0);
                    AppInfo appInfo = new AppInfo();
                    appInfo.setIcon(info.loadIcon(context.getPackageManager()));
                    appInfo.setName(info.loadLabel(context.getPackageManager()).toString());
                    appInfo.setPackageName(name);
                    // FLAG_SYSTEM decides the list. The continue keeps a system app out of
                    // userApps.
                    if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                    {
                        systemApps.add(appInfo);
                        continue;
                    }
                    userApps.add(appInfo);
                }
                catch (PackageManager.NameNotFoundException e)
                {
                    // A package that disappears between the query and this lookup is left out of
                    // both lists rather than stopping the scan.
                    e.printStackTrace();
                }

            }
            // The order is fixed: index 0 holds system apps and index 1 holds user apps. Callers
            // read the lists by position.
            datas.add(systemApps);
            datas.add(userApps);


            callback.call(datas);

        }).start();

    }

}
