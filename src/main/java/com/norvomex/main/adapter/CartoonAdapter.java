/*
 * Shows the shared AppConst.playlist as cartoon tiles in a RecyclerView, with one row per playlist
 * entry. Each bind fills the title from Norvomex, sets edge margins by position and decides
 * whether the entry is purchased. It then picks a play or need-to-buy badge and loads a cover
 * image from a local file or the web. A tap on a tile goes to an optional OnItemClickListerner
 * with the position, the purchase state and the entry's url1. Every lookup indexes the playlist
 * directly by adapter position.
 */
package com.norvomex.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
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
import com.norvomex.main.Service;
import com.norvomex.main.Norvomex;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.SizeUtil;
import com.dorronex.xblenglish.R;

import java.io.File;
import java.util.List;

public class CartoonAdapter extends RecyclerView.Adapter<CartoonAdapter.MyHolder>{
    private Context mContext;
    private List<Integer> mIndex;
    private OnItemClickListerner mOnItemClickListerner;

    public CartoonAdapter(Context context, List<Integer> list) {
        mContext = context;
        mIndex = list;
    }

    @Override
    public CartoonAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_cartoon, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(CartoonAdapter.MyHolder holder, final int position) {
        // The title is looked up by the entry's bag id, passed as a decimal string.
        String bagName = Norvomex.instance.getDongHuaName(AppConst.playlist.get(position).getBagid()+"");
        holder.mTvItemCartoon.setText(bagName);

        // Both margins are set in every branch because holders are recycled, and a reused view
        // would otherwise keep margins from its last position. Positions 0 and 1 get a left inset
        // of 96 scaled by AppConst.X_DENSITY.
        if(position == 0 || position == 1){
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.mItemRoot.getLayoutParams();
            layoutParams.leftMargin = (int) (96 * AppConst.X_DENSITY);
            layoutParams.rightMargin = 0;
        }else{
            // The last entry always gets the right inset, and the second-to-last gets it only at
            // an even position. With 8 entries, positions 6 and 7 get it. With 7 entries only
            // position 6 does, because position 5 is odd.
            if(position == getItemCount() - 1 || (position == getItemCount() - 2 && position % 2 == 0)){
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.mItemRoot.getLayoutParams();
                layoutParams.rightMargin = (int) (96 * AppConst.X_DENSITY);
                layoutParams.leftMargin = 0;
            }else {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.mItemRoot.getLayoutParams();
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
            }
        }

        // hasbuy starts true, so on the xblyy_xiaodu channel (matched ignoring case) an XD VIP
        // user sees every entry as purchased with no further check.
        boolean hasbuy = true;
        boolean isfree = false;
        if(Service.BaiduMobAd_CHANNEL.equalsIgnoreCase("xblyy_xiaodu")){
            if (BaseApplication.INSTANCE.isXDVip()){
                isfree = true;
            }

            if (!isfree){
                // A non-empty vipTypeInfoMap decides purchase by whether it holds the entry's
                // parent node. If the map is null or empty, Norvomex checks the package status by
                // bag id instead.
                if (AppConst.vipTypeInfoMap != null && AppConst.vipTypeInfoMap.size() > 0) {
                    hasbuy = AppConst.vipTypeInfoMap.containsKey(AppConst.playlist.get(position).getParent_node());
                } else {
                    hasbuy = Norvomex.instance.executeCheckPackageStatus(AppConst.playlist.get(position).getBagid()+"");
                }
            }
        }else{
            // Other channels run the same purchase check with no VIP shortcut.
            if (AppConst.vipTypeInfoMap != null && AppConst.vipTypeInfoMap.size() > 0) {
                hasbuy = AppConst.vipTypeInfoMap.containsKey(AppConst.playlist.get(position).getParent_node());
            } else {
                hasbuy = Norvomex.instance.executeCheckPackageStatus(AppConst.playlist.get(position).getBagid()+"");
            }
        }


        LogUtil.e("tag21","hasbuy = "  + hasbuy + " bagid = " + AppConst.playlist.get(position).getBagid());
        if(hasbuy){
            holder.mIvBuyItemCartoon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cartoon_icon_play));
        }else{
            try{
                holder.mIvBuyItemCartoon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cartoon_icon_needbuy));
            }catch (Throwable e){

            }
        }

        // The position and purchase state are taken as they were at this bind, while url1 is read
        // from the playlist when the click happens.
        final boolean buy = hasbuy;

        holder.mItemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListerner != null) {
                    mOnItemClickListerner.onItemClick(position, buy, AppConst.playlist.get(position).getUrl1());
                }
            }
        });

        // A cached PNG named by the bag id under SDPATH's menuinfo folder is used when present.
        // Otherwise the cover is fetched from the remote image host by the entry's image name.
        // Glide gets the application context, so loads are not tied to this adapter's context.
        File file = new File(AppConst.SDPATH + "/dorronex/.xblenglish/menuinfo/800_image_103_" + AppConst.playlist.get(position).getBagid() + ".png");
        if (file.exists()) {
            Glide.with(BaseApplication.getContext()).load(AppConst.SDPATH + "/dorronex/.xblenglish/menuinfo/800_image_103_" + AppConst.playlist.get(position).getBagid() + ".png").into(holder.mIvItemCartoon);
        } else {
            Glide.with(BaseApplication.getContext()).load("http://images.example/" + AppConst.playlist.get(position).getImage()).into(holder.mIvItemCartoon);
        }
    }

    public void setOnItemClickListerner(OnItemClickListerner listerner) {
        mOnItemClickListerner = listerner;
    }

    @Override
    public int getItemCount() {
        // A null playlist shows an empty list instead of throwing.
        return AppConst.playlist == null ? 0 : AppConst.playlist.size();
    }

    /**
     * ButterKnife.bind fills the fields through CartoonAdapter$MyHolder_ViewBinding.
     * SizeUtil.adaptationLayer runs on the row before that.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_item_cartoon)
        ImageView mIvItemCartoon;
        @BindView(R.id.tv_item_cartoon)
        TextView mTvItemCartoon;
        @BindView(R.id.iv_buy_item_cartoon)
        ImageView mIvBuyItemCartoon;
        @BindView(R.id.rl_root_item_cartoon)
        RelativeLayout mItemRoot;

        public MyHolder(View itemView) {
            super(itemView);
            SizeUtil.adaptationLayer(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives tile taps. dongImageUrl carries the entry's url1.
     */
    public interface OnItemClickListerner {
        void onItemClick(int position, boolean isBuy, String dongImageUrl);
    }
}
