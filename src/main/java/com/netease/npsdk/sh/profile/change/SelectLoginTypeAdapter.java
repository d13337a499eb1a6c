/*
 * Shows a list of LoginType entries as rows, each with an icon and label picked from the entry's
 * numeric type. A click on a row is passed back to the owning SelectLoginTypeFragment through
 * doLogin with that type. Layouts, view ids, drawables and strings are all looked up by name
 * through ResourceUtils. Each row view is inflated once and then recycled, with a Holder kept in
 * its tag so later binds skip the view lookups. The list is kept by reference, so changes the
 * caller makes to it show up the next time the adapter is read.
 */
package com.netease.npsdk.sh.profile.change;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.npsdk.sh.login.bean.LoginType;
import com.netease.npsdk.utils.NoDoubleClickListener;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.List;

public class SelectLoginTypeAdapter extends BaseAdapter{

    /**
     * Backing list; when null the adapter reports zero rows, so getView is never asked for a
     * position.
     */
    private List<LoginType> mList;

    private Context mContext;
    private SelectLoginTypeFragment fragment;
    public SelectLoginTypeAdapter(Context context, SelectLoginTypeFragment fragment, List<LoginType> list) {
        mContext = context;
        this.fragment = fragment;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // With a non-null list, a position outside 0..size-1 makes List.get throw rather than
        // return null.
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return mList != null ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The first bind of a row inflates the layout and caches its child views in a Holder;
        // recycled rows take the Holder back from the tag.
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Passing parent with attachToRoot false lets the row's layout params come from the
            // grid without adding the row to it twice.
            convertView = inflater.inflate(ResourceUtils.getLayoutId(mContext, "ne_sh_select_account_item")
                    , parent, false);
            holder.text = (TextView) convertView.findViewById(ResourceUtils.getResourceId(mContext, "text"));
            holder.item = convertView.findViewById(ResourceUtils.getResourceId(mContext, "item"));
            holder.icon = (ImageView) convertView.findViewById(ResourceUtils.getResourceId(mContext, "icon"));
            holder.delete = convertView.findViewById(ResourceUtils.getResourceId(mContext, "delete"));
            holder.arrow = convertView.findViewById(ResourceUtils.getResourceId(mContext, "arrow"));
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
        // These are set on every bind, so a recycled row always has delete hidden and arrow shown,
        // whatever state the layout starts in.
        holder.delete.setVisibility(View.GONE);
        holder.arrow.setVisibility(View.VISIBLE);
        LoginType loginType = mList.get(position);
        // A new listener replaces the previous one on each bind, so a recycled row logs in with
        // the type it shows now, not the type it showed before.
        holder.item.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                fragment.doLogin(loginType.getType());
            }
        });
        bindView(loginType.getType(),holder.text,holder.icon);
        return convertView;
    }


    /**
     * Cached child views of one row; item is the clickable area and text/icon are filled by
     * bindView.
     */
    static class Holder{
        View item;
        TextView text;
        ImageView icon;
        View delete;
        View arrow;
    }

    /**
     * Maps a type code to a background drawable and a label; for example, type 9 sets the google
     * icon and ne_sh_login_type_google text. Types 1 and 2 share an icon, 3 and 4 share a label,
     * and 5 and -1 look the same. A code with no case changes nothing, so a recycled row keeps the
     * previous row's icon and text.
     */
    private void bindView(int loginType,TextView textView,ImageView icon){
        switch (loginType) {
            case 1:
                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_password"));
                textView.setText(ResourceUtils.getString(mContext, "ne_sh_login_type_phone"));
                break;
            case 2:
                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_password"));
                textView.setText(ResourceUtils.getString(mContext, "ne_sh_login_type_phone_pass"));
                break;
            case 3:
                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_email"));
                textView.setText(ResourceUtils.getString(mContext, "ne_sh_login_type_email"));
                break;
            case 4:
                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_ne_email"));
                textView.setText(ResourceUtils.getString(mContext, "ne_sh_login_type_email"));
                break;
            case 5:
                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_quick"));
                textView.setText(ResourceUtils.getString(mContext, "ne_sh_login_type_quick"));
                break;
            case 6:
                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_logon_vainglory"));
                textView.setText(ResourceUtils.getString(mContext, "ne_sh_login_type_vg"));
                break;
            case 7:
                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_wechat"));
                textView.setText(ResourceUtils.getString(mContext, "ne_sh_login_type_wx"));
                break;
            case 8:
                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_facebook"));
                textView.setText(ResourceUtils.getString(mContext, "ne_sh_login_type_facebook"));
                break;
            case 9:
                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_google"));
                textView.setText(ResourceUtils.getString(mContext, "ne_sh_login_type_google"));
                break;
            case -1:
                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_quick"));
                textView.setText(ResourceUtils.getString(mContext, "ne_sh_login_type_quick"));
                break;
            // Type 0 is drawn as the "more" entry with the more_login_type label.
            case 0:
                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_more"));
                textView.setText(ResourceUtils.getString(mContext, "more_login_type"));
                break;
        }
    }
}
