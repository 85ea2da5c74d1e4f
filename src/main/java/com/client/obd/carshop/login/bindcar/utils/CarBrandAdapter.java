/*
 * Feeds a two-level animated list: brands are groups, and each child row is its own nested
 * ExpandableListView driven by a CarModelAdapter. Letter headers come from each brand's
 * mSortLetters, through the SectionIndexer methods. Clicking a model group with no styles stores
 * that list and model in shared fields. It then requests styles; the callback fills the model's
 * mStyleList and re-clicks the first row so the now-filled group opens. The adapter also registers
 * with the shared image cache and sets loaded drawables on waiting image views.
 */
package com.client.obd.carshop.login.bindcar.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.client.obd.MainApplication;
import com.client.obd.R;
import com.client.obd.carshop.login.bindcar.ISetCarCallBack;
import com.client.obd.carshop.login.bindcar.requests.GetStyleListRequest;
import com.client.obd.carshop.util.LoadingDialog;
import com.client.obd.carshop.util.Logger;
import com.client.obd.carshop.util.SpManager;
import com.client.obd.carshop.util.http.AsynRequestCallback;
import com.client.obd.carshop.util.http.ObdHttpRequestProxy;

import edu.mit.mobile.android.imagecache.ImageCache;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @Describe 厂商链表适配器
 */
