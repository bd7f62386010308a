/*
 * Shows one row per AppInfo with an icon, a name and a switch that marks the package as allowed.
 * The constructor reloads the stored allowed list, resets the shared Constant.App.ALLOWED_APPS to
 * match it, and moves allowed apps to the top of the given list. Each switch change updates both
 * the shared list and this adapter's copy, then saves the shared list. Users who are not VIP
 * cannot turn on a fourth allowed app; they are sent to the VIP screen instead.
 */
package com.dalderen.dynamicisland.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalderen.dynamicisland.App;
import com.dalderen.dynamicisland.Constant;
import com.dalderen.dynamicisland.R;
import com.dalderen.dynamicisland.info.AppInfo;
import com.dalderen.dynamicisland.util.RouteUtil;
import com.dalderen.dynamicisland.util.SpUtils;
import com.dalderen.dynamicisland.widget.ui.SwitchButton.SwitchButton;

import java.util.List;

public class AppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "AppAdapter";
    private final List<AppInfo> mInfoList;
    private final List<String> mAllowedAppList;

    /**
     * Reorders the passed list in place, so the caller's list changes too. Example: stored [A, B]
     * moves A to index 0 and then B to index 0, giving B, A, then the rest.
     */
    public AppAdapter(List<AppInfo> infoList) {
        mInfoList = infoList;
        mAllowedAppList = SpUtils.getInstance().getStringList(Constant.Key.ALLOWED_APPS);
        // Cleared before refilling so the shared list matches storage exactly rather than piling
        // up entries from earlier loads.
        Constant.App.ALLOWED_APPS.clear();
        Constant.App.ALLOWED_APPS.addAll(mAllowedAppList);
        for (String packageName : mAllowedAppList) {
            moveAllowedAppToTop(packageName);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_app, viewGroup, false);
        return new AppHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        AppHolder holder = (AppHolder) viewHolder;
        final AppInfo info = mInfoList.get(position);
        holder.mAppIcon.setImageDrawable(info.getIcon());
        holder.mAppName.setText(info.getName());
        // The divider is hidden only on the first row.
        holder.mDivideLine.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        // Detaching the listener first keeps setChecked on a recycled row from firing the old
        // listener, which belongs to another AppInfo, and saving a change for the wrong package.
        holder.mSwitch.setOnCheckedChangeListener(null);
        holder.mSwitch.setChecked(mAllowedAppList.contains(info.getPackageName()));
        holder.mSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Log.i(TAG, "onBindViewHolder: Switch state changed = " + isChecked + "\npackage = " + info.getPackageName());
            if (isChecked) {
                // Counts the shared list, so the limit covers allowed apps from every page. With
                // three already allowed, turning on another is reverted.
                if (Constant.App.ALLOWED_APPS.size() >= 3 && !SpUtils.isVip()) {
                    // 请开通VIP！
                    holder.mSwitch.setChecked(false);
                    RouteUtil.goVipActivity(holder.mSwitch.getContext());
                    Toast.makeText(App.getInstance(),"请开通VIP！", Toast.LENGTH_LONG).show();
                    return;
                }
                // Both lists are kept in step: this adapter's copy drives the checked state, and
                // the shared one is what gets saved.
                Constant.App.ALLOWED_APPS.add(info.getPackageName());
                mAllowedAppList.add(info.getPackageName());
            } else {
                Constant.App.ALLOWED_APPS.remove(info.getPackageName());
                mAllowedAppList.remove(info.getPackageName());
            }
            // Saved on every change, both on and off.
            SpUtils.getInstance().putStringList(Constant.Key.ALLOWED_APPS, Constant.App.ALLOWED_APPS);
        });
    }

    @Override
    public int getItemCount() {
        return mInfoList.size();
    }

    /**
     * The break is required: after changing the list, the for-each iterator would throw
     * ConcurrentModificationException on its next step. A package with no matching row leaves the
     * order unchanged.
     */
    private void moveAllowedAppToTop(String packageName) {
        for (AppInfo info : mInfoList) {
            if (packageName.equals(info.getPackageName())) {
                mInfoList.remove(info);
                mInfoList.add(0, info);
                break;
            }
        }
    }

    /**
     * Keeps view lookups to one per inflated row.
     */
    private static class AppHolder extends RecyclerView.ViewHolder {
        private ImageView mAppIcon;
        private TextView mAppName;
        private SwitchButton mSwitch;
        private View mDivideLine;

        public AppHolder(@NonNull View itemView) {
            super(itemView);
            mAppIcon = itemView.findViewById(R.id.appIcon);
            mAppName = itemView.findViewById(R.id.appName);
            mSwitch = itemView.findViewById(R.id.appSwitch);
            mDivideLine = itemView.findViewById(R.id.divideLine);
        }

    }

}
