/*
 * Shows the already played point tags in a full-width popup dropped below an anchor button, and
 * reports which row the user picks. Callers feed the list through setPlayedPointTag, which copies
 * it into the popup's own list and switches between an empty-state panel and the list with its
 * clear button. show swaps the anchor's background for a close icon and clears its
 * isChangeDrawable flag, and the dismiss listener restores the background saved at construction
 * and sets the flag again. The anchor must be a PlayButtonGeneral, because both show and the
 * dismiss listener cast it.
 */
package com.alnora.xszwy.map.popupwindow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnora.xszwy.R;
import com.alnora.xszwy.rangeaudio.PointTag;
import com.alnora.xszwy.service.GlobalParam;
import com.alnora.xszwy.ui.PlayButtonGeneral;

import java.util.ArrayList;
import java.util.List;

public class TTSPlayedPopupWindow extends PopupWindow
{
	
	private Context context;
	
	private PlayedAdapter adapter ;
	
	private LinearLayout ll_nospot , ll_spot ;
	
	private ListView lv_spots ;

	private Button bt_clear_tts_list ;
	
	private LinearLayout ll_root ;
	
	private OnPlayedItemPressListener mListener ;

	private View upView ;
	
	/**
	 * Owned by this popup: setPlayedPointTag copies into it instead of keeping the caller's list,
	 * and the adapter reads it directly.
	 */
	private List<PointTag> playedPointtag ;
	
	private Drawable oldDrawable ;
	
	public void setOnPlayedItemPressListener(OnPlayedItemPressListener listener) 
	{
		mListener = listener;
	}

	public TTSPlayedPopupWindow(View upView) 
	{
		super();
		this.upView = upView;
		context = upView.getContext();
		// Saved once here, so every dismiss restores the background the anchor had before the
		// first show.
		this.oldDrawable = this.upView.getBackground();
		this.playedPointtag = new ArrayList<PointTag>();
		init();
	}

	private void init() 
	{
		View view = LayoutInflater.from(context).inflate(R.layout.layout_ttsplayed, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(upView.getContext().getResources().getDrawable(android.R.color.transparent));
		setAnimationStyle(R.style.left_popup_anim);
		setOnDismissListener(new OnDismissListener() 
		{
			@Override
			public void onDismiss() 
			{
				upView.setBackgroundDrawable(oldDrawable);
				((PlayButtonGeneral)upView).isChangeDrawable = true;
			}
		});
		initView(view);
	}
	
	private void initView(View rootView) 
	{
		lv_spots = (ListView) rootView.findViewById(R.id.lv_spots);
		ll_nospot = (LinearLayout) rootView.findViewById(R.id.ll_nospot);
		ll_spot = (LinearLayout) rootView.findViewById(R.id.ll_spot);
		
		adapter = new PlayedAdapter();
		
		lv_spots.setAdapter(adapter);
		lv_spots.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// With no listener set, a row tap does nothing, not even dismiss; with one, the
				// popup closes before the callback, so the handler runs with the anchor already
				// restored.
				if(mListener != null) 
				{
					dismiss();
					mListener.onPlayedItemPress(position);
				}
			}
		});
		ll_root = (LinearLayout) rootView.findViewById(R.id.ll_root);
		// Taps that reach the root layout, because no child handled them, close the popup.
		ll_root.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				dismiss();
			}
		});
		
		// A null listener still marks this view clickable, so taps on it are consumed here and do
		// not reach ll_root's dismiss handler.
		rootView.findViewById(R.id.ll_disabled).setOnClickListener(null);
		bt_clear_tts_list = (Button) rootView.findViewById(R.id.bt_clear_tts_list) ;
		bt_clear_tts_list.setOnClickListener(onclicklistener);
	}
	
	View.OnClickListener onclicklistener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch(v.getId())
			{
				case R.id.bt_clear_tts_list :
					// After clearing, the shared list is read back and passed in again, so the
					// visible panels follow whatever the global list now holds.
					GlobalParam.getInstance().clearPointTagList();
					setPlayedPointTag(GlobalParam.getInstance().getPointTagList());
					break;

			}
		}
	};
	
	public interface OnPlayedItemPressListener 
	{
		void onPlayedItemPress(int position);
	}
	
	/**
	 * pointTagList must not be null, since addAll would throw; an empty list shows only the
	 * no-spot panel and hides both the list and the clear button.
	 */
	public void setPlayedPointTag(ArrayList<PointTag> pointTagList)
	{
		if(playedPointtag != null)
		{
			playedPointtag.clear();
			playedPointtag.addAll(pointTagList);
			if(playedPointtag.size() == 0)
			{
				ll_nospot.setVisibility(View.VISIBLE);
				lv_spots.setVisibility(View.GONE);
				bt_clear_tts_list.setVisibility(View.GONE);
			}
			else
			{
				ll_nospot.setVisibility(View.GONE);
				bt_clear_tts_list.setVisibility(View.VISIBLE);
				lv_spots.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			}
			
		}
	}
	
	public PointTag getPlayedPointTag(int iPosition)
	{
		// Out-of-range positions give null instead of throwing: with three tags, position 3 or -1
		// returns null.
		if(iPosition >= 0 && iPosition < this.playedPointtag.size())
		{
			return this.playedPointtag.get(iPosition);
		}
		return null;
	}
	
	
	public void show() 
	{
		// The negative y offset pulls the popup up over the anchor by 6 dp; at density 2 that is
		// -12 px.
		this.showAsDropDown(upView, 0, -dp2Px(upView.getContext(), 6));
		((PlayButtonGeneral)upView).isChangeDrawable = false;
		upView.setBackgroundResource(R.drawable.btn_close);
	}

	public void hide() 
    {
		dismiss();
	}
	
	private int dp2Px(Context context, float dp)
	{
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 6 dp at density 2.75 is 16.5,
		// plus 0.5 gives 17.
		return (int) (dp * scale + 0.5f);
	}
	
	public class PlayedAdapter extends BaseAdapter
	{
		public class ViewHolder
		{
			public TextView tv_item ;
		}
		
		@Override
		public int getCount()
		{
			return playedPointtag.size();
		}

		@Override
		public Object getItem(int position)
		{
			return playedPointtag.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder = null ;
			// Recycled rows keep their TextView in a ViewHolder tag, so findViewById runs only
			// when a row is first inflated.
			if(convertView == null)
			{
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_played, null);
				viewHolder.tv_item = (TextView)convertView.findViewById(R.id.tv_item) ;
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			viewHolder.tv_item.setText(playedPointtag.get(position).getPlayName());
			return convertView;
		}
	}
	
	
}
