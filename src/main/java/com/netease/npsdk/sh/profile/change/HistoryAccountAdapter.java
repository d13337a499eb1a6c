/*
 * Backs a grid of saved accounts, one row per User in the list it is given. getView picks a
 * display string by login type, and bindView puts that string and a type-specific icon on the
 * row's recycled views. A row tap hands the User to HistoryAccountFragment.doLogin. The delete
 * button opens DeleteAccountFragment, and only when the user confirms does it remove the entry
 * from the list and refresh the grid. The list is the filtered copy built by
 * HistoryAccountFragment, so removals change that copy and not the account store it came from.
 */
package com.netease.npsdk.sh.profile.change;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.npsdk.sh.login.DeleteAccountFragment;
import com.netease.npsdk.sh.login.bean.User;
import com.netease.npsdk.utils.NoDoubleClickListener;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.List;

public class HistoryAccountAdapter extends BaseAdapter {

    private Activity mContext;

    private List<User> mList;
    private HistoryAccountFragment mFragment;

    public HistoryAccountAdapter(Activity context, HistoryAccountFragment historyAccountFragment, List<User> list) {
        mContext = context;
        mFragment = historyAccountFragment;
        mList = list;
    }

    /**
     * Maps a login type to an icon drawable looked up by name and sets the label. Types 1 and 2
     * share the password icon, and -1 and 5 share the quick icon. A type with no case, such as 10,
     * leaves both the text and the icon unchanged.
     */
    private void bindView(int type, String result, TextView view, ImageView icon) {

        switch (type) {
            case -1://快速登录
                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_quick"));
                view.setText(result);
                break;
            case 3:
                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_email"));
                view.setText(result);
                break;
            case 4:
                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_ne_email"));
                view.setText(result);
                break;
            case 0:
                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_more"));
                view.setText(result);
                break;
            case 2:
                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_password"));
                view.setText(result);
                break;
            case 1:
                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_password"));
                view.setText(result);
                break;
            case 6:
                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_logon_vainglory"));
                view.setText(result);
                break;
            case 5:
                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_quick"));
                view.setText(result);
                break;
            case 7:
                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_wechat"));
                view.setText(result);
                break;
            case 8:
                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_facebook"));
                view.setText(result);
                break;
            case 9:
                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_google"));
                view.setText(result);
                break;
        }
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
        // The id is just the position; with no list every id is 0.
        return mList != null ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Rows are recycled. A new row is inflated once, and its four child views are cached in a
        // Holder kept as the view's tag, so later binds skip the findViewById lookups.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "ne_sh_select_account_item"), parent, false);
            holder.item = convertView.findViewById(ResourceUtils.getResourceId(mContext, "item"));
            holder.text = (TextView) convertView.findViewById(ResourceUtils.getResourceId(mContext, "text"));
            holder.icon = (ImageView) convertView.findViewById(ResourceUtils.getResourceId(mContext, "icon"));
            holder.delete = (View) convertView.findViewById(ResourceUtils.getResourceId(mContext, "delete"));
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final User user = mList.get(position);
        String result = "";
        // Types 1 to 3 prefer the masked account and fall back to the raw account only when the
        // mask is null or empty. Types 6 to 9 show the user name, and any other type, including
        // -1, shows the raw account. For example, a type 2 user with an empty mask shows
        // getAccount().
        switch (user.getType()) {
            case 1:
            case 2:
            case 3:
                result = !TextUtils.isEmpty(user.getMaskAccount()) ? user.getMaskAccount() : user.getAccount();
                break;
            case 6:
                result = user.getUserName();
                break;
            case 8:
                result = user.getUserName();
                break;
            case 9:
                result = user.getUserName();
                break;
            case 7:
                result = user.getUserName();
                break;
            default:
                result = user.getAccount();
                break;
        }
        bindView(user.getType(), result, holder.text, holder.icon);
        // Both listeners are set again on every bind because a recycled row may now show a
        // different User; each closure captures this call's user.
        holder.delete.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                //JUMP 删除账号
                DeleteAccountFragment deleteAccountFragment = new DeleteAccountFragment();
                Bundle bundle = new Bundle();
                // The whole User goes to the dialog as a Serializable under the key "index".
                bundle.putSerializable("index", user);
                deleteAccountFragment.setArguments(bundle);
                deleteAccountFragment.setOnButtonCallback(new DeleteAccountFragment.OnButtonCallback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        // Removal happens only on confirm, and cancel leaves the list as it is.
                        // notifyDataSetChanged then redraws the grid without the row.
                        mList.remove(user);
                        notifyDataSetChanged();
                    }
                });
                // Allowing state loss lets the dialog be shown even after the activity has saved
                // its state.
                deleteAccountFragment.showAllowingStateLoss(mContext.getFragmentManager(), "DeleteAccountFragment");
            }
        });

        holder.item.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Login with this entry goes through the fragment, which stores the user and
                // starts the token request.
                mFragment.doLogin(user);
            }
        });
        return convertView;
    }

    /**
     * Per-row cache of the views looked up in getView. item is the tap target and delete is the
     * remove button.
     */
    static class Holder {
        View item;
        TextView text;
        ImageView icon;
        View delete;
    }


}
