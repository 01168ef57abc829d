/*
 * Picker screen, started for a result, that lists families and marks the currently selected one.
 * The caller passes the list and selection as extras; the adapter appends a null entry as a
 * "create" row unless the account type is "2". Tapping a family returns its POSITION, and tapping
 * the create row returns FLAG "create_family". After the first layout, if the last row is not
 * fully visible, the description text is hidden and a footer is added.
 */
package com.gallevex.component.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.bean.FamiliesEntity;
import com.gallevex.bean.FamilyEntity;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.widget.gallary.ImageLayout;
import com.gallevex.widget.gallary.ImageLoader;
import com.gallevex.widget.listener.OnItemClickListener;
import com.gallevex.widget.recyclerview.ListBaseAdapter;
import com.gallevex.widget.recyclerview.SuperViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FamilyListActivity extends BaseActivity implements View.OnClickListener {

	public RecyclerView mRv;
	public GridLayoutManager mLayoutManager;
	public FamilyAdapter familyAdapter;


	public List<FamilyEntity> mFamilyEntities = new ArrayList<>();
	public FamilyEntity mSelectedFamily;


	public static void startSelf(Fragment fragment, int requestCode, ArrayList<FamilyEntity> list, FamilyEntity selectedFamily) {
		// A null or empty list starts nothing, so the caller never receives a result for this
		// request code.
		if (list == null || list.isEmpty()) {
			return;
		}
		Intent starter = new Intent(fragment.getContext(), FamilyListActivity.class);

		// These extra keys are read back in initParams.
		starter.putParcelableArrayListExtra("FAMILY_LIST", list);
		starter.putExtra("FAMILY_SELECTED", selectedFamily);
		fragment.startActivityForResult(starter, requestCode);
	}

	public static void startSelf(Activity activity, int requestCode, ArrayList<FamilyEntity> list, FamilyEntity selectedFamily) {
		// Same contract as the Fragment overload, with the result delivered to the Activity.
		if (list == null || list.isEmpty()) {
			return;
		}
		Intent starter = new Intent(activity, FamilyListActivity.class);

		starter.putParcelableArrayListExtra("FAMILY_LIST", list);
		starter.putExtra("FAMILY_SELECTED", selectedFamily);
		activity.startActivityForResult(starter, requestCode);
	}


	@Override
	public void initParams() {
		super.initParams();

		Intent intent = getIntent();
		// Without an intent there is nothing to show, so the screen closes at once.
		if (intent == null) {
			finish();
			return;
		}
		// This may be null if the extra is absent; setDataList accepts null and then shows only
		// the create row, when that row is allowed.
		mFamilyEntities = intent.getParcelableArrayListExtra("FAMILY_LIST");
		mSelectedFamily = intent.getParcelableExtra("FAMILY_SELECTED");

	}

	@Override
	public void initViews(View view) {



		setStatusBar(true,-1);
		getTitleBarHelper().hideTitleBar();

		findViewById(R.id.iv_close).setOnClickListener(this);

		mRv = (RecyclerView) findViewById(R.id.rv);

		// A span count of 1 makes the grid behave as a vertical list; GridLayoutManager also
		// extends LinearLayoutManager, which the cast in loadData relies on.
		mLayoutManager = new GridLayoutManager(mContext, 1);
		mRv.setLayoutManager(mLayoutManager);
		familyAdapter = new FamilyAdapter(mContext, mSelectedFamily);
		familyAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View itemView, int position) {
				// A null item is the create row added by setDataList.
				if (familyAdapter.getDataList().get(position) == null) {
					// Repeated taps on the create row are debounced with mLasttime: a tap at 1000
					// ms followed by one at 1500 ms ignores the second.
					if (System.currentTimeMillis() - mLasttime < 700) {
						return;
					}
					mLasttime = System.currentTimeMillis();

					Intent intent = new Intent();
					intent.putExtra("FLAG", "create_family");
					setResult(RESULT_OK, intent);
					finish();


				} else {
					Intent intent = new Intent();
					// For family rows the position equals the index in FAMILY_LIST, because
					// setDataList copies that list in order and only appends after it.
					intent.putExtra("POSITION", position);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		mRv.setAdapter(familyAdapter);
	}

	@Override
	public Object layout() {
		return R.layout.dialog_family;
	}

	@Override
	public void loadData() {
		familyAdapter.setDataList(mFamilyEntities);
		// Visibility can only be measured after layout, and the listener removes itself, so this
		// check runs exactly once.
		mRv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				mRv.getViewTreeObserver().removeOnPreDrawListener(this);

				LinearLayoutManager layoutManager = (LinearLayoutManager) mRv.getLayoutManager();
				if (layoutManager != null) {
					// Example: with 5 rows of which indexes 0 to 3 are fully visible, 3 < 4, so
					// the footer replaces tv_des; if every row fits, tv_des stays.
					int pos = layoutManager.findLastCompletelyVisibleItemPosition();
					if (pos < familyAdapter.getDataList().size() - 1) {
						findViewById(R.id.tv_des).setVisibility(View.GONE);
						View view = LayoutInflater.from(mContext).inflate(R.layout.layout_footer_create, mRv, false);
						familyAdapter.addFooterView(view);
					}
				}

				// Returning true lets the pending draw go ahead.
				return true;
			}
		});


	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_close) {
			finish();
		}
	}


	public class FamilyAdapter extends ListBaseAdapter<FamilyEntity> {
		/**
		 * View type for the null create entry, chosen in getItemViewType and mapped to its own
		 * layout in getLayoutId.
		 */
		public static final int TYPE_CREATE = 95;
		public FamilyEntity selectedFamily;

		public FamilyAdapter(Context context, FamilyEntity selectedFamily) {
			super(context);
			this.selectedFamily = selectedFamily;
		}

		@Override
		public int getLayoutId(int viewType) {
			return viewType == TYPE_CREATE ? R.layout.layout_item_create_family : R.layout.layout_item_family1;
		}


		@Override
		public int getItemViewType(int position) {
			// Positions at or past mDataList.size() are left to the base class, so the null check
			// never indexes outside the list.
			if (position < mDataList.size() && mDataList.get(position) == null) {
				return TYPE_CREATE;
			}
			return super.getItemViewType(position);
		}


		@Override
		public void onBindItemHolder(SuperViewHolder holder, int position) {
			// The create row uses a static layout, so it needs no binding.
			if (getItemViewType(position) == TYPE_CREATE) {
				//创建家谱

				return;
			}
			FamilyEntity entity = mDataList.get(position);

			// A row is marked selected by comparing family ids, which highlights the family the
			// caller passed in.
			holder.itemView.setSelected(entity.getFamilyId().equals(selectedFamily.getFamilyId()));
			((TextView) holder.getView(R.id.tv_title)).setText(entity.getFamilyName());

			List<FamiliesEntity> users = entity.getUsers();
			List<String> headers = new ArrayList<>();
			for (FamiliesEntity user : users) {
				headers.add(user.getAvatar());
			}
			((ImageLayout) holder.itemView.findViewById(R.id.icv)).setDatas(headers, 6, new ImageLoader() {
				@Override
				public void load(String path, ImageView imageView) {
					if ("END".equals(path)) {
						imageView.setImageResource(R.mipmap.icon_more_point);
					} else {
						GlideUtil.loadImage(mContext, path, imageView, R.mipmap.default_header_icon);
					}
				}

			});
			((TextView) holder.itemView.findViewById(R.id.tv_count)).setText(String.format("共%d人", users.size()));
			// The new-message dot appears only when the family has a message count above zero.
			holder.itemView.findViewById(R.id.iv_new).setVisibility(entity.getMessageNum() > 0 ? View.VISIBLE : View.GONE);
		}

		@Override
		public void setDataList(Collection<FamilyEntity> datas) {
			// Each call replaces the contents. For example, 2 families for an account type other
			// than "2" produce 3 rows, the last one null; null or empty data with type "2"
			// produces no rows.
			mDataList.clear();
			if (datas != null && datas.size() > 0) {
				mDataList.addAll(datas);
			}
			if (!"2".equals(UserConfigs.getInstance().getAccountType())){
				mDataList.add(null);
			}

			notifyDataSetChanged();
		}

	}
}
