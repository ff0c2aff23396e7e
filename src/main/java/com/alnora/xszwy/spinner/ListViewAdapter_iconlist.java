/*
 * Adapts a list of IconIndex entries to rows of dialog_icon_list, each showing the entry's
 * drawable resource and name. Views are reused through a ViewHolder kept as the view tag. Both
 * fields are set on every call, so recycled rows never keep old content.
 */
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

public class ListViewAdapter_iconlist extends BaseAdapter {
	private Context context;
	ArrayList<IconIndex> list = new ArrayList<IconIndex>();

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
		// Returns the position rather than the IconIndex; callers look the entry up in the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null && list.size() != 0) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.dialog_icon_list, null);
			viewHolder.iconName = (TextView) convertView.findViewById(R.id.iconName);
			viewHolder.iconImage = (ImageView) convertView.findViewById(R.id.iconImage);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		IconIndex info = list.get(position);
		// The image comes from a resource id, not a file, so no existence check is needed.
		viewHolder.iconImage.setImageResource(info.getResId());
		viewHolder.iconName.setText(info.getName());

		return convertView;
	}

	public class ViewHolder {
		public TextView iconName;
		public ImageView iconImage;
	}

}
