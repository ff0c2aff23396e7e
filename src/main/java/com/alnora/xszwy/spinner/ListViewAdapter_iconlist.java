package com.alnora.xszwy.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnora.xszwy.R;
import com.alnora.xszwy.happytour.utils.IconIndex;

import java.util.ArrayList;

/**
 * List adapter showing an icon resource and a name for each IconIndex.
 */
public class ListViewAdapter_iconlist extends BaseAdapter {
	private Context context;
	ArrayList<IconIndex> list = new ArrayList<IconIndex>();

	/**
	 * Static and shared across instances.
	 */
	public static int currentIndex = 0;

	public ListViewAdapter_iconlist(Context context, ArrayList<IconIndex> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the IconIndex.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View arg1, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		// Reused views are expected to carry this ViewHolder as their tag.
		if (arg1 == null && list.size() != 0) {
			viewHolder = new ViewHolder();
			arg1 = LayoutInflater.from(context).inflate(R.layout.dialog_icon_list, null);
			viewHolder.iconName = (TextView) arg1.findViewById(R.id.iconName);
			viewHolder.iconImage = (ImageView) arg1.findViewById(R.id.iconImage);
			arg1.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) arg1.getTag();
		}

		IconIndex info = list.get(position);
		viewHolder.iconImage.setImageResource(info.getResId());
		viewHolder.iconName.setText(info.getName());

		return arg1;
	}

	public class ViewHolder {
		public TextView iconName;
		public ImageView iconImage;
	}

}
