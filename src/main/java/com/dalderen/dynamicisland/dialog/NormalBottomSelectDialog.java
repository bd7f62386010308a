/*
 * Bottom-sheet list picker that draws the items, title and checked position held by
 * BottomSelectDialog as a RecyclerView of radio rows. onCreate binds the views and builds the
 * adapter in initRv. It shows the VIP upsell views only to non-members and wires the buy button to
 * the VIP callback. A row tap goes first to the adapter-level listener from the constructor or
 * setter, then to each dialog-level listener. Both listener sources and the VIP callback are read
 * at tap time, so they may be set after showing.
 */
package com.dalderen.dynamicisland.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalderen.dynamicisland.R;
import com.dalderen.dynamicisland.net.OnCallBack;
import com.dalderen.dynamicisland.util.SpUtils;

import java.util.List;

public class NormalBottomSelectDialog extends BottomSelectDialog {

    /**
     * Receives the raw adapter event first; the dialog-level listeners get it afterwards with this
     * dialog as source.
     */
    private BaseQuickAdapter.OnItemClickListener mItemClickListener;
    private BaseQuickAdapter<String, BaseViewHolder> mAdapter;
    private RecyclerView mRecyclerView;
    private TextView mTvTitle;
    private ImageView mIvClose;
    protected boolean isNeedVip;
    private OnCallBack onVipCallback;
    private int img;
    private boolean isShowImg;

    private TextView pro_vip, buy_vip;
    private LinearLayout recy_parent, content_ll;


    /**
     * Items, title and checked position must be supplied through the base setters before onCreate,
     * since initRv and the title read them there.
     */
    public NormalBottomSelectDialog(@androidx.annotation.NonNull Context context) {
        super(context);

    }

    /**
     * The clickListener given here gets each row tap, as do getItemClickListeners.
     */
    public NormalBottomSelectDialog(@androidx.annotation.NonNull Context context, List<String> items, String title, int checkedPosition, BaseQuickAdapter.OnItemClickListener clickListener) {
        super(context);
        setItems(items);
        setTitle(title);
        setCheckedPosition(checkedPosition);
        mItemClickListener = clickListener;
    }

    public NormalBottomSelectDialog setNeedVip(boolean needVip) {
        isNeedVip = needVip;
        return this;
    }

    public NormalBottomSelectDialog setOnVipCallback(OnCallBack vipCallback) {
        this.onVipCallback = vipCallback;
        return this;
    }

    public NormalBottomSelectDialog setImg(int img) {
        this.img = img;
        return this;
    }

    public NormalBottomSelectDialog setShowImg(boolean show) {
        isShowImg = show;
        return this;
    }

    @Override
    protected void onCreate() {
        // Runs first so the layout from getImplLayoutId is in place before the lookups below.
        super.onCreate();
        mRecyclerView = findViewById(R.id.rv_event);
        content_ll = findViewById(R.id.content_ll);
        recy_parent = findViewById(R.id.recy_parent);
        mTvTitle = findViewById(R.id.tv_title);
        pro_vip = findViewById(R.id.pro_vip);
        buy_vip = findViewById(R.id.buy_vip);
        mIvClose = findViewById(R.id.iv_close);

        mTvTitle.setText(getTitle());
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        initRv();

        //会员信息
        if (SpUtils.isVip()) {
            // Membership is read once per creation; members see neither the pro_vip text nor the
            // buy button.
            pro_vip.setVisibility(GONE);
            buy_vip.setVisibility(GONE);
        } else {
            pro_vip.setVisibility(VISIBLE);
            buy_vip.setVisibility(VISIBLE);
        }

        //会员升级
        buy_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback the tap does nothing and the sheet stays open; with one, the
                // callback gets the button and the sheet closes.
                if (onVipCallback != null) {
                    onVipCallback.onCallBack(buy_vip);
                    dismiss();
                }
            }
        });
    }

    private void initRv() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));

        // Setting the check to false as well as true matters because row holders are reused; with
        // checked position 2 only the third row stays checked.
        mAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_select_control, getItems()) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.tv_item, item);
                int pos = helper.getAdapterPosition();
                if (getCheckedPosition() == pos) {
                    helper.setChecked(R.id.rb_check, true);
                } else {
                    helper.setChecked(R.id.rb_check, false);
                }
            }
        };

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap neither moves the check nor closes the sheet here; listeners must do that
                // themselves.
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(adapter, view, position);
                }
                if (getItemClickListeners().size() > 0) {
                    for (OnItemClickListener itemClickListener : getItemClickListeners()) {
                        itemClickListener.onItemClick(NormalBottomSelectDialog.this, view, position);
                    }
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }


    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }

    /**
     * Null until onCreate runs initRv.
     */
    @Override
    public BaseQuickAdapter<String, BaseViewHolder> getAdapter() {
        return mAdapter;
    }

    public BaseQuickAdapter.OnItemClickListener getmItemClickListener() {
        return mItemClickListener;
    }

    public void setmItemClickListener(BaseQuickAdapter.OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * onCreate reassigns this from the layout, so a view set before creation is replaced.
     */
    public RecyclerView getmRecyclerView() {
        return mRecyclerView;
    }

    public void setmRecyclerView(RecyclerView mRecyclerView) {
        this.mRecyclerView = mRecyclerView;
    }

    public TextView getTvTitle() {
        return mTvTitle;
    }

    /**
     * Also replaced by the layout's view in onCreate.
     */
    public void setTvTitle(TextView mTvTitle) {
        this.mTvTitle = mTvTitle;
    }


    public String getComment() {
        return "";
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_select_control;
    }


}
