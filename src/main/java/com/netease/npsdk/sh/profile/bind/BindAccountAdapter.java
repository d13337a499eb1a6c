/*
 * Lists account-binding entries, each carrying a login type and a bind status. getView reuses rows
 * through a Holder, and bindView picks the icon and label from the type, shows bound or unbound
 * text from the status, and attaches a click handler only when the status is not 1. Clicking type
 * 7, 8 or 9 hands off to the hosting activity's jumpThirdParty. Any other type opens
 * NeWebViewActivity on the bind URL with a template chosen from static LoginInfo state, started
 * for result with request code 12. updateStatus changes one entry's status and redraws the list.
 */
package com.netease.npsdk.sh.profile.bind;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.login.NeWebViewActivity;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.bean.LoginType;
import com.netease.npsdk.utils.NoDoubleClickListener;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.List;

public class BindAccountAdapter extends BaseAdapter {
    /**
     * Typed as the activity rather than a plain Context because clicks call its jumpThirdParty and
     * startActivityForResult.
     */
    private NeBindAccountActivity mContext;
    private List<BindAccountBean> mList;

    public BindAccountAdapter(NeBindAccountActivity context, List<BindAccountBean> list) {
        mContext = context;
        mList = list;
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
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "ne_sh_bind_account_item"), parent, false);
            holder.item = convertView.findViewById(ResourceUtils.getResourceId(mContext, "item"));
            holder.text = (TextView) convertView.findViewById(ResourceUtils.getResourceId(mContext, "text"));
            holder.icon = (ImageView) convertView.findViewById(ResourceUtils.getResourceId(mContext, "icon"));
            holder.bind = (TextView) convertView.findViewById(ResourceUtils.getResourceId(mContext, "bind"));
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Type and status are narrowed to int before bindView compares them against the int case
        // labels.
        BindAccountBean data = mList.get(position);
        bindView((int) data.getType(), (int) data.getStatus(), holder.item, holder.text, holder.icon, holder.bind);
        return convertView;
    }

    static class Holder {
        View item;
        TextView text;
        ImageView icon;
        TextView bind;
    }

    /**
     * Stops at the first bean whose type matches, so only that entry changes and the list redraws
     * once; if no type matches, nothing changes and there is no redraw.
     */
    public void updateStatus(int type, int status) {
        for (BindAccountBean bean : mList) {
            if (bean.getType() == type) {
                bean.setStatus(status);
                notifyDataSetChanged();
                break;
            }
        }
    }


    /**
     * Each case sets the icon background and label for its type; a type with no case (for example
     * 2) sets neither, so the row keeps whatever icon and text it last showed.
     */
    private void bindView(final int type, int status, View item, TextView textView, ImageView imageView, TextView state) {
        switch (type) {
            case -1:
                imageView.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_quick"));
                textView.setText(ResourceUtils.getString(mContext, "ne_sh_login_type_quick"));
                break;
            case 1:
                imageView.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_password"));
                textView.setText("Welsalix");
                break;
            case 3:
                imageView.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_email"));
                textView.setText("Welsalix");
                break;
            case 5:
                imageView.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_quick"));
                textView.setText(ResourceUtils.getString(mContext, "ne_sh_login_type_quick"));
                break;
            case 6:
                imageView.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_logon_vainglory"));
                textView.setText(ResourceUtils.getString(mContext, "ne_sh_login_type_vg"));
                break;
            case 7:
                imageView.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_wechat"));
                textView.setText(ResourceUtils.getString(mContext, "ne_sh_login_type_wx"));
                break;
            case 0:
                imageView.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_more"));
                textView.setText(ResourceUtils.getString(mContext, "more_login_type"));
                break;
            case 8:
                imageView.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_facebook"));
                textView.setText(ResourceUtils.getString(mContext, "ne_sh_login_type_facebook"));
                break;
            case 9:
                imageView.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_google"));
                textView.setText(ResourceUtils.getString(mContext, "ne_sh_login_type_google"));
                break;
            case 101:
                int resid = 0;
                // Case 101 picks its icon from LoginInfo.isWestern: 1 or 3 selects the left icon,
                // 2 or 4 the right, 5 or 7 the no-icon drawable, and 6 the black one. Any other
                // value leaves resid at 0, and setBackgroundResource(0) removes the background.
                switch ((int) LoginInfo.isWestern) {
                    case 2:
                    case 4:
                        resid = ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_red_welsalix_right");
                        break;
                    case 1:
                    case 3:
                        resid = ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_red_welsalix_left");
                        break;
                    case 5:
                    case 7:
                        resid = ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_no_welsalix");
                        break;
                    case 6:
                        resid = ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_black_welsalix");
                        break;
                }
                imageView.setBackgroundResource(resid);
                textView.setText("Welsalix");
                break;
            case 4:
                imageView.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_ne_email"));
                textView.setText(ResourceUtils.getString(mContext, "ne_sh_login_type_email"));
                break;
        }

        // Status 0 shows the unbound text; any other value shows the bound text.
        state.setText(status == 0 ? ResourceUtils.getString(mContext, "ne_sh_bind_state_unbind") : ResourceUtils.getString(mContext, "ne_sh_bind_state_bound"));
        // A listener is set on every bind, so a recycled row never keeps a previous row's handler;
        // status 1 clears it so a bound row ignores clicks, while 0 and all other values get a
        // NoDoubleClickListener.
        item.setOnClickListener(status == 1 ? null : new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Types 7, 8 and 9 go to the activity; all others, including -1, 0 and 101, go to
                // the web bind page.
                if (type == 8 || type == 9 || type == 7) {
                    mContext.jumpThirdParty(type);
                }else{
                jumpBindAccount();
            }
        }
        });
    }

    //邮箱绑定
    private void jumpBindAccount() {
        Intent intent = new Intent(mContext, NeWebViewActivity.class);
        // Clears the shared static IS_EMAIL_LOGIN flag before the web page opens, so that page
        // does not run as an email login.
        NPConst.IS_EMAIL_LOGIN = false;
        intent.putExtra("url", NPConst.BIND_URL);
        boolean isWelsalix = false;
        boolean isEmail = false;
        int list_position = LoginInfo.mRegion;
        // Login type 1 or mType 0 sets isEmail, and type 3 or mType 3 sets isWelsalix. Both flags
        // give template 2, only isWelsalix gives 4, and only isEmail gives 3. With neither flag
        // set, nothing is opened.
        for (LoginType info : LoginInfo.mListLoginTypes) {
            if (info.getType() == 1) {
                isEmail = true;
            }
            if (info.getType() == 3) {
                isWelsalix = true;
            }

        }
        // mType is checked on top of the registered login types; for example, with only type 3
        // registered and mType 5, just isWelsalix is set and template 4 is sent.
        if (LoginInfo.mType == 0) {
            isEmail = true;
        } else

        if (LoginInfo.mType == 3) {
            isWelsalix = true;
        }

        if (isWelsalix) {
            if (isEmail) {
                intent.putExtra("template", 2);
            } else {
                intent.putExtra("template", 4);
            }
        } else {
            if (isEmail) {
                intent.putExtra("template", 3);
            } else {
                return;
            }
        }


        // The result returns to the activity's onActivityResult under request code 12, which tells
        // it apart from other launches.
        intent.putExtra("bind", 1);
        mContext.startActivityForResult(intent, 12);
    }

}
