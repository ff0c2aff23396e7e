/*
 * Replaces the Spinner's own dropdown with an AlertDialog that lists the strings given to setList.
 * Tapping a row calls setSelectionItems, which updates the static currentIndex, notifies the
 * listener and calls setSelection, and then the dialog is dismissed. The inner ListviewAdapter
 * reads currentIndex to highlight the selected row. setList must be called before the first click,
 * since performClick reads the list size. The dialog and index are static and so are shared by
 * every instance.
 */
package com.alnora.xszwy.spinner;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alnora.xszwy.MyApp;
import com.alnora.xszwy.R;
import com.alnora.xszwy.happytour.utils.DefinitionAdv;
import com.alnora.xszwy.happytour.utils.GenUtil;

import java.util.ArrayList;

/**
 * 自定义的下拉列表框
 */
public class SpinnerOnlyForSelect extends Spinner {
	private static String TAG = "SpinnerOnlyForSelect";
	/**
	 * Static: the item click dismisses whichever dialog was stored last and sets it back to null.
	 */
	public static AlertDialog dialog = null;
	/**
	 * Shared by all instances; ListviewAdapter compares each row position against it.
	 */
	public static int currentIndex = 0;
	private ArrayList<String> list;
	ListView listview;
	TextView label;
	private OnSpinnerChangedListener mOnSpinnerChangedListener = null;
	/**
	 * Extra vertical offset from setHeight, added into the dialog's y position.
	 */
	int heightOffset;
	int itemheight;

	int titleresid = R.string.foot_select_spinner;

	public SpinnerOnlyForSelect(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeight(int h) {
		heightOffset = h;
	}

	public int getTitleresid() {
		return titleresid;
	}

	public void setTitleresid(int titleresid) {
		this.titleresid = titleresid;
	}

	public void setOnSpinnerChangedListener(OnSpinnerChangedListener mOnSpinnerChangedListener) {
		this.mOnSpinnerChangedListener = mOnSpinnerChangedListener;
	}

	@Override
	public boolean performClick() {
		// An empty list opens no dialog and reports the click as unhandled.
		if (list.size() < 1)
			return false;

		Context context = getContext();

		View view = LayoutInflater.from(getContext()).inflate(R.layout.spinner_list_select, null);

		listview = (ListView) view.findViewById(R.id.formcustomspinner_list);

		listview.setAdapter(new ListviewAdapter(context, getList()));

		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GenUtil.print(TAG, "onItemClick ");
				setSelectionItems(position);
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			}
		});

		// The dialog is shown before its window attributes are read and changed.
		dialog = new AlertDialog.Builder(context, R.style.dialog).create();

		dialog.setCanceledOnTouchOutside(true);

		dialog.show();

		Window dialogWindow = dialog.getWindow();

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		// 获取屏幕大小
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		int height = wm.getDefaultDisplay().getHeight();
		// 显示内容适配
		float scale = MyApp.getInstance().getResources().getDisplayMetrics().density;

		lp.x = 0;// 新位置X坐标

		// Example: 4 items, scale 2.0, heightOffset 100, status bar 50, screen height 1920. Then
		// 4*71/2 is 142 in integer division, times 2.0 is 284.0, halved is 142.0, and 150 + 142.0
		// - 960 gives y = -668.
		lp.y = (int) (heightOffset + DefinitionAdv.getStatusBarHeight() + (list.size() * 71 / 2 * scale) / 2 - height / 2);// 新位置Y坐标

		dialogWindow.setAttributes(lp);

		// The view is added with the same layout params that were just set on the window.
		dialog.addContentView(view, lp);

		return true;
	}

	// 设置spinner某item被选时的回调方法
	public void setSelectionItems(int pos) {
		GenUtil.print(TAG, "setSelectionItems pos " + pos + " size " + list.size());
		// Positions outside the list are ignored, so neither the listener nor the Spinner
		// selection changes.
		if (pos < 0 || pos >= list.size()) {
			return;
		} else {
			currentIndex = pos;
			// The listener runs before setSelection, so it sees the new currentIndex while the
			// Spinner still holds the old selection.
			if (mOnSpinnerChangedListener != null)
				mOnSpinnerChangedListener.onSpinnerChanged(currentIndex);

			setSelection(pos);
		}
	}

	public ArrayList<String> getList() {
		return list;
	}

	public void setList(ArrayList<String> list) {
		this.list = list;
	}

	public interface OnSpinnerChangedListener {
		public void onSpinnerChanged(int pos);
	}

	/**
	 * Inner, not static, so it can call the outer getResources and write the outer itemheight.
	 */
	public class ListviewAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<String> list;

		public ListviewAdapter(Context context, ArrayList<String> list) {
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
			return position;
		}

		@Override
		public long getItemId(int position) {
			GenUtil.print(TAG, "getItemId " + position);
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GenUtil.print(TAG, "list.size():" + list.size() + ";convertView:" + convertView);
			ViewHolder vh = null;
			if (convertView == null && list.size() != 0) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.spinner_dialog_item, null);
				vh.itemText = (TextView) convertView.findViewById(R.id.itemText);
				vh.bgcolor = (RelativeLayout) convertView.findViewById(R.id.bgcolor);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			GenUtil.print(TAG, "row height:" + vh.bgcolor.getHeight());

			// The row height may still be 0 before layout, and is multiplied by half the item
			// count in integer division.
			itemheight = vh.bgcolor.getHeight() * (list.size() / 2);

			vh.itemText.setText(list.get(position));

			// The normal color is set first so recycled rows lose an earlier highlight; then only
			// the currentIndex row gets the selected color.
			vh.bgcolor.setBackgroundColor(getResources().getColor(R.color.color_actionbar));
			if (SpinnerOnlyForSelect.currentIndex == position) {
				vh.bgcolor.setBackgroundColor(getResources().getColor(R.color.color_selected));

			}

			return convertView;
		}

		public class ViewHolder {
			public TextView itemText;
			public RelativeLayout bgcolor;
		}
	}
}
