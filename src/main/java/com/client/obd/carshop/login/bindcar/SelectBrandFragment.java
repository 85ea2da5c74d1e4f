/*
 * Shows a letter-indexed, expandable list of car brands, loads each brand's models on its first
 * tap, and sends the chosen style to the server. onStart wires the views, then a delayed handler
 * message starts the brand request; the reply becomes CarBrand objects sorted by pinyin and handed
 * to the adapter. Tapping a brand without models fetches them, stores them on that brand and
 * clicks the group again through the handler, so expansion runs through onGroupClick. The handler
 * also scrolls row by row toward the opened group and back, using positions recorded in
 * onGroupClick, and the adapter reports the picked style through setCarStyleId.
 */
package com.client.obd.carshop.login.bindcar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.client.obd.R;
import com.client.obd.carshop.login.bindcar.requests.GetBrandListRequest;
import com.client.obd.carshop.login.bindcar.requests.GetModelListRequest;
import com.client.obd.carshop.login.bindcar.requests.SetCarStyleRequest;
import com.client.obd.carshop.login.bindcar.utils.AnimatedExpandableListView;
import com.client.obd.carshop.login.bindcar.utils.CarBrand;
import com.client.obd.carshop.login.bindcar.utils.CarBrandAdapter;
import com.client.obd.carshop.login.bindcar.utils.CarModel;
import com.client.obd.carshop.login.bindcar.utils.CarModelYearComparator;
import com.client.obd.carshop.login.bindcar.utils.CarStyle;
import com.client.obd.carshop.login.bindcar.utils.CharacterParser;
import com.client.obd.carshop.login.bindcar.utils.PinyinComparator;
import com.client.obd.carshop.login.bindcar.utils.SideBar;
import com.client.obd.carshop.main.MainActivity;
import com.client.obd.carshop.util.LoadingDialog;
import com.client.obd.carshop.util.Logger;
import com.client.obd.carshop.util.SpManager;
import com.client.obd.carshop.util.ToastManager;
import com.client.obd.carshop.util.http.AsynRequestCallback;
import com.client.obd.carshop.util.http.ObdHttpRequestProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectBrandFragment extends BindCarFatherFragment implements
		View.OnClickListener,ISetCarCallBack,ExpandableListView.OnGroupClickListener,SideBar.OnTouchingLetterChangedListener {
	
	/**
	 * Brand list shared by the adapter, onGroupClick and fillModelData; null until the first brand
	 * reply, and kept on the fragment so a later onStart can reuse it without a new request.
	 */
	private List<CarBrand> mSourceDateList;
	private AnimatedExpandableListView mBrandListView;//汽车品牌列表
	private TextView mIndexTV;
	private SideBar mSideBar;
	private TextView mCanNotFindCar;
	private LoadingDialog mLoadingDialog;
	private AsynRequestCallback mBrandCallback,mModelCallback;
	/**
	 * mCurrentBrandPosition is the last tapped group; mLastPosition is the group opened last and
	 * is set to -1 once that group is closed; mFirsetPosition and mLastVisiblePosition hold the
	 * visible row range taken when a group was opened, for scrolling back on close.
	 */
	private int mCurrentBrandPosition,mLastPosition,mFirsetPosition,mLastVisiblePosition;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private CarBrandAdapter mAdapter;
	private CarModelYearComparator mCarModelYearComparator;

	@Override
	public void onStart() {
		super.onStart();
		Logger.d(TAG, "onStart");
		mLoadingDialog = new LoadingDialog(mContext);
		setLayout(R.layout.select_brand);
		mBrandListView = (AnimatedExpandableListView)mBodyView.findViewById(R.id.lv);
		mSideBar = (SideBar)mBodyView.findViewById(R.id.sidrbar);
		mIndexTV = (TextView)mBodyView.findViewById(R.id.dialog);
		mSideBar.setTextView(mIndexTV);
		mTitle.setText(R.string.select_brand);
		mRightTitle.setText(R.string.jump);
		mRightTitle.setOnClickListener(this);
		mBrandListView.setOnGroupClickListener(this);
		mCanNotFindCar = (TextView)mBodyView.findViewById(R.id.can_not_find_car);
		mCanNotFindCar.setOnClickListener(this);
		Bundle data = getArguments();
		if ( null != data ){
			// Without arguments the defaults stay as declared in the parent; showNoCar defaults to
			// true here, and false hides both the skip button and the can't-find-car link.
			mShowNoCarBar = data.getBoolean("showNoCar", true);
			if (!mShowNoCarBar){
				mCanNotFindCar.setVisibility(View.GONE);
				mRightTitle.setVisibility(View.GONE);
			}
			mIsSetMode = data.getBoolean("isSet", false);
			if (mIsSetMode){
				mRightTitle.setVisibility(View.GONE);
			}
		}
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		mCarModelYearComparator = new CarModelYearComparator();
		
		mSideBar.setOnTouchingLetterChangedListener(this);
		// Must run after the views and comparators are set, because the callbacks and the adapter
		// built in initCallback use them.
		initCallback();
	}

	private void initCallback() {
		mBrandCallback = new AsynRequestCallback() {
			
			@Override
			public void onCallback(int ackCode,
					ArrayList<ObdHttpRequestProxy.ObdResponseWrapper> wrapper) {
				Logger.d(TAG, "brand back");
				if ( ackCode == 200){
					// A 200 reply is read as a BrandBean in the first wrapper; any other code
					// shows that wrapper's message and leaves the list unchanged.
					GetBrandListRequest.BrandBean result = (GetBrandListRequest.BrandBean) wrapper.get(0);
					mSourceDateList = fillData(result.items);
					Collections.sort(mSourceDateList, pinyinComparator);
					mAdapter = new CarBrandAdapter(mContext, mSourceDateList,SelectBrandFragment.this,mShowNoCarBar);
					mBrandListView.setAdapter(mAdapter);
				}else {
					ObdHttpRequestProxy.ObdResponseWrapper result = wrapper.get(0);
					ToastManager.show(mContext, result.getMessage());
				}
			}
		};
		
		mModelCallback = new AsynRequestCallback() {
			
			@Override
			public void onCallback(int ackCode,
					ArrayList<ObdHttpRequestProxy.ObdResponseWrapper> wrapper) {
				if ( ackCode == 200){
					GetModelListRequest.ModelBean result = (GetModelListRequest.ModelBean) wrapper.get(0);
					List<GetModelListRequest.ModelItems> modelItems = result.items;
					fillModelData(modelItems);
				}else {
					ObdHttpRequestProxy.ObdResponseWrapper result = wrapper.get(0);
					ToastManager.show(mContext, result.getMessage());
				}
			}
		};
		// First start defers the brand request by 300 ms through handler message 3; on a later
		// start the kept list only needs a new adapter.
		if ( mSourceDateList == null){
			mHandler.sendEmptyMessageDelayed(3, 300);
		}else {
			mAdapter = new CarBrandAdapter(mContext, mSourceDateList,SelectBrandFragment.this,mShowNoCarBar);
			mBrandListView.setAdapter(mAdapter);
		}
	}
	private void requestBrand(){
		mLoadingDialog.show();
		new GetBrandListRequest().startRequest(mBrandCallback,mLoadingDialog, String.valueOf(mShowNoCarBar),SpManager.getInstance().getImei());
	}
	private void requestModle(String brandId){
		// Captured so the reply can be compared with the brand tapped at the time it arrives.
		final int brandPosition = mCurrentBrandPosition;
		new GetModelListRequest().startRequest(new AsynRequestCallback() {
			
			@Override
			public void onCallback(int ackCode,
					ArrayList<ObdHttpRequestProxy.ObdResponseWrapper> wrapper) {
				// Models that come back after another brand was tapped are not stored under that brand.
				if ( brandPosition == mCurrentBrandPosition){
					mModelCallback.onCallback(ackCode, wrapper);
				}
			}
		}, mLoadingDialog,String.valueOf(mShowNoCarBar), 
				SpManager.getInstance().getImei(),brandId);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.right_button:
			// Result code 49 is handed to the calling activity before this one finishes and the
			// main screen opens.
			getActivity().setResult(49);
			startActivity(new Intent(mContext, MainActivity.class));
			getActivity().finish();
			break;
		case R.id.can_not_find_car:
			// Passes the set-mode flag on so the next screen can tell first setup from a later
			// change.
			NoCarFragment f = new NoCarFragment();
			Bundle data = new Bundle();
			data.putBoolean("isSet", mIsSetMode);
			f.setArguments(data);
			mCallBack.addFragmentToActivity(f, true, true);
			break;
		default:
			break;
		}
		
	}
	@Override
	public void onTouchingLetterChanged(String s) {
		 //该字母首次出现的位置
        if(mAdapter!=null){
 	       // The adapter gives the first row under that letter, or -1 when no brand has it, in
 	       // which case the list is left where it is.
 	       int position = mAdapter.getPositionForSection(s.charAt(0));
 	       if(position != -1){
 	    	   mBrandListView.setSelection(position);
 	       }
        }
 		
	}
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			int position =msg.arg1;
			Logger.d(TAG, "position:"+position);
				switch (msg.what) {
				// Moves the selection one row every 50 ms from the first visible row toward the
				// tapped group; with first visible 3 and group 6 it selects 3, 4, 5, 6, then at 7
				// settles on 6.
				case 0:
					if ( position <=mCurrentBrandPosition ){
						mBrandListView.setSelection(position);
						Message mssage = mHandler.obtainMessage();
						mssage.what = 0;
						position = position+1;
						mssage.arg1 = position;
						mHandler.sendMessageDelayed(mssage, 50);
					}else {
						int pos = mCurrentBrandPosition;
						mBrandListView.setSelection(pos);
					}
					break;
				// Reverse walk after a close: steps up one row every 50 ms down to the row that
				// was first visible when the group opened, then refreshes the adapter.
				case 1:
					if ( position >=mFirsetPosition){
						mBrandListView.setSelection(position);
						Message mssage = mHandler.obtainMessage();
						mssage.what = 1;
						position = position-1;
						mssage.arg1 = position;
						mHandler.sendMessageDelayed(mssage, 50);
					}else {
						mAdapter.notifyDataSetChanged();
					}
					break;
				case 2:
					Logger.d(TAG, "performItemClick:"+mCurrentBrandPosition);
					// Clicking the group again makes the list call onGroupClick, which now finds
					// the models and expands it; fillModelData closes any open group first, so the
					// group index passed as list position names the same group.
					mBrandListView.performItemClick(
							mBrandListView.getChildAt(mCurrentBrandPosition),
							mCurrentBrandPosition, mCurrentBrandPosition);	
					break;
				case 3:
					requestBrand();
					break;
				default:
					break;
				}
		};
	};
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		Logger.d(TAG, "onGroupClick:"+groupPosition);
		mCurrentBrandPosition = groupPosition;
		// Models are fetched once per brand; until the reply arrives nothing expands, and
		// fillModelData triggers the expansion later.
		if ( mSourceDateList.get(mCurrentBrandPosition).mCarModelList == null ){
			requestModle(mSourceDateList.get(mCurrentBrandPosition).mBrandId);
		}else {
			// Tapping the group that is open closes it: the sidebar returns and message 1 scrolls
			// back toward the earlier first visible row.
			if ( mLastPosition == groupPosition){
				// When the tapped group was the last visible row, the return target moves down one
				// row.
				if (mLastVisiblePosition == groupPosition) {
					mFirsetPosition = mFirsetPosition + 1;
				}
				mLastPosition = -1;
				mSideBar.setVisibility(View.VISIBLE);
				Message msg = mHandler.obtainMessage();
				 msg.what=1;
				 msg.arg1 = mBrandListView.getFirstVisiblePosition();
				 mHandler.sendMessageDelayed(msg, 100);
				
			}else {
				// Only one group stays open: the earlier one is collapsed before the new one
				// opens, and the sidebar is hidden while models are shown.
				if ( mLastPosition >= 0){
					mBrandListView.collapseGroupWithAnimation(mLastPosition);
				}
				mSideBar.setVisibility(View.GONE);
				 mLastPosition = groupPosition;
				 mFirsetPosition = mBrandListView.getFirstVisiblePosition();
				 mLastVisiblePosition = mBrandListView.getLastVisiblePosition();
				 Message msg = mHandler.obtainMessage();
				 msg.what=0;
				 msg.arg1 = mBrandListView.getFirstVisiblePosition();
				 mHandler.sendMessageDelayed(msg, 100);
			}
			
			if (mBrandListView.isGroupExpanded(groupPosition)) {
				mBrandListView.collapseGroupWithAnimation(groupPosition);
			} else {
				mBrandListView.expandGroupWithAnimation(groupPosition);
			}
		}
		// Returning true consumes the click so the list does not also expand or collapse the group
		// by itself.
		return true;
	}
	/**
	 * 为ListView填充数据
	 */
	private List<CarBrand> fillData(List<GetBrandListRequest.BrandItems> items) {
		List<CarBrand> mBrandList = new ArrayList<CarBrand>();
		for (int i = 0; i < items.size(); i++) {
			GetBrandListRequest.BrandItems item  = items.get(i);
			CarBrand carBrand = new CarBrand();
			carBrand.mBrandName = item.brandName;
			carBrand.mBrandId = item.brandId;
			carBrand.mImageUrl = item.imgUrl;
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(carBrand.mBrandName);
			// The sort letter is the first pinyin letter in upper case; a name whose pinyin starts
			// with b gets B, and one starting with a digit or symbol gets #.
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				carBrand.mSortLetters = sortString.toUpperCase();
			} else {
				carBrand.mSortLetters = "#";
			}

			mBrandList.add(carBrand);
		}
		return mBrandList;

	}
	/**
	 * Builds CarModel objects from the reply, sorts them with the year comparator and stores them
	 * on the brand at mCurrentBrandPosition, the brand whose request passed the position check.
	 */
	protected void fillModelData(List<GetModelListRequest.ModelItems> modelItems) {
		Logger.d(TAG, "fill model data"+mCurrentBrandPosition);
		ArrayList<CarModel> modelList = new ArrayList<CarModel>();
		for (int i = 0; i < modelItems.size(); i++) {
			GetModelListRequest.ModelItems item = modelItems.get(i);
			CarModel carModel = new CarModel();
			carModel.mModelName = item.modelName;
			carModel.mModelId  = item.modelId;
			carModel.mYear = item.year;
			modelList.add(carModel);
		}
		Collections.sort(modelList, mCarModelYearComparator);
		mSourceDateList.get(mCurrentBrandPosition).mCarModelList = modelList;
		if ( mLastPosition >= 0){
			mBrandListView.collapseGroup(mLastPosition);
			mLastPosition = -1;
		}
		// After 200 ms message 2 clicks the brand again so it expands with the models now in
		// place.
		mHandler.sendEmptyMessageDelayed(2, 200);
		
	}

	@Override
	public void setCarStyleId(CarStyle carStyle) {
		mCarStyle = carStyle;
		// A hidden can't-find-car link marks the style as provided by the user's own pick.
		if ( mCanNotFindCar.getVisibility() == View.GONE ){
			mProvideCar = true;
		}
		 new SetCarStyleRequest().startRequest(mSetCallback, new LoadingDialog(mContext),
				 carStyle.mStyleId,SpManager.getInstance().getVehicleId(),
				 mIsSetMode?"":"init");
	
	}

}
