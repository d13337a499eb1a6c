/*
 * Adapter for profile menu rows, each an Integer type code from 1 to 5 mapped to a label and a
 * leading icon. Every row's button reports its type code to the listener given to
 * setItemClickListener. A null list shows no rows.
 */
package com.netease.npsdk.sh.profile;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.npsdk.utils.ResourceUtils;

import java.util.List;

public class ProfileAdapter extends BaseAdapter {
    /**
     * Type codes, one per row: 1 account settings, 2 bind account, 3 GDPR, 4 privacy policy, 5
     * user agreement.
     */
    private List<Integer> mList;
    private Activity mContext;
    /**
     * May be null; clicks are then ignored.
     */
    ItemClickListener itemClickListener;

    public ProfileAdapter(Activity context, List<Integer> mList) {
        mContext = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // A null list gives a count of 0, so getView is never asked for a row.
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
        Holder holder;
        // The holder is created once per inflated view and reused through the tag when the list
        // recycles rows.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "ne_sh_profile_button"), parent, false);
            holder.button = convertView.findViewById(ResourceUtils.getResourceId(mContext, "btn_gdpr"));
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Captured as final so the click listener reports this row's code.
        final int type = mList.get(position);

        // A code outside 1–5 sets no text or icon, so the row keeps whatever the recycled view or
        // layout already shows.
        if (type == 1) {
            holder.button.setText(ResourceUtils.getString(mContext, "user_profile_account_mannger"));
            // The relative variant places the icon at the start edge, which is left in
            // left-to-right layouts and right in right-to-left ones.
            holder.button.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_settings"), 0, 0, 0);
        } else if (type == 2) {
            holder.button.setText(ResourceUtils.getString(mContext, "user_profile_bind_account"));
            holder.button.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawableId(mContext, "ne_sh_change_user_icon_bd"), 0, 0, 0);
        } else if (type == 3) {
            holder.button.setText("GDPR");
            holder.button.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_safe_lock"), 0, 0, 0);
        } else if (type == 4) {
            holder.button.setText(ResourceUtils.getString(mContext, "ne_sh_privacy_policy"));
            holder.button.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_privacy_policy"), 0, 0, 0);
        } else if (type == 5) {
            holder.button.setText(ResourceUtils.getString(mContext, "ne_sh_user_agreement"));
            holder.button.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_user_agreement"), 0, 0, 0);
        }

        // The listener is replaced on each bind, so a recycled view reports the current row's type
        // rather than an old one.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so a listener set after rows are bound still
                // receives clicks.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(type);
                }
            }
        });
        return convertView;
    }

    static class Holder {
        TextView button;
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }


    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface ItemClickListener {
        void onItemClick(int type);
    }
}
