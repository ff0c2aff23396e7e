/*
 * Adapts a list of Spotindex entries to rows of dialog_item_add. Each row shows the entry's name
 * and, if its file exists in the main resource folder, a cached bitmap. A marker image is visible
 * only on the row whose position equals the static currentIndex. Rows reuse views through a
 * ViewHolder stored as the view tag.
 */
package com.alnora.xszwy.spinner;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnora.xszwy.ForJson.Spotindex;
import com.alnora.xszwy.R;
import com.alnora.xszwy.happytour.utils.DefinitionAdv;
import com.alnora.xszwy.happytour.utils.GenUtil;
import com.alnora.xszwy.image.ImageDownLoader;

import java.io.File;
import java.util.ArrayList;

public class ListViewAdapter_add extends BaseAdapter {
	private Context context;
	ArrayList<Spotindex> list = new ArrayList<Spotindex>();
	private String TAG = "ListViewAdapter_add";

	/**
	 * Static, so every instance highlights the same position; callers set it before the list is
	 * drawn.
	 */
	public static int currentIndex = 0;

	public ListViewAdapter_add(Context context, ArrayList<Spotindex> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		GenUtil.print(TAG, "getItem " + position);
		// Returns the position itself, not the Spotindex, so callers must index the list
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		GenUtil.print(TAG, "getItemId "+position);
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// getCount returns 0 for an empty list, so the list view asks for no rows and the empty
		// test never sends a null view to getTag.
		if (convertView == null && list.size() != 0) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.dialog_item_add, null);
			viewHolder.itemText = (TextView) convertView.findViewById(R.id.itemText);
			viewHolder.itemImg = (ImageView) convertView.findViewById(R.id.itemImg);
			viewHolder.itempic = (ImageView) convertView.findViewById(R.id.itempic);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Hidden first because a recycled row may still show the marker from its previous
		// position.
		viewHolder.itemImg.setVisibility(View.GONE);
		if (currentIndex == position) {
			viewHolder.itemImg.setVisibility(View.VISIBLE);
			viewHolder.itemImg.setFocusable(false);
		}

		Spotindex info = list.get(position);

		// The path is the main resource folder, a slash, and the entry's selected-icon file name.
		String path = DefinitionAdv.getMainResourcefolder() + "/" + info.getSpot_icon_web_select();

		// Cleared so a recycled row does not keep the previous icon when the file is missing or
		// the cache returns null.
		viewHolder.itempic.setImageBitmap(null);

		if (new File(path).exists()) {
			Bitmap bitmap = ImageDownLoader.getInstance().showCacheBitmap(path);
			if (bitmap != null)
				viewHolder.itempic.setImageBitmap(bitmap);
		}

		viewHolder.itemText.setText(info.getName());

		return convertView;
	}

	public class ViewHolder {
		public TextView itemText;
		public ImageView itemImg;
		public ImageView itempic;
	}

}
