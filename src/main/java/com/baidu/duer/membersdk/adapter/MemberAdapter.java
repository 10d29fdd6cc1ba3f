/*
 * Shows a list of FloatItemData records in a RecyclerView, choosing one of six row layouts from
 * each record's type string. getItemViewType maps the type string to an int view type, and
 * onCreateViewHolder inflates the matching layout. It then resizes the layout's views by
 * multiplying dimension constants by the autoSize factor held by MemberSdkManager.
 * onBindViewHolder fills the holder with text and with images loaded through MemberSdkManager's
 * image loader, and gives clickable rows a listener that reports the tapped link through
 * EventReport. The adapter works directly on the list given to its constructor, and update refills
 * that list in place.
 */
package com.baidu.duer.membersdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.membersdk.MemberSdkManager;
import com.baidu.duer.membersdk.R;
import com.baidu.duer.membersdk.constant.MemberAdapterConstants;
import com.baidu.duer.membersdk.constant.StatisticConstants;
import com.baidu.duer.membersdk.model.FloatItemData;
import com.baidu.duer.membersdk.model.MemberInfoData;
import com.baidu.duer.membersdk.model.TemplateType;
import com.baidu.duer.membersdk.utils.DensityUtil;
import com.baidu.duer.membersdk.utils.EventReport;
import com.baidu.duer.membersdk.view.RoundImageView;

import java.util.List;

