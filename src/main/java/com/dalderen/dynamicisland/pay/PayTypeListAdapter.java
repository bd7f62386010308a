/*
 * RecyclerView adapter that shows one row per ButtonEntity with its image, its title and a
 * selected or unselected circle taken from the entity's own select flag. Clicks are only
 * forwarded, with the row's adapter position, to the RecyclerViewItemClickL the caller sets. The
 * adapter never changes a select flag itself, so the highlighted row changes only when the
 * entities change and the adapter is refreshed.
 */
package com.dalderen.dynamicisland.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalderen.dynamicisland.R;
import com.dalderen.dynamicisland.bena.ButtonEntity;

import java.util.List;

/**
 * 支付类型列表选择
 */
public class PayTypeListAdapter extends RecyclerView.Adapter<PayTypeListAdapter.ViewHolder> {
	private List<ButtonEntity> list;
	private Context context;
	/**
	 * Set during binding, so it reflects only rows bound so far: it stays -1 until a selected row
	 * is bound and is not reset when a row becomes unselected.
	 */
	private int currentSelectPosi = -1;
	private RecyclerViewItemClickL recyclerViewItemClickL;
	
	public PayTypeListAdapter(Context context, List<ButtonEntity> menuEntities) {
		this.context = context;
		// The list is kept by reference, so changes to the caller's list show up after a notify
		// call.
		this.list = menuEntities;
	}

	public void setRecyclerViewItemClickL(RecyclerViewItemClickL recyclerViewItemClickL) {
		this.recyclerViewItemClickL = recyclerViewItemClickL;
	}

	public int getCurrentSelectPosi() {
		return currentSelectPosi;
	}

	@Override
	public PayTypeListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pay_type_rv, parent, false);
		return new PayTypeListAdapter.ViewHolder(v);
	}
	
	@Override
	public void onBindViewHolder(PayTypeListAdapter.ViewHolder holder, int position) {
		// Uses getAdapterPosition rather than the position argument; during a normal bind the two
		// are equal.
		ButtonEntity act = list.get(holder.getAdapterPosition());
		holder.img.setImageResource(act.getBgResId());
		if (act.isSelect()) {
			holder.select.setImageResource(R.drawable.circle_select_20);
			currentSelectPosi = holder.getAdapterPosition();
		}else {
			holder.select.setImageResource(R.drawable.circle_unselect_20);
		}
		holder.title.setText(act.getTitle());
	}
	
	@Override
	public int getItemCount() {
		return list.size();
	}
	
	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		ImageView img;
		ImageView select;
		TextView title;
		
		public ViewHolder(View itemView) {
			super(itemView);
			img = itemView.findViewById(R.id.img);
			select = itemView.findViewById(R.id.select);
			title = itemView.findViewById(R.id.title);
			itemView.setOnClickListener(this);
		}
		
		@Override
		public void onClick(View view) {
			if (recyclerViewItemClickL != null) {
				// getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
				// removed, and that value is passed on unchanged.
				recyclerViewItemClickL.onItemClick(view, getAdapterPosition());
			}
		}
	}
	
	public interface RecyclerViewItemClickL {
		void onItemClick(View v, int postion);
	}
}
