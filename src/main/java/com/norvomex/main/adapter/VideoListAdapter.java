/*
 * Lists the shared AppConst.playlist as video tiles and marks the single entry at playIndex as
 * playing. playVideoAtIndex moves that mark and asks the RecyclerView to rebind only the rows it
 * affects. Each bind sets the title, position-based margins, a play or need-to-buy badge and a
 * local or remote cover, and stores the position as a view tag. The holder's listeners are
 * attached once per view. They read that tag on click and also report raw press and release
 * touches to an optional OnItemListerner.
 */
package com.norvomex.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Norvomex;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.SizeUtil;
import com.dorronex.xblenglish.R;

import java.io.File;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.MyHolder>{
    private Context mContext;
    /**
     * Index of the row that shows the playing flag. It starts at the first entry.
     */
    private int playIndex = 0;

    /**
     * Moving from 2 to 5 rebinds rows 2 and 5. Calling again with 5 rebinds only row 5, so the
     * current row is always refreshed.
     */
    public void playVideoAtIndex(int index){
        if(playIndex != index){
            int oldIndex = playIndex;
            playIndex = index;
            notifyItemChanged(oldIndex); //刷新切换到旧的播放条目
        }

        notifyItemChanged(playIndex); //刷新切换到新的播放条目
    }

    private OnItemListerner mOnItemClickListerner;

    public VideoListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public VideoListAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_video, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoListAdapter.MyHolder holder, final int position) {
        // This is set on every bind so a recycled view does not keep the flag from another row.
        holder.view_playing_flag.setVisibility(position == playIndex ? View.VISIBLE: View.GONE);
        String bagName = Norvomex.instance.getDongHuaName(AppConst.playlist.get(position).getBagid()+"");
        holder.mTvItemCartoon.setText(bagName);

        // Only position 0 gets the 96-density left inset, and only the last position gets the
        // right one. A one-entry list takes the first branch, so its lone tile has no right inset.
        // Middle tiles get 10 raw pixels on each side, not scaled by density.
        if(position == 0){
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.mItemRoot.getLayoutParams();
            layoutParams.leftMargin = (int) (96 * AppConst.X_DENSITY);
            layoutParams.rightMargin = 0;
        }else{
            if(position == getItemCount() - 1){
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.mItemRoot.getLayoutParams();
                layoutParams.rightMargin = (int) (96 * AppConst.X_DENSITY);
                layoutParams.leftMargin = 0;
            }else {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.mItemRoot.getLayoutParams();
                layoutParams.leftMargin = (int) 10;
                layoutParams.rightMargin = (int) 10;
            }
        }
        // The holder's click listener is set once when the view is created, so the current
        // position has to travel with the view in this tag.
        holder.itemView.setTag(R.id.position, position);

        // Unlike CartoonAdapter, there is no channel or VIP shortcut and the default is false. The
        // map or Norvomex.instance decides for every entry.
        boolean hasbuy  = false;
        if (AppConst.vipTypeInfoMap != null && AppConst.vipTypeInfoMap.size() > 0) {
            hasbuy = AppConst.vipTypeInfoMap.containsKey(AppConst.playlist.get(position).getParent_node());
        } else {
            hasbuy = Norvomex.instance.executeCheckPackageStatus(AppConst.playlist.get(position).getBagid()+"");
        }

        LogUtil.e("tag21","hasbuy = "  + hasbuy + " bagid = " + AppConst.playlist.get(position).getBagid());
        if(hasbuy){
            holder.iv_buy_item_cartoon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cartoon_icon_play));
        }else{
            try{
                holder.iv_buy_item_cartoon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cartoon_icon_needbuy));
            }catch (Throwable e){

            }
        }

        // Same cover lookup as CartoonAdapter: the cached PNG by bag id when present, otherwise
        // the remote image by the entry's image name.
        File file = new File(AppConst.SDPATH + "/dorronex/.xblenglish/menuinfo/800_image_103_" + AppConst.playlist.get(position).getBagid() + ".png");
        if (file.exists()) {
            Glide.with(BaseApplication.getContext()).load(AppConst.SDPATH + "/dorronex/.xblenglish/menuinfo/800_image_103_" + AppConst.playlist.get(position).getBagid() + ".png").into(holder.mIvItemCartoon);
        } else {
            Glide.with(BaseApplication.getContext()).load("http://images.example/" + AppConst.playlist.get(position).getImage()).into(holder.mIvItemCartoon);
        }
    }

    public void setOnItemListerner(OnItemListerner listerner) {
        mOnItemClickListerner = listerner;
    }

    @Override
    public int getItemCount() {
        // A null playlist gives zero rows.
        return AppConst.playlist == null ? 0 : AppConst.playlist.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_item_cartoon)
        ImageView mIvItemCartoon;
        @BindView(R.id.tv_item_cartoon)
        TextView mTvItemCartoon;
        @BindView(R.id.iv_buy_item_cartoon)
        ImageView iv_buy_item_cartoon;
        @BindView(R.id.rl_root_item_cartoon)
        RelativeLayout mItemRoot;
        @BindView(R.id.view_playing_flag)
        View view_playing_flag;

        public MyHolder(View itemView) {
            super(itemView);
            SizeUtil.adaptationLayer(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This relies on onBindViewHolder having set the tag, and it unboxes the int
                    // stored at the last bind.
                    int position = (int) view.getTag(R.id.position);
                    if (mOnItemClickListerner != null) {
                        mOnItemClickListerner.onItemClick(position);
                    }
                }
            });

            // DOWN and MOVE both report a press, and UP reports a release. Other actions, such as
            // cancel, report nothing. Returning false leaves the event unconsumed, so the click
            // listener above still gets the tap.
            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (mOnItemClickListerner != null) {
                                mOnItemClickListerner.onActionPress();
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            if (mOnItemClickListerner != null) {
                                mOnItemClickListerner.onActionRelease();
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (mOnItemClickListerner != null) {
                                mOnItemClickListerner.onActionPress();
                            }
                            break;
                    }

                    return false;
                }
            });
        }
    }

    /**
     * Receives taps by position, plus press and release signals from touches on any tile.
     */
    public interface OnItemListerner {
        void onItemClick(int position);

        void onActionPress();

        void onActionRelease();
    }
}
