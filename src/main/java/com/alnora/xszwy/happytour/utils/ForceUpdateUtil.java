/*
 * Compares a downloaded update manifest with the installed version name and shows an update dialog
 * when the manifest is newer. The constructor starts the manifest download when the network status
 * is above zero and otherwise finishes at once. The download's success callback passes the
 * manifest to decodeJSON, which either prompts or finishes through the OnCheckFinish callback. In
 * the dialog, the forced type opens a direct package download or quits. Other types open the store
 * page or continue.
 */
package com.alnora.xszwy.happytour.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.alnora.xszwy.MyApp;
import com.alnora.xszwy.R;
import com.alnora.xszwy.service.GlobalParam;
import com.alnora.xszwy.total.network.DownUpdateManifestAsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ForceUpdateUtil {


	public interface OnCheckFinish {
		void OnCheckFinish();
	}

    public static int FORCE_UPDATE_CODE=1;
    public static String DOWNLOAD_URL="https://test.updates.example/Downloads/";
	public static String WORLD_PACKAGE_NAME= "com.tour.tytx";
	
	private Activity activity;
    private String packageName;
	private String nowVersionString;
	private AlertDialog alertDialog;
	private OnCheckFinish onCheckFinish;

	private int type;

	public ForceUpdateUtil(Activity activity, OnCheckFinish onCheckFinish ) {
		this.activity = activity;
		this.onCheckFinish = onCheckFinish;

		PackageManager pm = activity.getPackageManager();

		try {
			packageName = activity.getPackageName();
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			nowVersionString = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (MyApp.checkNetworkStatus() > 0) {
			DownUpdateManifestAsyncTask downUpdateManifestAsyncTask = new DownUpdateManifestAsyncTask(
					packageName, new DownUpdateManifestAsyncTask.OnDownUpdateManifest() {
						public void onSuccess(JSONObject vJsonObject) {
							decodeJSON(vJsonObject);
						}
					});
			downUpdateManifestAsyncTask.execute();
		} else {
			finishCheck();
		}
	}

	private void finishCheck() {
		if (onCheckFinish != null) {
			onCheckFinish.OnCheckFinish();
		}
	}

	private void decodeJSON(JSONObject jsonObject){
		Log.e("ForceUpdateUtil","manifest:"+ jsonObject);
		if(jsonObject!=null){
			try {
				String versionStr= jsonObject.getString("version");
				// The description uses "#*#" for a line break and "&1" for a comma, so both are
				// converted before display.
				String desc = jsonObject.getString("updatedesc").replace("#*#","\r\n").replace("&1",",");

				boolean isHaveNewVersion =DownUpdateManifestAsyncTask.compare(nowVersionString,versionStr);
				type = jsonObject.getInt("type");

				// Type 3 never prompts. The forced type prompts only when the network status is
				// exactly 1, and other types prompt whenever the manifest version is newer. A
				// missing or mistyped field throws JSONException, and the check simply finishes.
				if (isHaveNewVersion&&type!=3) {

					if(type==ForceUpdateUtil.FORCE_UPDATE_CODE){
						if (MyApp.checkNetworkStatus()==1) {
							createDialog(desc);
						}else{
							finishCheck();
						}
					}else{
						createDialog(desc);
					}

 				}else{
					finishCheck();
				}

			} catch (JSONException e) {
				finishCheck();
			}

		}else{
			finishCheck();
		}
	}

	public void createDialog(String desc){
		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				switch (which) {
					case DialogInterface.BUTTON_NEGATIVE:
						// On the forced type, declining calls System.exit instead of finishing the
						// check.
						if(type== FORCE_UPDATE_CODE){
							System.exit(0);
						}else{
							finishCheck();
						}
						break;
					case DialogInterface.BUTTON_POSITIVE:

						if(type==FORCE_UPDATE_CODE){
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							// The forced path builds the download address from DOWNLOAD_URL, the
							// package name and ".apk", then exits after handing the address to a
							// viewer.
							Uri content_url = Uri.parse(DOWNLOAD_URL + getPackageName() + ".apk");
							intent.setData(content_url);
							activity.startActivity(intent);
							System.exit(0);
						}else {
							Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
							activity.startActivity(viewIntent);
							finishCheck();
						}
						break;
				}
			}
		};
		int resid;
		if(type==FORCE_UPDATE_CODE){
			resid = R.string.exit;
		}else{
			resid = R.string.cancel;
		}

		alertDialog = new AlertDialog.Builder(activity,R.style.total_material_design_alert_dialog)
				.setTitle(activity.getString(R.string.txt_modify_title)).setMessage(desc)
				.setPositiveButton(activity.getString(R.string.update), onClickListener)
				.setNegativeButton(activity.getString(resid), onClickListener).create();
		// A forced dialog cannot be dismissed with back or an outside tap, which leaves only the
		// two buttons.
		if(type==FORCE_UPDATE_CODE){
			alertDialog.setCancelable(false);
		}
		alertDialog.show();
	}

	public String getPackageName(){
		// App type 2 uses the fixed WORLD_PACKAGE_NAME instead of this app's own package, for both
		// the download link and the store link.
		return (GlobalParam.getCurrentAppType()==2?WORLD_PACKAGE_NAME:packageName);
	}



}