public class CarBrandAdapter extends
		AnimatedExpandableListView.AnimatedExpandableListAdapter implements SectionIndexer, ImageCache.OnImageLoadListener{
	
	protected static final String TAG = "CarBrandAdapter";
	private List<CarBrand> mBrandList = null;
	private Context mContext;
	private ISetCarCallBack mCallback;
	/**
	 * Keyed by image request id. Soft references let a view be collected while its image is still
	 * loading; onImageLoaded drops entries whose view is gone.
	 */
	private final SparseArray<SoftReference<ImageView>> mImageViewsToLoad = new SparseArray<SoftReference<ImageView>>();
	/**
	 * mCurrentModel and mStyleListView are set together in onGroupClick and read later in
	 * fillStyleData. A second click before the reply arrives points the result at the newer model.
	 */
	private CarModel mCurrentModel;
	private ExpandableListView mStyleListView;
	private boolean mShowNoCar = true;
	private AsynRequestCallback mStyleCallback;

	public CarBrandAdapter(Context context, List<CarBrand> list ,ISetCarCallBack callBack,boolean showNocar) {
		this.mContext = context;
		this.mBrandList = list;
		this.mCallback  = callBack;
		mShowNoCar = showNocar;
		// Registers with the application-wide cache, so every image the cache loads reaches
		// onImageLoaded here.
		MainApplication.mCache.registerOnImageLoadListener(this);
		
		mStyleCallback = new AsynRequestCallback() {			
			@Override
			public void onCallback(int ackCode, ArrayList<ObdHttpRequestProxy.ObdResponseWrapper> wrapper) {
				// Only ack code 200 is handled. On any other code mStyleList stays null, so the
				// next click sends the request again.
				if(ackCode == 200){
					// Relies on GetStyleListRequest returning a one-element list with a StyleBean
					// at index 0.
					GetStyleListRequest.StyleBean result  = (GetStyleListRequest.StyleBean) wrapper.get(0);
					List<GetStyleListRequest.StyleItems> styleItems = result.items;
					fillStyleData(styleItems);
				}
			}
		};
	}

	/**
	 * Copies each style item into a CarStyle. Even an empty list makes mStyleList non-null, which
	 * stops further requests for that model.
	 */
	protected void fillStyleData(List<GetStyleListRequest.StyleItems> styleItems) {
		ArrayList<CarStyle> mStyleList = new ArrayList<CarStyle>();
		CarStyle carStyle;
		for(GetStyleListRequest.StyleItems item : styleItems){
			carStyle = new CarStyle();
			carStyle.mStyleId = item.styleId;
			carStyle.mStyleName = item.styleName;
			mStyleList.add(carStyle);
		}
		mCurrentModel.mStyleList = mStyleList;
		// Clicks row 0 of the nested list through code. onGroupClick now sees a non-null
		// mStyleList and returns false, so the group expands with the new styles.
		mStyleListView.performItemClick(mStyleListView.getChildAt(0), 0, 0);
	}

	public int getCount() {
		return this.mBrandList.size();
	}

	public Object getItem(int position) {
		return mBrandList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Returns the character code of the first sort letter, for example "B" gives 66. A null or
		// empty mSortLetters throws.
		return mBrandList.get(position).mSortLetters.charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Scans from the top for the first brand whose upper-cased first letter equals section, so
		// it is O(n) per call. Example: for sort letters A, B, B, section 66 gives 1. It returns
		// -1 when no brand matches.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = mBrandList.get(i).mSortLetters;
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getGroupCount() {
		// Tolerates a null list here, but getCount, getGroup and the other lookups assume it is
		// non-null.
		return mBrandList == null ? 0 : mBrandList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mBrandList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mBrandList.get(groupPosition).mCarModelList
				.get(childPosition);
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

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		Logger.d(TAG, "get groupview:" + isExpanded);
		ViewHolder viewHolder;
		// Inflates and caches the views only for a new row. Recycled rows reuse the holder stored
		// in the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.car_brand_item, null);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.title);
			viewHolder.tvLetter = (TextView) convertView
					.findViewById(R.id.catalog);
			viewHolder.close = (ImageView)convertView.findViewById(R.id.close_img);
			viewHolder.body = convertView.findViewById(R.id.item_body);
			viewHolder.titleBar = convertView.findViewById(R.id.title_bar);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 根据position获取分类的首字母的Char ascii值
		final CarBrand brand = mBrandList.get(groupPosition);
		int section = getSectionForPosition(groupPosition);
		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if (groupPosition == getPositionForSection(section)) {
			viewHolder.titleBar.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(brand.mSortLetters);
		} else {
			viewHolder.titleBar.setVisibility(View.GONE);
		}
		
		viewHolder.tvTitle.setText(this.mBrandList.get(groupPosition).mBrandName);
		
		// The close icon is visible only while the brand is expanded.
		if(isExpanded){
			viewHolder.close.setVisibility(View.VISIBLE);
		}else{
			viewHolder.close.setVisibility(View.GONE);
		}
		
		// Clears the years each time the group row is drawn; getRealChildView then adds them again
		// as child rows are built.
		brand.mYearList.clear();
		
		return convertView;
	}

	private void requestStyle(String modelId,String year){
		LoadingDialog loadingDialog = new LoadingDialog(mContext);
		// Sends mShowNoCar as the text "true" or "false" in the adapter slot, and shows a new
		// LoadingDialog for each request.
		new GetStyleListRequest().startRequest(mStyleCallback, loadingDialog, String.valueOf(mShowNoCar),SpManager.getInstance()
				.getImei(),modelId,year);
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	static final class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		ImageView carBrand;
		ImageView close;
		View body;
		View titleBar;
	}

	static final class CarStyleViewHolder {
		ExpandableListView styleList;
	}

	@Override
	public void onImageLoaded(int requestId, Uri imageUri, Drawable image) {

		// Ignores ids that were never stored. When the view has been collected, it removes the
		// entry so it is not looked up again.
		final SoftReference<ImageView> ivRef = mImageViewsToLoad
				.get(requestId);
		if (ivRef == null) {
			Log.d(TAG, "ivRef=null");
			return;
		}
		final ImageView iv = ivRef.get();
		if (iv == null) {
			Log.d(TAG, "ivRef=null");
			mImageViewsToLoad.remove(requestId);
			return;
		}
		iv.setBackgroundDrawable(image);
	}

	public class CustExpListview extends ExpandableListView{
		/**
		 * Read once when the view is created, from its own resources; it later caps the measured
		 * size.
		 */
		DisplayMetrics dm = getResources().getDisplayMetrics();

        public CustExpListview(Context context) {
                super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Measures with AT_MOST screen width and height. The nested list can then take the
                // height its content needs, up to the screen height, inside the parent row.
                super.onMeasure(MeasureSpec.makeMeasureSpec(
                                dm.widthPixels, MeasureSpec.AT_MOST),
                                MeasureSpec.makeMeasureSpec(
                                                dm.heightPixels,
                                                MeasureSpec.AT_MOST));
        }
	}

	@Override
	public View getRealChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Each call builds a new CarModelAdapter and nested list, and never reuses convertView, so
		// state is rebuilt every time a child is drawn.
		final CarBrand brand = mBrandList.get(groupPosition);
		ArrayList<CarModel> modelList = brand.mCarModelList;
		final CarModel model = modelList.get(childPosition);
		CarModelAdapter carModelAdapter = new CarModelAdapter(mContext, model, mCallback);
		final CustExpListview styleListView = new CustExpListview(mContext);
		styleListView.setAdapter(carModelAdapter);
		styleListView.setGroupIndicator(null);
		styleListView.setDivider(null);
		styleListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						
						// Saves this list and model so fillStyleData knows where to store the
						// styles and which row to re-click.
						mStyleListView= styleListView;
						mCurrentModel = model;
						// Returning true consumes the click, so the group stays closed until the
						// style reply arrives and fillStyleData clicks it again.
						if(model.mStyleList == null){
							requestStyle(mCurrentModel.mModelId,mCurrentModel.mYear);
							return true;
						}else{
							return false;
						}
						
					}
				});
		
		// 车型按年份排好序, 每个年份的第一个车型显示年份(子项单独重绘时也一样)
		if(childPosition == 0 || !TextUtils.equals(model.mYear, modelList.get(childPosition - 1).mYear)){
			// Example: years 2012, 2012, 2013 show the year on rows 0 and 2, and each redraw adds
			// those years to mYearList again.
			carModelAdapter.shouldShowYear(true);
			brand.mYearList.add(model.mYear);
		}
		return styleListView;
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		final CarBrand brand = mBrandList.get(groupPosition);
		// A brand with no model list has zero children, so it expands to nothing.
		return brand.mCarModelList == null ? 0 : brand.mCarModelList.size();
	}
}