public class MemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list object passed to the constructor, not a copy. update clears and refills this same
     * object, so the caller's list changes with it and must be mutable.
     */
    private List<FloatItemData> listData;
    /**
     * Used both for the dp2px conversions and as the context handed to the image loader.
     */
    private Context mContext;
    /**
     * View type ids that getItemViewType returns and onCreateViewHolder compares against. They are
     * public and non-final, so their values must stay distinct; if two were equal, the first
     * matching branch in onCreateViewHolder would serve both. TITLE_TYPE has no branch of its own
     * there and is handled by the fallback at the end of that method.
     */
    public int TITLE_TYPE = 0;
    public int BANNER_VIEW_TYPE = 1;
    public int SAME_VIEW_TYPE = 2;
    public int SKILL_VIEW_TYPE = 3;
    public int MEMBER_VIEW_TYPE = 4;
    public int HOT_SKILL_VIEW_TYPE = 5;

    /**
     * listData must not be null. getItemCount and getItemViewType call it without any null check.
     */
    public MemberAdapter(List<FloatItemData> listData, Context mContext) {
        this.listData = listData;
        this.mContext = mContext;
    }

    /**
     * Replaces the contents in place and rebinds every row. The argument must be a different list
     * object from listData, because clear runs first and would leave nothing to copy. A null
     * argument throws from addAll after the list has already been emptied.
     */
    public void update(List<FloatItemData> data) {
        listData.clear();
        listData.addAll(data);
        // A whole-set notification is used because any number of rows may differ after the refill.
        notifyDataSetChanged();
    }

    /**
     * Inflates the layout for viewType and overwrites sizes, margins and text sizes before the
     * holder caches its views. Each dimension is a MemberAdapterConstants value multiplied by
     * autoSize and passed to DensityUtil.dp2px; for example, a constant of 20 with autoSize 1.5
     * passes 30. Any viewType that no branch matches, TITLE_TYPE included, falls through to the
     * title layout at the end.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == MEMBER_VIEW_TYPE) {
            // With attachToRoot false the root is not added to parent, but it still gets layout
            // params generated by parent, so RecyclerView can attach it later.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.member_sdk_info_layout, parent, false);

            // The cast on the next line requires this container's parent in member_sdk_info_layout
            // to be a FrameLayout. If the XML parent changes type, the cast throws
            // ClassCastException.
            View container = view.findViewById(R.id.container);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
            // autoSize is read from the singleton on every call. A later change to it affects only
            // holders created afterwards; holders already built keep the sizes they were given.
            layoutParams.width = DensityUtil.dp2px(mContext, MemberAdapterConstants.INFOVIEW_CONTAINER_WIDTH * MemberSdkManager.getInstance().autoSize);
            layoutParams.height = DensityUtil.dp2px(mContext, MemberAdapterConstants.INFOVIEW_CONTAINER_HEIGHT * MemberSdkManager.getInstance().autoSize);
            layoutParams.topMargin = DensityUtil.dp2px(mContext, MemberAdapterConstants.INFOVIEW_CONTAINER_MARGIN_TOP * MemberSdkManager.getInstance().autoSize);
            layoutParams.bottomMargin = DensityUtil.dp2px(mContext, MemberAdapterConstants.INFOVIEW_CONTAINER_MARGIN_BOTTOM * MemberSdkManager.getInstance().autoSize);
            container.setLayoutParams(layoutParams);

            TextView mNotMemberTitle = (TextView) view.findViewById(R.id.not_member_title);
            ConstraintLayout.LayoutParams notMemberTitleLayoutParams = (ConstraintLayout.LayoutParams) mNotMemberTitle.getLayoutParams();
            notMemberTitleLayoutParams.leftMargin = DensityUtil.dp2px(mContext, MemberAdapterConstants.INFOVIEW_TITLE_MARGIN_START * MemberSdkManager.getInstance().autoSize);
            notMemberTitleLayoutParams.topMargin = DensityUtil.dp2px(mContext, MemberAdapterConstants.INFOVIEW_TITLE_MARGIN_TOP * MemberSdkManager.getInstance().autoSize);
            // The size is given in pixels because dp2px has already produced a pixel value.
            // Without the unit argument, TextView would treat the number as sp and scale it a
            // second time.
            mNotMemberTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(mContext, MemberAdapterConstants.INFOVIEW_TITLE_TEXT_SIZE * MemberSdkManager.getInstance().autoSize));
            // The params object is changed first and then set back, so the view lays itself out
            // again with the new values.
            mNotMemberTitle.setLayoutParams(notMemberTitleLayoutParams);

            TextView mNotMemberDesc = (TextView) view.findViewById(R.id.not_member_desc);
            ConstraintLayout.LayoutParams notMemberDescLayoutParams = (ConstraintLayout.LayoutParams) mNotMemberDesc.getLayoutParams();
            notMemberDescLayoutParams.leftMargin = DensityUtil.dp2px(mContext, MemberAdapterConstants.INFOVIEW_DESC_MARGIN_START * MemberSdkManager.getInstance().autoSize);
            notMemberDescLayoutParams.topMargin = DensityUtil.dp2px(mContext, MemberAdapterConstants.INFOVIEW_DESC_MARGIN_TOP * MemberSdkManager.getInstance().autoSize);
            mNotMemberDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(mContext, MemberAdapterConstants.INFOVIEW_DESC_TEXT_SIZE * MemberSdkManager.getInstance().autoSize));
            mNotMemberDesc.setLayoutParams(notMemberDescLayoutParams);

            ImageView mMemberHeader = (ImageView) view.findViewById(R.id.member_head);
            ConstraintLayout.LayoutParams memberHeaderLayoutParams = (ConstraintLayout.LayoutParams) mMemberHeader.getLayoutParams();
            // Width and height both come from INFOVIEW_HEAD_SIZE, so the header image is square.
            memberHeaderLayoutParams.width = DensityUtil.dp2px(mContext, MemberAdapterConstants.INFOVIEW_HEAD_SIZE * MemberSdkManager.getInstance().autoSize);
            memberHeaderLayoutParams.height = DensityUtil.dp2px(mContext, MemberAdapterConstants.INFOVIEW_HEAD_SIZE * MemberSdkManager.getInstance().autoSize);
            memberHeaderLayoutParams.leftMargin = DensityUtil.dp2px(mContext, MemberAdapterConstants.INFOVIEW_HEAD_MARGIN_START * MemberSdkManager.getInstance().autoSize);
            mMemberHeader.setLayoutParams(memberHeaderLayoutParams);

            TextView mMemberName = (TextView) view.findViewById(R.id.member_name);
            ConstraintLayout.LayoutParams mMemberNameLayoutParams = (ConstraintLayout.LayoutParams) mMemberName.getLayoutParams();
            mMemberNameLayoutParams.leftMargin = DensityUtil.dp2px(mContext, MemberAdapterConstants.INFOVIEW_NAME_MARGIN_START * MemberSdkManager.getInstance().autoSize);
            mMemberNameLayoutParams.topMargin = DensityUtil.dp2px(mContext, MemberAdapterConstants.INFOVIEW_NAME_MARGIN_TOP * MemberSdkManager.getInstance().autoSize);
            mMemberName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(mContext, MemberAdapterConstants.INFOVIEW_NAME_TEXT_SIZE * MemberSdkManager.getInstance().autoSize));
            // The maximum width caps the name's width, so the name cannot push the icon beside it
            // out of place.
            mMemberName.setMaxWidth(DensityUtil.dp2px(mContext, MemberAdapterConstants.INFOVIEW_NAME_MAX_WIDTH * MemberSdkManager.getInstance().autoSize));
            mMemberName.setLayoutParams(mMemberNameLayoutParams);

            ImageView mMemberIcon = (ImageView) view.findViewById(R.id.member_icon);
            ConstraintLayout.LayoutParams mMemberIconLayoutParams = (ConstraintLayout.LayoutParams) mMemberIcon.getLayoutParams();
            mMemberIconLayoutParams.width = DensityUtil.dp2px(mContext, MemberAdapterConstants.INFOVIEW_MEMBER_WIDTH * MemberSdkManager.getInstance().autoSize);
            mMemberIconLayoutParams.height = DensityUtil.dp2px(mContext, MemberAdapterConstants.INFOVIEW_MEMBER_HEIGHT * MemberSdkManager.getInstance().autoSize);
            mMemberIconLayoutParams.leftMargin = DensityUtil.dp2px(mContext, MemberAdapterConstants.INFOVIEW_MEMBER_MARGIN_START * MemberSdkManager.getInstance().autoSize);
            mMemberIconLayoutParams.topMargin = DensityUtil.dp2px(mContext, MemberAdapterConstants.INFOVIEW_MEMBER_MARGIN_TOP * MemberSdkManager.getInstance().autoSize);
            mMemberIcon.setLayoutParams(mMemberIconLayoutParams);

            TextView mTimeDesc = (TextView) view.findViewById(R.id.time_desc);
            ConstraintLayout.LayoutParams mTimeDescLayoutParams = (ConstraintLayout.LayoutParams) mTimeDesc.getLayoutParams();
            mTimeDescLayoutParams.leftMargin = DensityUtil.dp2px(mContext, MemberAdapterConstants.INFOVIEW_TIMEDESC_MARGIN_START * MemberSdkManager.getInstance().autoSize);
            mTimeDescLayoutParams.bottomMargin = DensityUtil.dp2px(mContext, MemberAdapterConstants.INFOVIEW_TIMEDESC_MARGIN_BOTTOM * MemberSdkManager.getInstance().autoSize);
            mTimeDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(mContext, MemberAdapterConstants.INFOVIEW_TIMEDESC_TEXT_SIZE * MemberSdkManager.getInstance().autoSize));
            mTimeDesc.setMaxWidth(DensityUtil.dp2px(mContext, MemberAdapterConstants.INFOVIEW_TIMEDESC_MAX_WIDTH * MemberSdkManager.getInstance().autoSize));
            mTimeDesc.setLayoutParams(mTimeDescLayoutParams);

            // MemberViewHolder caches this image as mMemberOpen, and userInfoSet attaches the
            // card's only click listener to it.
            ImageView mMemberOpen = (ImageView) view.findViewById(R.id.not_member_open);
            ConstraintLayout.LayoutParams mMemberOpenLayoutParams = (ConstraintLayout.LayoutParams) mMemberOpen.getLayoutParams();
            mMemberOpenLayoutParams.width = DensityUtil.dp2px(mContext, MemberAdapterConstants.INFOVIEW_NOTOPEN_WIDTH * MemberSdkManager.getInstance().autoSize);
            mMemberOpenLayoutParams.height = DensityUtil.dp2px(mContext, MemberAdapterConstants.INFOVIEW_NOTOPEN_HEIGHT * MemberSdkManager.getInstance().autoSize);
            mMemberOpenLayoutParams.rightMargin = DensityUtil.dp2px(mContext, MemberAdapterConstants.INFOVIEW_NOTOPEN_MARGIN_END * MemberSdkManager.getInstance().autoSize);
            mMemberOpenLayoutParams.bottomMargin = DensityUtil.dp2px(mContext, MemberAdapterConstants.INFOVIEW_NOTOPEN_MARGIN_BOTTOM * MemberSdkManager.getInstance().autoSize);
            mMemberOpen.setLayoutParams(mMemberOpenLayoutParams);

            // MemberViewHolder looks up the views sized above by the same ids, so it sees these
            // adjusted sizes.
            return new MemberViewHolder(view);
        } else if (viewType == SKILL_VIEW_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.member_skill_view, parent, false);
            // The root is cast to RecyclerView.LayoutParams because inflating with the
            // RecyclerView as parent generated that type. Only the row's vertical margins change
            // here.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            layoutParams.topMargin = DensityUtil.dp2px(mContext, MemberAdapterConstants.SKILL_VIEW_CONTAINER_MARGIN_TOP * MemberSdkManager.getInstance().autoSize);
            layoutParams.bottomMargin = DensityUtil.dp2px(mContext, MemberAdapterConstants.SKILL_VIEW_CONTAINER_MARGIN_BOTTOM * MemberSdkManager.getInstance().autoSize);
            view.setLayoutParams(layoutParams);

            ImageView mIcon = (ImageView) view.findViewById(R.id.image_icon);
            LinearLayout.LayoutParams imagelayoutParams = (LinearLayout.LayoutParams) mIcon.getLayoutParams();
            imagelayoutParams.width = DensityUtil.dp2px(mContext, MemberAdapterConstants.SKILL_VIEW_IMAGE_WIDTH * MemberSdkManager.getInstance().autoSize);
            // Height also uses the width constant, which keeps the icon square.
            imagelayoutParams.height = DensityUtil.dp2px(mContext, MemberAdapterConstants.SKILL_VIEW_IMAGE_WIDTH * MemberSdkManager.getInstance().autoSize);
            imagelayoutParams.leftMargin = DensityUtil.dp2px(mContext, MemberAdapterConstants.SKILL_VIEW_IMAGE_MARGIN * MemberSdkManager.getInstance().autoSize);
            imagelayoutParams.rightMargin = DensityUtil.dp2px(mContext, MemberAdapterConstants.SKILL_VIEW_IMAGE_MARGIN * MemberSdkManager.getInstance().autoSize);
            // The same padding goes on all four sides inside the icon's square bounds, which
            // shrinks the drawn image without changing the row's size.
            int padding = DensityUtil.dp2px(mContext, MemberAdapterConstants.SKILL_VIEW_IMAGE_PADDING * MemberSdkManager.getInstance().autoSize);
            mIcon.setPadding(padding, padding, padding, padding);
            mIcon.setLayoutParams(imagelayoutParams);

            TextView textView = (TextView) view.findViewById(R.id.textView);
            LinearLayout.LayoutParams textlayoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            textlayoutParams.topMargin = DensityUtil.dp2px(mContext, MemberAdapterConstants.SKILL_VIEW_TEXT_MARGIN_TOP * MemberSdkManager.getInstance().autoSize);
            textView.setMaxWidth(DensityUtil.dp2px(mContext, MemberAdapterConstants.SKILL_VIEW_TEXT_MAX_WIDTH * MemberSdkManager.getInstance().autoSize));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(mContext, MemberAdapterConstants.SKILL_VIEW_TEXT_FONT_SIZE * MemberSdkManager.getInstance().autoSize));
            textView.setLayoutParams(textlayoutParams);

            return new SkillViewHolder(view);
        } else if (viewType == SAME_VIEW_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.member_sdk_same_view, parent, false);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            // The top and bottom margins use the same constant, so spacing above and below this
            // row is symmetric.
            layoutParams.topMargin = DensityUtil.dp2px(mContext, MemberAdapterConstants.SAME_CONTAINER_MARGIN * MemberSdkManager.getInstance().autoSize);
            layoutParams.bottomMargin = DensityUtil.dp2px(mContext, MemberAdapterConstants.SAME_CONTAINER_MARGIN * MemberSdkManager.getInstance().autoSize);
            view.setLayoutParams(layoutParams);

            View container = view.findViewById(R.id.container);
            LinearLayout.LayoutParams containerLayoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
            containerLayoutParams.width = DensityUtil.dp2px(mContext, MemberAdapterConstants.SAME_FRAME_WIDTH * MemberSdkManager.getInstance().autoSize);
            containerLayoutParams.height = DensityUtil.dp2px(mContext, MemberAdapterConstants.SAME_FRAME_HEIGHT * MemberSdkManager.getInstance().autoSize);
            containerLayoutParams.leftMargin = DensityUtil.dp2px(mContext, MemberAdapterConstants.SAME_FRAME_MARGIN * MemberSdkManager.getInstance().autoSize);
            containerLayoutParams.rightMargin = DensityUtil.dp2px(mContext, MemberAdapterConstants.SAME_FRAME_MARGIN * MemberSdkManager.getInstance().autoSize);
            containerLayoutParams.bottomMargin = DensityUtil.dp2px(mContext, MemberAdapterConstants.SAME_FRAME_MARGIN * MemberSdkManager.getInstance().autoSize);
            container.setLayoutParams(containerLayoutParams);

            // The cast succeeds only while the layout declares bg_icon as a RoundImageView. Its
            // corner radius is scaled like the other sizes.
            RoundImageView bgImage = (RoundImageView) view.findViewById(R.id.bg_icon);
            bgImage.setCornerRadius(DensityUtil.dp2px(mContext, MemberAdapterConstants.SAME_FRAME_IMAGE_CORNER_RADIUS * MemberSdkManager.getInstance().autoSize));

            ImageView mVipIcon = (ImageView) view.findViewById(R.id.vip_icon);
            FrameLayout.LayoutParams vipIconLayoutParams = (FrameLayout.LayoutParams) mVipIcon.getLayoutParams();
            vipIconLayoutParams.width = DensityUtil.dp2px(mContext, MemberAdapterConstants.SAME_FRAME_IMAGE_WIDTH * MemberSdkManager.getInstance().autoSize);
            vipIconLayoutParams.height = DensityUtil.dp2px(mContext, MemberAdapterConstants.SAME_FRAME_IMAGE_HEIGHT * MemberSdkManager.getInstance().autoSize);
            mVipIcon.setLayoutParams(vipIconLayoutParams);

            TextView textView = (TextView) view.findViewById(R.id.textView);
            LinearLayout.LayoutParams textViewLayoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            textViewLayoutParams.leftMargin = DensityUtil.dp2px(mContext, MemberAdapterConstants.SAME_TEXT_MARGIN_START * MemberSdkManager.getInstance().autoSize);
            textView.setMaxWidth(DensityUtil.dp2px(mContext, MemberAdapterConstants.SAME_TEXT_MAX_WIDTH * MemberSdkManager.getInstance().autoSize));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(mContext, MemberAdapterConstants.SAME_TEXT_FONT_SIZE * MemberSdkManager.getInstance().autoSize));
            textView.setLayoutParams(textViewLayoutParams);

            return new SameViewViewHolder(view);
        } else if (viewType == BANNER_VIEW_TYPE) {
            // The banner's root params are left as inflated. Its spacing comes from the margins
            // set on the inner image, whose parent is cast to FrameLayout below.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.memeber_sdk_banner_layout, parent, false);

            RoundImageView mBannerIcon = (RoundImageView) view.findViewById(R.id.banner);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mBannerIcon.getLayoutParams();
            layoutParams.width = DensityUtil.dp2px(mContext, MemberAdapterConstants.BANNER_IMAGE_WIDTH * MemberSdkManager.getInstance().autoSize);
            layoutParams.height = DensityUtil.dp2px(mContext, MemberAdapterConstants.BANNER_IMAGE_HEIGHT * MemberSdkManager.getInstance().autoSize);
            layoutParams.topMargin = DensityUtil.dp2px(mContext, MemberAdapterConstants.BANNER_IMAGE_MARGIN_TOP * MemberSdkManager.getInstance().autoSize);
            layoutParams.bottomMargin = DensityUtil.dp2px(mContext, MemberAdapterConstants.BANNER_IMAGE_MARGIN_BOTTOM * MemberSdkManager.getInstance().autoSize);
            // The corner radius is scaled the same way as the image's width and height, so the
            // rounding stays in proportion when autoSize changes.
            mBannerIcon.setCornerRadius(DensityUtil.dp2px(mContext, MemberAdapterConstants.BANNER_IMAGE_CORNER_RADIUS * MemberSdkManager.getInstance().autoSize));
            mBannerIcon.setLayoutParams(layoutParams);

            return new BannerViewHolder(view);
        } else if (viewType == HOT_SKILL_VIEW_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.member_hot_ip_view, parent, false);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            // This branch sizes its views like the SKILL_VIEW_TYPE branch but uses
            // member_hot_ip_view and the HOTIP constants. The icon's height again reuses its width
            // constant.
            layoutParams.topMargin = DensityUtil.dp2px(mContext, MemberAdapterConstants.HOTIP_CONTAINER_MARGIN_TOP * MemberSdkManager.getInstance().autoSize);
            layoutParams.bottomMargin = DensityUtil.dp2px(mContext, MemberAdapterConstants.HOTIP_CONTAINER_MARGIN_BOTTOM * MemberSdkManager.getInstance().autoSize);
            view.setLayoutParams(layoutParams);

            ImageView mIcon = (ImageView) view.findViewById(R.id.image_icon);
            LinearLayout.LayoutParams imagelayoutParams = (LinearLayout.LayoutParams) mIcon.getLayoutParams();
            imagelayoutParams.width = DensityUtil.dp2px(mContext, MemberAdapterConstants.HOTIP_CONTAINER_IMAGE_WIDTH * MemberSdkManager.getInstance().autoSize);
            imagelayoutParams.height = DensityUtil.dp2px(mContext, MemberAdapterConstants.HOTIP_CONTAINER_IMAGE_WIDTH * MemberSdkManager.getInstance().autoSize);
            imagelayoutParams.leftMargin = DensityUtil.dp2px(mContext, MemberAdapterConstants.HOTIP_CONTAINER_IMAGE_MARGIN * MemberSdkManager.getInstance().autoSize);
            imagelayoutParams.rightMargin = DensityUtil.dp2px(mContext, MemberAdapterConstants.HOTIP_CONTAINER_IMAGE_MARGIN * MemberSdkManager.getInstance().autoSize);
            mIcon.setLayoutParams(imagelayoutParams);

            TextView textView = (TextView) view.findViewById(R.id.textView);
            LinearLayout.LayoutParams textlayoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            textlayoutParams.topMargin = DensityUtil.dp2px(mContext, MemberAdapterConstants.HOTIP_CONTAINER_TEXT_MARGIN_TOP * MemberSdkManager.getInstance().autoSize);
            textView.setMaxWidth(DensityUtil.dp2px(mContext, MemberAdapterConstants.HOTIP_CONTAINER_TEXT_MAX_WIDTH * MemberSdkManager.getInstance().autoSize));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(mContext, MemberAdapterConstants.HOTIP_CONTAINER_TEXT_SIZE * MemberSdkManager.getInstance().autoSize));
            textView.setLayoutParams(textlayoutParams);
            return new HotSkillViewHolder(view);
        }

        // This fallback serves TITLE_TYPE and every unmatched value, so the method never returns
        // null, as its @NonNull annotation requires.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.member_sdk_title_layout, parent, false);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        layoutParams.height = DensityUtil.dp2px(mContext, MemberAdapterConstants.TITLE_CONTAINER_HEIGHT * MemberSdkManager.getInstance().autoSize);
        layoutParams.topMargin = DensityUtil.dp2px(mContext, MemberAdapterConstants.TITLE_CONTAINER_MARGIN_TOP * MemberSdkManager.getInstance().autoSize);
        layoutParams.bottomMargin = DensityUtil.dp2px(mContext, MemberAdapterConstants.TITLE_CONTAINER_MARGIN_BOTTOM * MemberSdkManager.getInstance().autoSize);
        layoutParams.leftMargin = DensityUtil.dp2px(mContext, MemberAdapterConstants.TITLE_CONTAINER_MARGIN_START * MemberSdkManager.getInstance().autoSize);

        view.setLayoutParams(layoutParams);

        ImageView viewIcon = (ImageView) view.findViewById(R.id.view_icon);
        LinearLayout.LayoutParams iconlayoutParams = (LinearLayout.LayoutParams) viewIcon.getLayoutParams();
        iconlayoutParams.width = DensityUtil.dp2px(mContext, MemberAdapterConstants.TITLE_IMAGE_WIDTH * MemberSdkManager.getInstance().autoSize);
        iconlayoutParams.height = DensityUtil.dp2px(mContext, MemberAdapterConstants.TITLE_IMAGE_HEIGHT * MemberSdkManager.getInstance().autoSize);
        iconlayoutParams.topMargin = DensityUtil.dp2px(mContext, MemberAdapterConstants.TITLE_TEXT_MARGIN_TOP * MemberSdkManager.getInstance().autoSize);
        iconlayoutParams.rightMargin = DensityUtil.dp2px(mContext, MemberAdapterConstants.TITLE_IMAGE_MARGIN_END * MemberSdkManager.getInstance().autoSize);
        // The icon's top margin is set from TITLE_TEXT_MARGIN_TOP, and its right margin sets the
        // gap before the text.
        viewIcon.setLayoutParams(iconlayoutParams);

        TextView textView = (TextView) view.findViewById(R.id.textView);
        LinearLayout.LayoutParams textlayoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(mContext, MemberAdapterConstants.TITLE_TEXT_FONT_SIZE * MemberSdkManager.getInstance().autoSize));
        // The text params are written back unchanged; of the text's properties, only its size
        // differs from the XML.
        textView.setLayoutParams(textlayoutParams);
        return new TitleViewHolder(view);
    }

    /**
     * Fills a holder from the record at position, choosing the branch by the holder's class rather
     * than by view type. An out-of-range position or a null record returns without touching the
     * holder, so a recycled holder then keeps its previous content. Each clickable branch installs
     * a new listener that captures this bind's record, so a recycled view never reports the
     * previous item.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // These checks guard against a list that changed before RecyclerView asked for this
        // position.
        if (listData == null || position < 0 || position >= listData.size()) {
            return;
        }
        FloatItemData data = listData.get(position);
        if (data == null) {
            return;
        }
        if (holder instanceof TitleViewHolder) {
            TitleViewHolder viewHolder = (TitleViewHolder) holder;
            // Both visibilities are set explicitly because holders are recycled. Without the
            // VISIBLE branch, an icon hidden for one row would stay hidden for a later row that
            // has one.
            if ((TextUtils.isEmpty(data.vipIcon))) {
                viewHolder.viewIcon.setVisibility(View.GONE);
            } else {
                viewHolder.viewIcon.setVisibility(View.VISIBLE);
                // The loader receives the context, the target view, the link and a drawable
                // resource id, in that order.
                MemberSdkManager.getInstance().getImageLoader().loadImage(mContext, viewHolder.viewIcon, data.vipIcon, R.drawable.member_sdk_placeholder);
            }
            viewHolder.textView.setText(data.desc);
        } else if (holder instanceof BannerViewHolder) {
            BannerViewHolder viewHolder = (BannerViewHolder) holder;
            // A null imageUrl is passed as an empty string, so the loader never receives null for
            // the link.
            MemberSdkManager.getInstance().getImageLoader().loadImage(mContext, viewHolder.mBannerIcon, data.imageUrl != null ? data.imageUrl : "", R.drawable.member_sdk_round_default_bg);
            // The listener is replaced on every bind. It reads data.clickUrl only when tapped, so
            // it sees the record as it is at that moment.
            viewHolder.mBannerIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null or empty clickUrl reports nothing, and the tap then does nothing.
                    if (!TextUtils.isEmpty(data.clickUrl)) {
                        // The link report is sent first, then the analytics event built by
                        // addItemClickEvent.
                        EventReport.sendLinkClicked(data.clickUrl);
                        // Records whose type fell back to BANNER_VIEW_TYPE in getItemViewType are
                        // reported here as APK_BANNER as well.
                        addItemClickEvent(data.clickUrl, TemplateType.APK_BANNER.name(), data.index);
                    }
                }
            });
        } else if (holder instanceof SameViewViewHolder) {
            SameViewViewHolder viewHolder = (SameViewViewHolder) holder;
            MemberSdkManager.getInstance().getImageLoader().loadImage(mContext,viewHolder.mBgIcon, data.imageUrl != null ? data.imageUrl : "", R.drawable.member_sdk_round_default_bg);
            // The VIP badge goes through the same null-to-empty step and the same drawable as the
            // background image.
            MemberSdkManager.getInstance().getImageLoader().loadImage(mContext,viewHolder.mVipIcon, data.vipIcon != null ? data.vipIcon :  "", R.drawable.member_sdk_round_default_bg);
            viewHolder.mItemTitle.setText(data.desc);
            // Here the listener sits on the whole row, unlike the banner, where only the image is
            // clickable.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(data.clickUrl)) {
                        EventReport.sendLinkClicked(data.clickUrl);
                        addItemClickEvent(data.clickUrl, TemplateType.APK_RECOMMEND_2.name(), data.index);
                    }
                }
            });
        } else if (holder instanceof SkillViewHolder) {
            SkillViewHolder viewHolder = (SkillViewHolder) holder;
            // Skill and hot rows pass the circle placeholder drawable, and both put their listener
            // on the whole row.
            MemberSdkManager.getInstance().getImageLoader().loadImage(mContext,viewHolder.mIcon, data.imageUrl != null ? data.imageUrl : "", R.drawable.member_sdk_circle_placeholder);
            viewHolder.textView.setText(data.desc);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(data.clickUrl)) {
                        EventReport.sendLinkClicked(data.clickUrl);
                        addItemClickEvent(data.clickUrl, TemplateType.APK_RECOMMEND_BOT.name(), data.index);
                    }
                }
            });
        } else if (holder instanceof HotSkillViewHolder) {
            HotSkillViewHolder viewHolder = (HotSkillViewHolder) holder;
            MemberSdkManager.getInstance().getImageLoader().loadImage(mContext,viewHolder.mIcon, data.imageUrl != null ? data.imageUrl : "", R.drawable.member_sdk_circle_placeholder);
            viewHolder.textView.setText(data.desc);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(data.clickUrl)) {
                        EventReport.sendLinkClicked(data.clickUrl);
                        // Aside from the template name APK_RECOMMEND_IP, this listener matches the
                        // skill row's.
                        addItemClickEvent(data.clickUrl, TemplateType.APK_RECOMMEND_IP.name(), data.index);
                    }
                }
            });
        } else if (holder instanceof MemberViewHolder) {
            MemberViewHolder memberViewHolder = (MemberViewHolder) holder;
            // Member rows are filled by userInfoSet, which reads data.userInfo rather than the
            // top-level fields.
            userInfoSet(memberViewHolder, data);
        }
    }

    /**
     * Fills the membership card. A non-empty vipIcon marks a member: the member Group is shown and
     * the non-member Group hidden, and the reverse happens when vipIcon is null or empty. With no
     * userInfo the method returns early and leaves the holder as it was last bound.
     */
    private void userInfoSet(MemberViewHolder memberViewHolder, FloatItemData data) {
        if (data.userInfo == null) {
            return;
        }
        MemberInfoData userInfo = data.userInfo;
        if (userInfo != null) {
            // A ConstraintLayout Group applies its visibility to every view it references, so
            // these two calls switch the whole card between its two states. Both are set on each
            // bind because the holder may be recycled.
            memberViewHolder.mMemberContainer.setVisibility(!TextUtils.isEmpty(userInfo.vipIcon) ? View.VISIBLE : View.GONE);
            memberViewHolder.mNotMemberContainer.setVisibility(!TextUtils.isEmpty(userInfo.vipIcon) ? View.GONE : View.VISIBLE);

            if (!TextUtils.isEmpty(userInfo.vipIcon)) {
                // Avatar and VIP icon load only in the member state. A null userIcon is passed as
                // an empty string.
                MemberSdkManager.getInstance().getImageLoader().loadImage(mContext, memberViewHolder.mMemberHeader, (userInfo.userIcon != null) ? userInfo.userIcon : "", R.drawable.member_sdk_def_device_avatar);
                MemberSdkManager.getInstance().getImageLoader().loadImage(mContext,memberViewHolder.mMemberIcon, (userInfo.vipIcon != null) ? userInfo.vipIcon : "", R.drawable.member_sdk_round_default_bg);
                // Text is set only on the visible state's views. The hidden state's views keep
                // text from an earlier bind until that state is shown and bound again.
                memberViewHolder.mMemberName.setText(userInfo.title);
                memberViewHolder.mTimeDesc.setText(userInfo.desc);
            } else {
                memberViewHolder.mNotMemberTitle.setText(userInfo.title);
                memberViewHolder.mNotMemberDesc.setText(userInfo.desc);
            }

            // The button image and the background load in both states.
            MemberSdkManager.getInstance().getImageLoader().loadImage(mContext,memberViewHolder.mMemberOpen, (userInfo.buttonIcon != null) ? userInfo.buttonIcon : "", R.drawable.member_sdk_default_radius_icon);
            MemberSdkManager.getInstance().getImageLoader().loadImage(mContext,memberViewHolder.background, (userInfo.bgImage != null) ? userInfo.bgImage : "", R.drawable.member_sdk_not_vip_bg);

            // Only the button responds to taps, not the whole card.
            memberViewHolder.mMemberOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (data != null && data.userInfo != null) {
                        if (!TextUtils.isEmpty(data.userInfo.buttonUrl)) {
                            EventReport.sendLinkClicked(data.userInfo.buttonUrl);
                            // This event reports buttonUrl rather than clickUrl, and a fixed index
                            // of 0 rather than data.index.
                            addItemClickEvent(data.userInfo.buttonUrl, TemplateType.APK_VIP.name(), 0);
                        }
                    }
                }
            });
        }
    }

    /**
     * Compares the record's type string with TemplateType names in order, and the first match
     * wins. For example, TemplateType.APK_VIP.name() returns MEMBER_VIEW_TYPE, which is 4 while
     * that field keeps its initial value. Any unrecognised string yields BANNER_VIEW_TYPE, so that
     * row is drawn as a banner from imageUrl and clickUrl. A null type throws from equals, and
     * there is no bounds or null check here, unlike in onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        if (listData.get(position).type.equals(TemplateType.TITLE.name())) {
            return TITLE_TYPE;
        } else if (listData.get(position).type.equals(TemplateType.APK_BANNER.name())) {
            return  BANNER_VIEW_TYPE;
        } else if (listData.get(position).type.equals(TemplateType.APK_RECOMMEND_2.name())) {
            return  SAME_VIEW_TYPE;
        } else if (listData.get(position).type.equals(TemplateType.APK_RECOMMEND_BOT.name())) {
            return  SKILL_VIEW_TYPE;
        } else if (listData.get(position).type.equals(TemplateType.APK_VIP.name())) {
            return MEMBER_VIEW_TYPE;
        } else if (listData.get(position).type.equals(TemplateType.APK_RECOMMEND_IP.name())) {
            return  HOT_SKILL_VIEW_TYPE;
        } else {
            return BANNER_VIEW_TYPE;
        }
    }

    @Override
    public int getItemCount() {
        // Reads listData directly. A null list given to the constructor throws here, even though
        // onBindViewHolder checks for null.
        return listData.size();
    }

    /**
     * Records a click analytics event whose value joins the link, the template name and the index
     * with commas. For example, link v, APK_BANNER and index 3 give "v,APK_BANNER,3". Commas
     * inside the link are passed through as they are, so splitting the value on commas gives more
     * than three parts for such links.
     */
    private void addItemClickEvent(String value, String name, int index) {
        EventReport.addAnalyticsEvent(StatisticConstants.EVENT_ID, "click", StatisticConstants.MEMBER_LIST_ITEM_CLICK, value + "," + name + "," + index);
    }

    /**
     * Caches the icon and label of a SKILL_VIEW_TYPE row. The ids match the ones sized in that
     * branch of onCreateViewHolder.
     */
    static class SkillViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ImageView mIcon;

        public SkillViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.textView);
            mIcon = (ImageView) view.findViewById(R.id.image_icon);
        }
    }

    /**
     * Uses the same ids as SkillViewHolder but is built from member_hot_ip_view. It is a separate
     * class because onBindViewHolder chooses its branch, and the template name it reports, by
     * holder class.
     */
    static class HotSkillViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ImageView mIcon;

        public HotSkillViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.textView);
            mIcon = (ImageView) view.findViewById(R.id.image_icon);
        }
    }

    /**
     * bg_icon is created as a RoundImageView, but here it is held only as an ImageView. Its corner
     * radius is set once, in onCreateViewHolder.
     */
    static class SameViewViewHolder extends RecyclerView.ViewHolder {
        public ImageView mBgIcon;
        public ImageView mVipIcon;
        public TextView mItemTitle;

        public SameViewViewHolder(View view) {
            super(view);
            mBgIcon = (ImageView) view.findViewById(R.id.bg_icon);
            mVipIcon = (ImageView) view.findViewById(R.id.vip_icon);
            mItemTitle = (TextView) view.findViewById(R.id.textView);
        }
    }

    static class BannerViewHolder extends RecyclerView.ViewHolder {
        /**
         * The banner's RoundImageView, held as an ImageView. onCreateViewHolder has already set
         * its size and corner radius.
         */
        public ImageView mBannerIcon = null;

        public BannerViewHolder(View view) {
            super(view);
            mBannerIcon = (ImageView) view.findViewById(R.id.banner);
        }
    }

    /**
     * Caches both states of the membership card plus the button and background shared by both.
     * background is the only view that onCreateViewHolder does not resize. The two Groups are what
     * userInfoSet toggles to switch states.
     */
    static class MemberViewHolder extends RecyclerView.ViewHolder {
        public TextView mNotMemberTitle;
        public TextView mNotMemberDesc;
        public ImageView mMemberHeader;
        public TextView mMemberName;
        public ImageView mMemberIcon;
        public TextView mTimeDesc;
        public ImageView mMemberOpen;
        public ImageView background;
        public Group mMemberContainer;
        public Group mNotMemberContainer;

        public MemberViewHolder(View view) {
            super(view);
            background = (ImageView)view.findViewById(R.id.background);
            mNotMemberTitle = (TextView)view.findViewById(R.id.not_member_title);
            mNotMemberDesc = (TextView)view.findViewById(R.id.not_member_desc);
            mNotMemberContainer = (Group)view.findViewById(R.id.not_member_container);
            mMemberHeader = (ImageView)view.findViewById(R.id.member_head);
            mMemberName = (TextView)view.findViewById(R.id.member_name);
            mMemberIcon = (ImageView)view.findViewById(R.id.member_icon);
            mTimeDesc = (TextView)view.findViewById(R.id.time_desc);
            mMemberContainer = (Group)view.findViewById(R.id.member_container);
            mMemberOpen = (ImageView)view.findViewById(R.id.not_member_open);
        }
    }

    /**
     * Holds the title text and its optional leading icon. onBindViewHolder hides the icon whenever
     * the record's vipIcon is null or empty.
     */
    static class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView textView = null;
        public ImageView viewIcon = null;
        public TitleViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.textView);
            viewIcon = (ImageView) view.findViewById(R.id.view_icon);
        }
    }
}
