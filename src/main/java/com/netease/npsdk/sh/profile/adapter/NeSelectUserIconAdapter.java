/*
 * Shows a list of avatar image URLs, loading each one through the shared ImageLoader with disk and
 * memory caching and a default avatar drawable as placeholder. Rows are inflated once and reused
 * through a tag-held Holder. One position at a time can be highlighted with a border and a check
 * image: selectItem stores the index and forces a redraw, and getView compares each row's position
 * against it.
 */
package com.netease.npsdk.sh.profile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.netease.npsdk.sh.customview.NeCircleImageView;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NeSelectUserIconAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mList;
    /**
     * -1 highlights nothing, since adapter positions start at 0; only selectItem changes it.
     */
    private int mCurrentPostion = -1;
    public DisplayImageOptions mOptions;

    public NeSelectUserIconAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
        // Built once per adapter and passed to every displayImage call; the same default avatar
        // drawable covers empty URIs, loading and failure, and RGB_565 stores two bytes per pixel
        // with no alpha.
        mOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(ResourceUtils.getDrawableId(context, "ne_sh_avatar_default"))
                .showImageOnLoading(ResourceUtils.getDrawableId(context, "ne_sh_avatar_default"))
                .showImageOnFail(ResourceUtils.getDrawableId(context, "ne_sh_avatar_default"))
                .build();
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return mList != null ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A null convertView means no recycled row, so the row is inflated and its children are
        // looked up once and kept in the tag; recycled rows reuse the Holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "ne_sh_select_user_icon_item"), parent, false);
            holder = new Holder();
            holder.imIcon = (NeCircleImageView) convertView.findViewById(ResourceUtils.getResourceId(mContext, "user_icon"));
            holder.imSelect = (ImageView) convertView.findViewById(ResourceUtils.getResourceId(mContext, "user_icon_select"));
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // An empty or null list binds nothing and returns the row unchanged.
        if (mList != null && mList.size() > 0) {
            LogHelper.log("url++++1+++" + mList.get(position));
            ImageLoader.getInstance().displayImage(mList.get(position), holder.imIcon, mOptions);

            // Recycled rows keep the styling of the row they last showed, so both branches set the
            // check visibility and border color; the else branch only makes the border transparent
            // (color 0) and leaves the width as last set.
            if (mCurrentPostion == position) {
                holder.imSelect.setVisibility(View.VISIBLE);
                holder.imIcon.setBorderWidth(ToolUtils.dip2pixel(mContext, 2));
                holder.imIcon.setBorderOverlay(true);
                holder.imIcon.setBorderColor(Color.parseColor("#85FF00"));
            } else {
                holder.imIcon.setBorderColor(0);
                holder.imSelect.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    class Holder {
        private NeCircleImageView imIcon;
        private ImageView imSelect;

    }

    /**
     * Any int is accepted; a position outside the list matches no row, so nothing is highlighted.
     * notifyDataSetChanged redraws visible rows so the old highlight clears and the new one
     * appears.
     */
    public void selectItem(int position) {
        mCurrentPostion = position;
        NeSelectUserIconAdapter.this.notifyDataSetChanged();
    }

}
