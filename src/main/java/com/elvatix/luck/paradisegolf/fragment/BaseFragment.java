/*
 * Shared base for the list fragments. onCreate caches the activity as mContext, opens the userInfo
 * preferences into sp, and builds one progress dialog. Subclasses show and hide that dialog by
 * sending SHOW_DIALOG or CLOSE_DIALOG to fc_Handler. They open other screens with startAct,
 * passing any extras as a Bundle.
 */
package com.elvatix.luck.paradisegolf.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.dialog.ShowProgressDialog;

public abstract class BaseFragment extends Fragment implements Handler.Callback {

	public Context mContext;
	public View rootView;
	public SharedPreferences sp;
	private ShowProgressDialog dialog;

	public int page = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// Mode 0 is Context.MODE_PRIVATE. Subclasses read the uid and token keys from these
		// preferences.
		sp = mContext.getSharedPreferences("userInfo", 0);
		// The dialog exists only after onCreate, so SHOW_DIALOG or CLOSE_DIALOG must not be sent
		// to fc_Handler before then.
		dialog = getProDialog();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public abstract void findViews();

	public abstract void initViews();

	/**
	 * This Callback method handles nothing and returns false; the dialog messages are processed by
	 * fc_Handler instead.
	 */
	@Override
	public boolean handleMessage(Message message) {

		return false;
	}

	private ShowProgressDialog getProDialog() {

		ShowProgressDialog showDialog = new ShowProgressDialog(mContext,
				getString(R.string.progress_msg));

		return showDialog;
	}

	public Handler fc_Handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case SHOW_DIALOG:

				// The isShowing checks make repeated show or close messages harmless, such as the
				// two CLOSE_DIALOG messages the subclasses send when the server reports a failed
				// status.
				if (!dialog.isShowing()) {
					dialog.show();
				}

				break;
			case CLOSE_DIALOG:

				if (dialog.isShowing()) {
					dialog.dismiss();
				}

				break;
			}
		}

	};

	public static final int SHOW_DIALOG = 0;
	public static final int CLOSE_DIALOG = 1;

	public void showToast(String str) {

		Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
	}

	public void startAct(Class clz) {
		Intent intent = new Intent(mContext, clz);
		startActivity(intent);
	}

	public void startAct(Class clz, Bundle bundle) {
		Intent intent = new Intent(mContext, clz);
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
