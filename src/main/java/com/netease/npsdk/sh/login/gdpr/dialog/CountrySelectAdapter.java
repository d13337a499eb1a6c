/*
 * Follows the same pattern as ContinentSelectAdapter, but for countries: it shows each
 * CountryBean's name, keeps a selected bean and maps a two-letter code back to a position. Unlike
 * the continent adapter, its list can be swapped with setList, which RegionSelectFragment does
 * when the continent changes.
 */
package com.netease.npsdk.sh.login.gdpr.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.npsdk.sh.login.gdpr.CountryBean;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.List;

/** 国家视图的适配器
 *
 */
public class CountrySelectAdapter extends BaseAdapter {

    private List<CountryBean> list;
    private Context mContext;
    /**
     * Selected country, kept as a bean reference; setList does not reset it, so callers pick a new
     * item after swapping the list.
     */
    CountryBean currentCountryBean;

    public CountrySelectAdapter(Context mContext, List<CountryBean> list) {
        this.list = list;
        this.mContext = mContext;
    }

    public void setCurrentItem(int position) {
        currentCountryBean = list.get(position);
    }

    public CountryBean getCurrentItem() {
        return currentCountryBean;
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

    /**
     * Replaces the backing list and calls notifyDataSetChanged so the ListView redraws from the
     * new rows.
     */
    public void setList (List<CountryBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    public CountryBean getItemData(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 获取某一项的下标
     * @param nano 国家双字母名称
     */
    public int getItemPositionFromNano (String nano) {
        // Matches on getLetterTwo and returns the first match, or 0 when there is none, so an
        // unknown code selects the first country.
        for (int i = 0; i < list.size(); i++) {
            if(nano.equals(list.get(i).getLetterTwo())) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Reuses row views through a Holder, as in ContinentSelectAdapter.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(
                    ResourceUtils.getLayoutId(mContext, "ne_sh_region_select_list_item"), parent, false);
            holder.tvName = (TextView) convertView.findViewById(ResourceUtils.getResourceId(mContext, "name"));
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        CountryBean countryBean = list.get(position);
        holder.tvName.setText(countryBean.getName());
        return convertView;
    }

    class Holder {
        TextView tvName;
    }

}
