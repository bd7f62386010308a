/*
 * Outer pager adapter in which each page is an inner RecyclerView listing one sublist of apps.
 * Binding a page builds a new AppAdapter for that sublist, which rereads the stored allowed list
 * and reorders the sublist.
 */
package com.dalderen.dynamicisland.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalderen.dynamicisland.R;
import com.dalderen.dynamicisland.info.AppInfo;

import java.util.List;

public class PagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<List<AppInfo>> mList;

    public PagerAdapter(List<List<AppInfo>> list) {
        mList = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_pager, viewGroup, false);
        return new PagerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        PagerHolder holder = (PagerHolder) viewHolder;
        List<AppInfo> list = mList.get(i);
        // A new adapter on each bind, so a page that is bound again is reloaded from storage and
        // sorted again.
        AppAdapter adapter = new AppAdapter(list);
        holder.mAppList.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        // One page per sublist.
        return mList.size();
    }

    private static class PagerHolder extends RecyclerView.ViewHolder {

        private RecyclerView mAppList;

        public PagerHolder(@NonNull View itemView) {
            super(itemView);
            mAppList = itemView.findViewById(R.id.appList);
        }
    }
}
