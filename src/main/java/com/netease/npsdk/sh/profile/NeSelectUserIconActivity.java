/*
 * Lets the user pick a new avatar from a server-provided list and save it to the profile. initView
 * disables save and fetches the list on a background executor; the result reaches the main thread
 * as MSG_SUCCESS or MSG_FAIL through mHandler, which fills the grid or shows a toast. Tapping a
 * cell records mPosition and posts MSG_SAVE to enable saving, and the save click sends the chosen
 * URL in an update-profile request. On success the avatar URL in UserInfo is updated and the
 * screen closes.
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
import android.widget.ImageView;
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

public class NeSelectUserIconActivity extends BaseActivity {

    private GridView mGridView;
    private ImageView imBack;
    private TextView btnSave;
    /**
     * Full avatar URLs, each the response's baseUrl joined to one list entry: baseUrl "B/" with
     * list ["a.png","b.png"] gives "B/a.png" and "B/b.png". The fetch task fills it before posting
     * MSG_SUCCESS.
     */
    private List<String> mList = new ArrayList<String>();
    private NeSelectUserIconAdapter mAdapter;
    /**
     * Index into mList of the last tapped cell; the save button stays disabled until a tap has set
     * it.
     */
    private int mPosition;
    /**
     * Message codes for mHandler: MSG_SAVE enables saving after a pick, MSG_SUCCESS builds the
     * grid, MSG_FAIL shows a toast.
     */
    private final int MSG_SAVE = 1;
    private final int MSG_SUCCESS = 2;
    private final int MSG_FAIL = 3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(true);
        setContentView(ResourceUtils.getLayoutId(this, "ne_sh_select_user_icon"));
        initView();
    }

    private void initView() {
        mGridView = (GridView)findViewById(ResourceUtils.getResourceId(this, "select_user_icon_grid_view"));
        imBack = (ImageView)findViewById(ResourceUtils.getResourceId(this, "back"));
        imBack.setOnClickListener(this);
        btnSave = (TextView) findViewById(ResourceUtils.getResourceId(this, "save"));
        // A disabled view delivers no clicks, so save cannot run before a cell has been chosen.
        btnSave.setEnabled(false);
        btnSave.setOnClickListener(this);

        // The HTTP GET runs off the main thread, and each branch below ends by sending one message
        // to mHandler, which does all view work on the main looper.
        NPExecutor.networkIO.execute(new Runnable() {
            @Override
            public void run() {
                String json = HttpUtils.executeHttpGet(NPConst.GET_USER_AVATARS);
                if(!TextUtils.isEmpty(json)) {
                    try {
                        JSONObject obj = new JSONObject(json);
                        int code = obj.optInt("code");
                        if (code == 0) {
                            JSONObject data = obj.optJSONObject("data");
                            if(data != null) {
                                String baseUrl = data.optString("baseUrl");
                                JSONArray array = data.optJSONArray("list");
                                if(array != null && array.length() > 0) {
                                    int len = array.length();
                                    for(int i = 0; i < len; i++) {
                                        mList.add(baseUrl + array.optString(i));
                                    }
                                    if(mList != null && mList.size() > 0) {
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
                            // Only a non-zero server code carries its "msg" text in obj; the other
                            // failures send an empty message whose null obj makes the handler fall
                            // back to the network-error toast.
                            Message message = Message.obtain();
                            message.what = MSG_FAIL;
                            message.obj = obj.optString("msg");
                            mHandler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(MSG_FAIL);
                    }
                } else {
                    mHandler.sendEmptyMessage(MSG_FAIL);
                }
            }
        });


    }

    @Override
    public void onNoDoubleClick(View view) {
        if(view.getId() == ResourceUtils.getResourceId(this, "save")) {
            final LoadingDialog mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.show();
            // The request carries the URL at mPosition, and the same index is read again on
            // success, so mList and mPosition must not change while the request is pending.
            UpdateProfileReqChunk reqChunk = new UpdateProfileReqChunk("", mList.get(mPosition));
            new ComReq().request(getApplicationContext(), 2, false, reqChunk,
                    NPSdkProtocol.UPDATE_PROFILE_REQ, NPSdkProtocol.UPDATE_PROFILE_RESP, new IHttpListener() {
                        @Override
                        public void response(boolean status, IPR rh, String url) {
                            // Dismissed first so the loading dialog closes whatever the outcome.
                            mLoadingDialog.dismiss();
                            if(status) {
                                // The body is read in order: a one-byte return code, then a string
                                // prefixed by its ULEB128 length; swapping the reads would
                                // misparse it.
                                int retCode = rh.readU8();
                                String text = rh.readUTF8AsStringWithULEB128Length();
                                // A non-zero code shows the server text, if any, and keeps the
                                // screen open for another try; zero stores the URL in UserInfo,
                                // which NeProfilePortActivity reads on resume, and closes.
                                if(retCode != 0) {
                                    if(!TextUtils.isEmpty(text)) {
                                        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), ResourceUtils.getString(getApplicationContext(), "toastmsg_save_success"), Toast.LENGTH_SHORT).show();
                                    UserInfo.setAvatarUrl(mList.get(mPosition));
                                    finish();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), ResourceUtils.getString(getApplicationContext(), "toastmsg_network_error"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else if(view.getId() == ResourceUtils.getResourceId(this, "back")) {
            finish();
        }
    }

    /**
     * Bound to the main looper, so messages posted from the background fetch are handled on the UI
     * thread where views may be changed.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SAVE:
                    // Once a cell is picked, the save button turns white and becomes clickable.
                    btnSave.setTextColor(Color.parseColor("#ffffff"));
                    btnSave.setEnabled(true);
                    break;
                case MSG_SUCCESS:
                    mAdapter = new NeSelectUserIconAdapter(getApplicationContext(), mList);
                    mGridView.setAdapter(mAdapter);
                    // Color 0 is fully transparent, so the grid draws no visible default selector
                    // over the cells.
                    mGridView.setSelector(new ColorDrawable(0));
                    mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // Marks the cell in the adapter and remembers its index for save
                            // before posting MSG_SAVE.
                            mAdapter.selectItem(i);
                            mPosition = i;
                            Message message = Message.obtain();
                            message.what = MSG_SAVE;
                            message.arg1 = i;
                            mHandler.sendMessage(message);
                            LogHelper.log("postion+++++++++" + i);
                        }
                    });
                    break;
                case MSG_FAIL:
                    // obj holds the server message for non-zero codes and is null otherwise; null
                    // or empty text falls back to the network-error string.
                    String text = (String) msg.obj;
                    if(!TextUtils.isEmpty(text)) {
                        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), ResourceUtils.getString(getApplicationContext(), "toastmsg_network_error"), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

}
