/*
 * Backs the continent ListView with a list of ContinentBean, showing each name in a single-text
 * row. It also remembers a selected bean that RegionSelectFragment sets and reads. Positions index
 * straight into the list, and a continent code can be mapped back to its position.
 */
package com.netease.npsdk.sh.login.gdpr.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.npsdk.sh.login.gdpr.ContinentBean;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.List;

/** 大洲视图的适配器
 *
 */
public class ContinentSelectAdapter extends BaseAdapter {

    private List<ContinentBean> list;
    private Context mContext;
    /**
     * Selected bean, held as a reference rather than an index; it is null until setCurrentItem is
     * called.
     */
    ContinentBean currentContinentBean;

    public ContinentSelectAdapter(Context mContext, List<ContinentBean> list) {
        this.list = list;
        this.mContext = mContext;
    }

    /**
     * List.get throws IndexOutOfBoundsException for a position outside the list, so the list must
     * contain that row.
     */
    public void setCurrentItem(int position) {
        currentContinentBean = list.get(position);
    }

    public ContinentBean getCurrentItem() {
        return currentContinentBean;
    }
    @Override
    public int getCount() {
        // A null list and an empty list both report zero rows.
        if (list != null) {
            if (list.size() > 0)
                return list.size();
            else
                return 0;
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    public ContinentBean getItemData(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 获取某一项的下标
     * @param nano 大洲代码
     */
    public int getItemPositionFromNano (String nano) {
        // Linear search that returns the first row whose code matches; with no match it falls back
        // to 0, so an unknown code selects the first row. nano must be non-null because equals is
        // called on it.
        for (int i = 0; i < list.size(); i++) {
            if(nano.equals(list.get(i).getNano())) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Row views are reused: a new view gets a Holder stored as its tag and a recycled one
        // hands it back, so findViewById runs once per row view.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(
                    ResourceUtils.getLayoutId(mContext, "ne_sh_region_select_list_item"), parent, false);
            holder.tvName = (TextView) convertView.findViewById(ResourceUtils.getResourceId(mContext, "name"));
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ContinentBean countryBean = list.get(position);
        holder.tvName.setText(countryBean.getName());
        return convertView;
    }

    class Holder {
        TextView tvName;
    }

}
