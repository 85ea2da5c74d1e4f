/*
 * Shows one car model as an expandable list with at most one group, whose single child row is a
 * two-column grid of that model's styles. Tapping a grid cell passes the chosen CarStyle to the
 * ISetCarCallBack. The group header shows the model name and, optionally, the year. Its arrow and
 * close icons appear only while the group is expanded. The inner GridAdapter and onItemClick both
 * read the same mCarModel.mStyleList, so grid positions map straight onto list indices. Call
 * shouldShowYear before the header is bound, because getGroupView reads the flag every time it
 * binds.
 */
package com.client.obd.carshop.login.bindcar.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.client.obd.R;
import com.client.obd.carshop.login.bindcar.ISetCarCallBack;
import com.client.obd.carshop.util.Logger;

public class CarModelAdapter extends BaseExpandableListAdapter implements
		AdapterView.OnItemClickListener {

	private Context mContext;
	private DisplayMetrics dm;
	private final static String TAG = "CarModelAdapter";

	/**
	 * Shared by the outer adapter, GridAdapter and onItemClick. When it is null, getGroupCount
	 * returns 0 and the list is empty.
	 */
	private CarModel mCarModel = null;
	private boolean mShouldShowYear = false;
	private ISetCarCallBack mCallback;

	public CarModelAdapter(Context context, CarModel carModel,
			ISetCarCallBack mCallback) {
		this.mContext = context;
		this.mCarModel = carModel;
		this.mCallback = mCallback;
		dm = mContext.getResources().getDisplayMetrics();
	}

	public void shouldShowYear(boolean should) {
		this.mShouldShowYear = should;
	}

	@Override
	public int getGroupCount() {
		// At most one group: the single model, or none when it is null.
		return (mCarModel == null ? 0 : 1);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// All styles are shown as one child row (the grid), not one child per style. The count is
		// 0 when the model or its style list is null.
		return (mCarModel == null || mCarModel.mStyleList == null ? 0 : 1);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mCarModel;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Only childPosition 0 exists, so this always returns the first style, not the grid row as
		// a whole.
		return mCarModel.mStyleList.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Used for both header rows and grid cells. Grid cells fill in only tvTitle.
	 */
	static final class ViewHolder {
		TextView tvTitle;
		View bottmLine;
		ImageView styleArrow;
		ImageView closeView;

		View titleBar;
		TextView year;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.car_style_item, null);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.style_name);
			viewHolder.bottmLine = convertView
					.findViewById(R.id.style_bottom_line);
			viewHolder.styleArrow = (ImageView) convertView
					.findViewById(R.id.style_arrow);
			viewHolder.closeView = (ImageView) convertView
					.findViewById(R.id.style_close_img);
			viewHolder.year = (TextView) convertView
					.findViewById(R.id.style_year);
			viewHolder.titleBar = convertView
					.findViewById(R.id.style_title_bar);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// When the year is hidden, the whole title bar is set to GONE rather than just having its
		// text cleared.
		if (mShouldShowYear) {
			viewHolder.year.setText(mCarModel.mYear);
		} else {
			viewHolder.titleBar.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(mCarModel.mModelName);

		if (isExpanded) {
			viewHolder.styleArrow.setVisibility(View.VISIBLE);
			viewHolder.closeView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.styleArrow.setVisibility(View.GONE);
			viewHolder.closeView.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		Logger.d(TAG, "model adapter get childView :" + childPosition);
		// The grid is built and sized only when a new view is inflated. A recycled convertView is
		// returned as it is.
		if (convertView == null) {

			LayoutInflater mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = mInflater.inflate(R.layout.car_model_grid, null);

			GridView gridview = (GridView) convertView
					.findViewById(R.id.gridview);
			gridview.setNumColumns(2);
			gridview.setGravity(Gravity.CENTER);
			gridview.setHorizontalSpacing(10);
			gridview.setAdapter(new GridAdapter());

			int gridHeight = 0;
			int item_height = 50;
			// Worked example: with density 2.0 and 5 styles, distance = 100 px, lines = ceil(5/2)
			// = 3, and gridHeight = 300 px.
			float distance = mContext.getResources().getDisplayMetrics().density
					* item_height;
			int lines = (int) Math.ceil((double) mCarModel.mStyleList.size()
					/ (double) 2);
			gridHeight = (int) (lines * distance);
			int padding = 50;
			// Each column gets half of the screen width after padding. On a 1080 px screen, (1080
			// - 50) / 2 = 515 px.
			int ww = (dm.widthPixels - padding) / 2;
			ViewGroup.LayoutParams params = gridview.getLayoutParams();
			// Changes the inflated view's existing LayoutParams in place. This relies on the grid
			// having params from the car_model_grid layout.
			params.height = gridHeight;
			gridview.setColumnWidth(ww);
			gridview.setOnItemClickListener(this);
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Reads mStyleList at bind time, so it always reflects the model's current list. Every item id
	 * is 0.
	 */
	private class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mCarModel.mStyleList.size();
		}

		@Override
		public Object getItem(int position) {
			return mCarModel.mStyleList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			if (convertView == null) {

				viewHolder = new ViewHolder();

				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.car_model_item, null);
				viewHolder.tvTitle = (TextView) convertView
						.findViewById(R.id.name);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.tvTitle.setText(mCarModel.mStyleList.get(position).mStyleName);
			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The grid position indexes mStyleList directly, because GridAdapter lists the styles in
		// the same order.
		mCallback.setCarStyleId(mCarModel.mStyleList.get(position));
	}
}
