/*
 * Shows a bottom-anchored menu dialog whose entries, when tapped, run a caller-supplied listener
 * only after the dialog has closed. onClick records which entry was pressed in onPress and
 * dismisses, and the dismiss listener then calls the matching stored listener and resets onPress
 * to 0. Closing the dialog any other way leaves onPress at 0, so no listener runs. The download
 * entry's visibility depends on showTTSDownload and, on each show, on the current app type, while
 * the article entry is always hidden at the end of onCreate.
 */
package com.alnora.xszwy.newmainactivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alnora.xszwy.R;
import com.alnora.xszwy.service.GlobalParam;

import java.io.IOException;

public class MoreDialog extends Dialog  implements android.view.View.OnClickListener{
	/**
	 * Codes stored in onPress to name the pressed entry; 0 means nothing was pressed, and the
	 * dismiss switch has no case for it.
	 */
	private final int brief = 1 , spot = 2 , article = 3 , showfoot = 4  , more = 5 , set = 6 ,download = 7;
	private LinearLayout ll_brief , ll_spot , ll_article , ll_showfoot , ll_download;
	private Button btn_more , btn_set;
	
	private Activity activity;
	private boolean isChina;
	
	public boolean showTTSDownload = false;
	
	private View.OnClickListener onBrief , onSpot , onArticle , onShowFoot , onMore , onSet , onDownload;
	
	/**
	 * Set by onClick just before dismiss and read once in the dismiss listener, which clears it
	 * back to 0 afterwards.
	 */
	private int onPress ;


	public MoreDialog(Activity context , boolean isChina , boolean showTTSDownload) {
		super(context , R.style.more_dialog_style );
		onPress = 0 ;
		this.activity = context;
		this.isChina = isChina;
		this.showTTSDownload = showTTSDownload;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_more);
		Window window = this.getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		DisplayMetrics  dm = new DisplayMetrics ();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Leaves an 8 dp margin on each side: a 1080 px wide screen at density 3 gives 1080 - 24 *
		// 2 = 1032 px.
		lp.width = dm.widthPixels - Dp2Px(activity, 8) * 2;
		window.setAttributes(lp);
		ll_brief = (LinearLayout) findViewById(R.id.ll_brief);
		ll_spot = (LinearLayout) findViewById(R.id.ll_spot);
		ll_article = (LinearLayout) findViewById(R.id.ll_article);
		ll_showfoot = (LinearLayout) findViewById(R.id.ll_showfoot);
		ll_download = (LinearLayout)findViewById(R.id.ll_download);
		
		btn_more = (Button) findViewById(R.id.btn_more);
		btn_set = (Button) findViewById(R.id.btn_set);
		
		ll_brief.setOnClickListener(this);
		ll_spot.setOnClickListener(this);
		ll_article.setOnClickListener(this);
		ll_showfoot.setOnClickListener(this);
		btn_more.setOnClickListener(this);
		btn_set.setOnClickListener(this);
		ll_download.setOnClickListener(this);
		if(showTTSDownload)//false时隐藏
			ll_download.setVisibility(View.VISIBLE);
		else
			ll_download.setVisibility(View.GONE);
		this.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Each listener receives its entry's own view, so a listener shared between
				// entries can tell them apart by id; a null listener for the pressed entry is
				// skipped.
				switch (onPress) {
				case brief:
					if(onBrief != null)
						onBrief.onClick(ll_brief);
					break;
				case spot:
					if(onSpot != null)
						onSpot.onClick(ll_spot);
					break;
				case article:
					if(onArticle != null)
						onArticle.onClick(ll_article);
					break;
				case showfoot:
					if(onShowFoot != null)
						onShowFoot.onClick(ll_showfoot);
					break;
				case more:
					if(onMore != null)
						onMore.onClick(btn_more);
					break;
				case set:
					if(onSet != null)
						onSet.onClick(btn_set);
					break;
				case download:
					if(onDownload != null)
						onDownload.onClick(ll_download);
					break;
				}
				// Clearing here stops a later dismiss by back press or outside touch from
				// repeating the last action.
				onPress = 0 ;
			}
		});
		// Runs after the click listeners are attached, so the article entry stays hidden even
		// though it is wired up.
		ll_article.setVisibility(View.GONE);
	}
	
	public void setOnBriefOnClickListener(View.OnClickListener onClickListener){
		onBrief = onClickListener;
	}
	public void setOnSpotOnClickListener(View.OnClickListener onClickListener){
		onSpot = onClickListener;
	}
	public void setOnArticleOnClickListener(View.OnClickListener onClickListener){
		onArticle = onClickListener;
	}
	public void setOnShowFootOnClickListener(View.OnClickListener onClickListener){
		onShowFoot = onClickListener;
	}
	public void setOnMoreOnClickListener(View.OnClickListener onClickListener){
		onMore = onClickListener;
	}
	public void setOnSetOnClickListener(View.OnClickListener onClickListener){
		onSet = onClickListener;
	}
	public void setOnDownloadOnClickListener(View.OnClickListener onClickListener){
		onDownload= onClickListener;
	}

	@Override
	public void show() 
	{
		// super.show runs onCreate the first time, so the views used below exist only after this
		// call.
		super.show() ;
		if(showTTSDownload)//false时隐藏
		{
			// When showTTSDownload is true, download is shown only for app type 1; otherwise it
			// keeps whatever visibility it last had.
			if(GlobalParam.getCurrentAppType() == 1)
				ll_download.setVisibility(View.VISIBLE);
		}
		else
		{
			ll_download.setVisibility(View.GONE);
		}
		
	}

	private boolean isExistZip()
	{
		try
		{
			// Scans the names at the asset root for audio.zip; an IOException while listing is
			// printed and the method returns false.
			String[] files = getContext().getAssets().list("");
			for(int i  = 0 , len = files.length ; ; ) 
			{
				if(files[i].equals("audio.zip"))
				{
					return true;
				}
				i ++ ;
				if (i == len)
					break;
			}
			
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return false ;
	}
	
	@Override
	public void onClick(View v) {
		// No caller listener runs here; dismiss triggers the dismiss listener, which does the
		// dispatch based on the code stored below.
		switch (v.getId()) {
		case R.id.ll_download:
			onPress = download ;
			break;
		case R.id.ll_brief:
			onPress = brief;
			break;
		case R.id.ll_spot:
			onPress = spot;
			break;
		case R.id.ll_article:
			onPress = article;
			break;
		case R.id.ll_showfoot:
			onPress = showfoot;
			break;
		case R.id.btn_more:
			onPress = more;
			break;
		case R.id.btn_set:
			onPress = set;
			break;
		}
		this.dismiss();
	}
	private int Dp2Px(Context context , float dp){
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 8 dp at density 2.625 is exactly 21, and adding 0.5 still
		// truncates to 21.
		return (int)(dp * scale + 0.5f) ;
	}

}
