/*
 * Lets the user pick an avatar from a list fetched from the server and save it to their profile.
 * initView fetches the list on a background executor and turns each entry into a full URL by
 * putting baseUrl in front of it. It then posts to mHandler, which either binds the grid or shows
 * a toast. Clicking a grid cell records its position and posts MSG_SAVE, which enables the save
 * button. Save sends an update-profile request with the chosen URL; when the result code is zero
 * it stores the URL in UserInfo and finishes.
 */
package com.netease.npsdk.sh.profile;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.base.NPExecutor;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.sh.profile.adapter.NeSelectUserIconAdapter;
import com.netease.npsdk.sh.tool.HttpUtils;
import com.netease.npsdk.usercenter.chunk.UpdateProfileReqChunk;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.widget.LoadingDialog;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择头像
 */
@Deprecated
public class NeSelectUserIconProtActivity extends BaseActivity {
    private RelativeLayout imBack;
    private GridView mGridView;
    private NeSelectUserIconAdapter mAdapter;
    private TextView tvSave;
    /**
     * Index into mList of the last clicked cell, which is read when saving. It stays 0 until a
     * click, but save is disabled until then.
     */
    private int mPosition;
    /**
     * Full avatar URLs, filled by the network thread in initView; the grid adapter and the save
     * handler read it by index.
     */
    private List<String> mList = new ArrayList<>();
    /**
     * Message codes for mHandler. MSG_SAVE enables save after a selection, MSG_SUCCESS binds the
     * loaded list to the grid, and MSG_FAIL shows a toast.
     */
    private final int MSG_SAVE = 1;
    private final int MSG_SUCCESS = 2;
    private final int MSG_FAIL = 3;

    /**
     * Bound to the main looper, so the branches below run on the UI thread even when the worker in
     * initView posts to it.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SAVE:
                    // White text marks the button as active; initView leaves it disabled until a
                    // cell is clicked.
                    tvSave.setTextColor(Color.parseColor("#ffffff"));
                    tvSave.setEnabled(true);
                    break;
                case MSG_SUCCESS:
                    // The adapter is built only once the list has loaded, so the grid has no
                    // adapter and no click listener if loading fails.
                    mAdapter = new NeSelectUserIconAdapter(getApplicationContext(), mList);
                    mGridView.setAdapter(mAdapter);
                    //设置选中的时候背景为透明色
                    mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                    mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Highlights the cell and records the index that onNoDoubleClick later
                            // uses for mList.get.
                            mAdapter.selectItem(position);
                            mPosition = position;
                            Message message = Message.obtain();
                            message.what = MSG_SAVE;
                            message.arg1 = position;
                            mHandler.sendMessage(message);
                            LogHelper.log("postion+++++++++" + position);
                        }
                    });
                    break;
                case MSG_FAIL:
                    // obj is null when sent with sendEmptyMessage and holds the server's "msg" for
                    // a non-zero code. TextUtils.isEmpty treats null and "" alike, so both fall
                    // back to the generic network error text.
                    String msgTip = (String) msg.obj;
                    if (!TextUtils.isEmpty(msgTip)) {
                        Toast.makeText(getApplicationContext(), msgTip, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), ResourceUtils.getString(getApplicationContext(), "toastmsg_network_error"), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * 获取控件
     */
    private void initView() {
        mGridView = (GridView) findViewById(ResourceUtils.getResourceId(this, "select_user_icon_grid_view"));
        imBack = findViewById(ResourceUtils.getResourceId(this, "rl_back"));
        // Both imBack and tvSave use the activity as listener; their ids are matched in
        // onNoDoubleClick.
        imBack.setOnClickListener(this);
        tvSave = (TextView) findViewById(ResourceUtils.getResourceId(this, "save"));
        // Save starts disabled so that no request can be made before a cell is selected.
        tvSave.setEnabled(false);
        tvSave.setOnClickListener(this);
        // The GET runs on NPExecutor.networkIO, off the main thread; every outcome is reported
        // back through mHandler.
        NPExecutor.networkIO.execute(new Runnable() {
            @Override
            public void run() {
                // 用get方法获取
                String responseJson_get = HttpUtils.executeHttpGet(NPConst.GET_USER_AVATARS);
                if (!TextUtils.isEmpty(responseJson_get)) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseJson_get);
                        // optInt returns 0 when "code" is absent, so a response without a code is
                        // handled like success.
                        int code = jsonObject.optInt("code");
                        if (code == 0) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null) {
                                String basrUrl = data.optString("baseUrl");
                                JSONArray list = data.optJSONArray("list");
                                if (list != null && list.length() > 0) {
                                    int length = list.length();
                                    for (int i = 0; i < length; i++) {
                                        // Each entry is appended to the base, e.g. baseUrl "base/"
                                        // and entry "1.png" give "base/1.png"; a missing baseUrl
                                        // yields "" from optString, leaving entries as they are.
                                        mList.add(basrUrl + list.optString(i));
                                    }
                                    if (mList != null && mList.size() > 0) {
                                        mHandler.sendEmptyMessage(MSG_SUCCESS);
                                    } else {
                                        mHandler.sendEmptyMessage(MSG_FAIL);
                                    }
                                } else {
                                    mHandler.sendEmptyMessage(MSG_FAIL);
                                }
                            } else {
                                mHandler.sendEmptyMessage(MSG_FAIL);
                            }
                        } else {
                            // A non-zero code forwards the server's message text for the toast.
                            Message message = Message.obtain();
                            message.what = MSG_FAIL;
                            message.obj = jsonObject.optString("msg");
                            mHandler.sendMessage(message);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Malformed JSON falls back to the generic failure toast.
                        mHandler.sendEmptyMessage(MSG_FAIL);
                    }
                } else {
                    // A null or empty response body is reported as a generic failure.
                    mHandler.sendEmptyMessage(MSG_FAIL);

                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, which looks up views in it.
        setContentView(ResourceUtils.getLayoutId(this, "ne_sh_select_user_icon_port"));
        initView();
    }

