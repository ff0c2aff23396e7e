/*
 * Binds each ITourData to a grid cell with its name and a thumbnail taken only from
 * ImageDownLoader's memory or file cache. Nothing is downloaded here, so a missing file shows the
 * default picture until the cell is bound again. Thumbnail height follows
 * DefinitionAdv.spotshowimgHeight when it is positive. A click passes the item and its position to
 * the optional listener.
 */
package com.alnora.xszwy.staggeredview;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnora.xszwy.R;
import com.alnora.xszwy.data.ITourData;
import com.alnora.xszwy.happytour.utils.DefinitionAdv;
import com.alnora.xszwy.image.ImageDownLoader;

import java.util.List;

/**
 * Grid cells of a tour's items: thumbnail (the cached file, else the default picture) and name.
 */
public class StaggeredGridAdapter extends RecyclerView.Adapter<StaggeredGridAdapter.ViewHolder> {

	public interface OnItemClickListener {
		void onItemClick(ITourData data, int position);
	}

	private Context context;
	private List<ITourData> list;
	private OnItemClickListener onItemClickListener;

	/**
	 * The list is held by reference, so later changes to it need a notify call to show.
	 */
	public StaggeredGridAdapter(Context context, List<ITourData> list, RecyclerView recyclerView) {
		this.context = context;
		this.list = list;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_staggered, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		final ITourData data = list.get(position);
		holder.txt_name.setText(data.getTourName());
		// 正方形图片，边长由 SpotActivityV3 按屏幕宽度算好
		if (DefinitionAdv.spotshowimgHeight > 0) {
			holder.img_thumb.getLayoutParams().height = DefinitionAdv.spotshowimgHeight;
		}
		Bitmap bmp = ImageDownLoader.getInstance().showCacheBitmap(data.getThumbPath());
		if (bmp != null) {
			holder.img_thumb.setImageBitmap(bmp);
		} else {
			holder.img_thumb.setImageResource(R.drawable.defaultpicture);
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until setOnItemClickListener is called, clicks are ignored.
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(data, position);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	/**
	 * Holds the two view lookups so findViewById runs once per holder, not on every bind.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView img_thumb;
		TextView txt_name;

		ViewHolder(View itemView) {
			super(itemView);
			img_thumb = (ImageView) itemView.findViewById(R.id.img_thumb);
			txt_name = (TextView) itemView.findViewById(R.id.txt_name);
		}
	}
}
