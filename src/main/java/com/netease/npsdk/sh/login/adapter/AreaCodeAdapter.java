/*
 * Feeds an array of area-code strings to a list view, one row per string. getView reuses recycled
 * rows through a Holder stored as the view's tag. It splits each "name+number" string into a name
 * label and a number label.
 */
package com.netease.npsdk.sh.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * 区域码适配器
 */
public class AreaCodeAdapter extends BaseAdapter {

    private String[] sArea;
    private Context mContext;

    public AreaCodeAdapter(Context context, String[] sArea) {
        this.sArea = sArea;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null or empty array gives zero rows, so getItem and getView are never asked for a row.
        return sArea != null && sArea.length > 0 ? sArea.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return sArea[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "ne_sh_area_code_list_item"), parent, false);
            holder.tvName = convertView.findViewById(ResourceUtils.getResourceId(mContext, "area_code_name"));
            holder.tvNumber = convertView.findViewById(ResourceUtils.getResourceId(mContext, "area_code_number"));
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        String areaCode = sArea[position];
        // Recycled rows may still show an earlier entry, so both labels are cleared before
        // filling.
        holder.tvName.setText("");
        holder.tvNumber.setText("");
        if (!ToolUtils.isEmtpty(areaCode)) {
            if (areaCode.contains("+")) {
                // The "+" is escaped because split takes a regular expression. For example,
                // "Area+12" gives the name "Area" and the number "+ 12".
                String[] s = areaCode.split("\\+");
                // With fewer than two pieces, both text views stay empty.
                if (s.length >= 2) {
                    holder.tvName.setText(s[0]);
                    holder.tvNumber.setText("+ " + s[1]);
                }
            } else {
                // Without a "+", the whole string goes into the name label and the number label
                // stays empty.
                holder.tvName.setText(areaCode);
            }
        }
        return convertView;
    }

    /**
     * Caches a row's two labels so a reused row needs no findViewById lookups.
     */
    class Holder{
        TextView tvName;
        TextView tvNumber;
    }
}
