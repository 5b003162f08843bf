/*
 * Binds the shared load-failure and no-new-content views, checks network connectivity, and shows
 * one confirm dialog at a time. Subclasses call initLoadFailView and initLoadNoNewView after
 * setting a content view that contains those ids. The refresh button then routes to reLoad.
 * reLoad, refreshFrameinfo, posClick and negClick are empty here, so subclasses supply the
 * behaviour.
 */
package com.nordetix.frameart.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.nordetix.frameart.R;

public class FrameArtBaseActivity extends BaseActivity {
	protected AlertDialog mAlertDialog;
	protected RelativeLayout loadFailLayout;
	protected RelativeLayout loadNoNewLayout;
	protected ImageButton refresh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	public void refreshFrameinfo(){
	}
	/**
	 * 初始化加载失败view
	 */
	protected void initLoadFailView() {
		// Must run after setContentView with a layout holding these ids, or refresh is null and
		// setting its listener throws.
		loadFailLayout = (RelativeLayout) findViewById(R.id.load_fail_layout);
		refresh = (ImageButton) findViewById(R.id.refresh);
		refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reLoad();
			}
		});
	}
	
	/**
	 * 初始化加载无新内容view
	 */
	protected void initLoadNoNewView() {
		loadNoNewLayout = (RelativeLayout) findViewById(R.id.load_no_new_layout);
	}

	/**
	 * 重新加载内容
	 */
	protected void reLoad(){
	}
	
	/**
	 * 判断网络连接
	 */
	protected boolean isNetworkConnected() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
	    // getActiveNetworkInfo returns null when there is no default network, which counts as
	    // disconnected.
	    if (mNetworkInfo != null) {
	        return mNetworkInfo.isAvailable();
	    }
	    return false;
	}
	
	protected boolean checkNet() {
		return isNetworkConnected();
	}

	@Override
	protected void showAlertDialog(String msg,String pos,String neg){
		// The previous dialog is dismissed and dropped first, so each call shows a freshly built
		// dialog with the new texts and never stacks two.
		if(mAlertDialog!=null){
			mAlertDialog.dismiss();
			mAlertDialog=null;
		}
		initAlertDialog(msg, pos, neg);
		mAlertDialog.show();
	}
	
	private void initAlertDialog(String msg,String pos,String neg){
		// The positive button calls posClick and the negative calls negClick, so subclasses get
		// the choice by overriding those hooks.
		mAlertDialog=new AlertDialog.Builder(this).setMessage(msg).setPositiveButton(pos, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				posClick();
			}
		}).setNegativeButton(neg, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				negClick();
			}
		}).create();
	}
	
	@Override
	protected void posClick(){}
	
	@Override
	protected void negClick(){}
	
}