    @Override
    public void onNoDoubleClick(View v) {
        int i = v.getId();
        if (i == ResourceUtils.getResourceId(this, "save")) {
            // The dialog stays up until the callback, which dismisses it on every response path.
            LoadingDialog mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.show();
            // Sends an empty first argument and the selected avatar URL.
            UpdateProfileReqChunk chunk = new UpdateProfileReqChunk("", mList.get(mPosition));
            new ComReq().request(getApplicationContext(),
                    2, false, chunk,
                    NPSdkProtocol.UPDATE_PROFILE_REQ, NPSdkProtocol.UPDATE_PROFILE_RESP,
                    new IHttpListener() {
                        @Override
                        public void response(boolean requestSucc, IPR protocolReader, String errorMsg) {
                            mLoadingDialog.dismiss();
                            if (requestSucc) {
                                // The result byte is read before the length-prefixed message,
                                // matching the order of fields in the response.
                                int resultCode = protocolReader.readU8();
                                String resultMsg = protocolReader.readUTF8AsStringWithULEB128Length();
                                if (resultCode == 0) {
                                    Toast.makeText(getApplicationContext(),
                                            ResourceUtils.getString(getApplicationContext(), "toastmsg_save_success"), Toast.LENGTH_SHORT).show();
                                    // The local avatar is changed only after the server returns
                                    // code 0.
                                    UserInfo.setAvatarUrl(mList.get(mPosition));
                                    finish();
                                } else {
                                    // A non-zero code with an empty message shows nothing and
                                    // keeps the screen open.
                                    if (!TextUtils.isEmpty(resultMsg)) {
                                        //弹出提示信息
                                        Toast.makeText(getApplicationContext(), resultMsg, Toast.LENGTH_SHORT).show();
                                    }

                                }
                            } else {
                                Toast.makeText(getApplicationContext(), ResourceUtils.getString(getApplicationContext(), "toastmsg_network_error"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else if (i == ResourceUtils.getResourceId(this, "rl_back")) {
            finish();
        }
    }
}
