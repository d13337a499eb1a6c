/*
 * Lets the user edit their display name and save it to the server. The field is prefilled from
 * UserInfo. A focus listener and a text watcher keep the save button and clear icon in step with
 * whether the field is empty. Save sends an update-profile request, and only a zero result code
 * from the server writes the new name into UserInfo and closes the screen. A rejection or network
 * error shows a toast and leaves the screen open for another try.
 */
package com.netease.npsdk.sh.profile;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.usercenter.chunk.UpdateProfileReqChunk;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.widget.LoadingDialog;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.ResourceUtils;

public class NeEditUserNameActivity extends BaseActivity {
	private ImageView imClean;
	private EditText edUserName;
	private TextView tvSave;

	/**
	 * This must run after setContentView, since every lookup here finds views in the inflated
	 * layout.
	 */
	private void initView() {
		((RelativeLayout) findViewById(ResourceUtils.getResourceId(this, "rl_back")))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NeEditUserNameActivity.this.finish();
					}
				});
		imClean = (ImageView) findViewById(ResourceUtils
				.getResourceId(this, "clean"));
		// The clear icon and save button use the activity as their click listener, and
		// onNoDoubleClick below tells them apart by resource id.
		imClean.setOnClickListener(this);
		tvSave = (TextView) findViewById(ResourceUtils
				.getResourceId(this, "save"));
		// Save starts disabled; only the focus or text listeners enable it, and only once the
		// field holds text.
		tvSave.setEnabled(false);
		tvSave.setOnClickListener(this);
		edUserName = (EditText) findViewById(ResourceUtils.getResourceId(this,
				"edit_user_name"));
		edUserName.setText(UserInfo.getUserName());
		// Puts the cursor after the last character of the prefilled name, for example at index 5
		// for a five-letter name.
		edUserName.setSelection(UserInfo.getUserName().length());
		edUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				// Applies the same empty/non-empty rule as the text watcher when the field gains
				// focus; losing focus changes nothing.
				if (hasFocus) {
					if (!TextUtils.isEmpty(edUserName.getText())) {
						tvSave.setTextColor(Color.parseColor("#ffffffff"));
						tvSave.setEnabled(true);
						imClean.setVisibility(View.VISIBLE);
					} else {
						// The 0x7f alpha shows the white label at about half opacity to mark save
						// as unavailable.
						tvSave.setTextColor(Color.parseColor("#7fffffff"));
						tvSave.setEnabled(false);
						imClean.setVisibility(View.INVISIBLE);
					}

				}
			}
		});
		edUserName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				if (!TextUtils.isEmpty(edUserName.getText())) {
					tvSave.setTextColor(Color.parseColor("#ffffffff"));
					tvSave.setEnabled(true);
					imClean.setVisibility(View.VISIBLE);
				} else {
					tvSave.setTextColor(Color.parseColor("#7fffffff"));
					tvSave.setEnabled(false);
					imClean.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen(true);
		setContentView(ResourceUtils.getLayoutId(this, "ne_sh_channge_user_name"));
		initView();
	}

	@Override
	public void onNoDoubleClick(View v) {
		int resourceId = v.getId();
		if (resourceId == ResourceUtils.getResourceId(this, "save")) {
			// 保存
			final LoadingDialog mDialog = new LoadingDialog(this);
			mDialog.show();
			UpdateProfileReqChunk chunk = new UpdateProfileReqChunk(
					edUserName.getText().toString(), "");
			ComReq comReq = new ComReq();
			comReq.request(getApplicationContext(), 2,
					false,
					chunk, NPSdkProtocol.UPDATE_PROFILE_REQ,
					NPSdkProtocol.UPDATE_PROFILE_RESP, new IHttpListener() {

						@Override
						public void response(boolean succ, IPR reader,
								String rsp) {
							mDialog.dismiss();
							if (succ) {
								// The reply is read in order: first a one-byte result code, then a
								// message string prefixed by its ULEB128-encoded length. Swapping
								// these reads would misparse the reply.
								int result = reader.readU8();
								String msg = reader
										.readUTF8AsStringWithULEB128Length();
								if (result == 0) {
									Toast.makeText(
											getApplicationContext(),
											ResourceUtils
													.getString(
															getApplicationContext(),
															"toastmsg_save_success"),
											Toast.LENGTH_SHORT).show();
									// The local UserInfo copy changes only after the server
									// accepts the name, so the profile screen rereads the saved
									// value when this one closes.
									UserInfo.setUserName(edUserName.getText()
											.toString());
									finish();
								} else {
									// If the server rejects the name with an empty message, no
									// toast appears and the edited text stays in place.
									if (!TextUtils.isEmpty(msg)) {
										Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
									}
								}
							} else {
								Toast.makeText(
										getApplicationContext(),
										ResourceUtils.getString(
												getApplicationContext(),
												"toastmsg_network_error"),
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		} else if (resourceId == ResourceUtils
				.getResourceId(this, "rl_back")) {
			finish();
		} else if (ResourceUtils
				.getResourceId(this, "clean") == resourceId) {
			// Clearing the text also fires the text watcher, which disables save and dims its
			// label.
			edUserName.setText("");
			imClean.setVisibility(View.INVISIBLE);
		}
	}

}
