/*
 * Shows a two-wheel picker whose first wheel lists top-level entries and whose second lists the
 * children of the selected top-level entry, all read from a CascadeDataWrap supplied to the
 * builder. setCustomDialogView finds the wheels, applies the builder's loop flag and fills them.
 * Selecting a first-level item resets the second wheel to item 0 and rebuilds its adapter from
 * that index's children. The getters map both wheels' current positions back through the same data
 * source to a value or a display title.
 */
package com.dradenix.dialog.control;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.type.ETypeDialog;
import com.dradenix.pickerview.adapter.ArrayWheelAdapter;
import com.dradenix.pickerview.lib.WheelView;
import com.dradenix.pickerview.listener.OnItemSelectedListener;
import com.dradenix.widget.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description            : 选择地点公共布局实现。
 */
@SuppressWarnings("unused")
public class MJDialogPickAddressControl extends AbsDialogControl<MJDialogPickAddressControl.Builder> {
	/**
	 * Assigned only in setCustomDialogView; the getters read the wheels, so they must be called
	 * after the view is built.
	 */
	protected WheelView     province;
	protected WheelView     city;
	protected LinearLayout  location;

	public static class Builder extends MJDialogDefaultControl.Builder {

		protected CascadeDataWrap cascadeData;
		protected boolean         isLocation;
		/**
		 * Applied to both wheels, making them cyclic when true; defaults to false.
		 */
		protected boolean   isLoop = false;

		public Builder(
				@NonNull Context context) {
			super(context, ETypeDialog.LOCATION);
		}

		//地点数据
		public Builder   cascadeData(
				CascadeDataWrap data) {
			// Must be set before the dialog view is built, because setupWheelAdapters reads it
			// directly.
			this.cascadeData = data;
			return this;
		}
	}

	public MJDialogPickAddressControl(Builder builder) {
		super(builder);
	}

	@Override
	public int layoutId() {
		return R.layout.mj_dialog_location;
	}

	@Override protected void setCustomDialogView(
			MJDialog dialog, View customView) {
		location  = customView.findViewById(R.id.ll_location);
		province  = customView.findViewById(R.id.wv_province);
		city      = customView.findViewById(R.id.wv_city);
		city.setCyclic(mBuilder.isLoop);
		province.setCyclic(mBuilder.isLoop);
		setupWheelAdapters(mBuilder.cascadeData);
	}
	
	private void setupWheelAdapters(final CascadeDataWrap cascadeData) {
		// 设置省级数据源
		province.setAdapter(new ArrayWheelAdapter(cascadeData.firstLineList()));
		// 设置动态市级数据源
		final List<String> cityList = new ArrayList<>();
		// The second wheel initially shows the children of first-level index 0, copied into a new
		// list for the adapter.
		for (String item : cascadeData.getChildList(0)) {
			cityList.add(item);
		}

		city.setAdapter(new ArrayWheelAdapter(cityList));
		province.setCenterTextSize(18);
		province.setOuterTextSize(17);

		city.setCenterTextSize(18);
		city.setOuterTextSize(17f);

		province.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override public void onItemSelected(
					int index) {

				// Resetting to 0 before swapping adapters keeps the position inside the new list:
				// moving from a 10-child entry at position 7 to a 3-child entry would otherwise
				// leave position 7.
				city.setCurrentItem(0);
				final List<String> cityList = new ArrayList<>();
				for (String item : cascadeData.getChildList(index)) {
					cityList.add(item);
				}
				city.setAdapter(new ArrayWheelAdapter(cityList));
			}
		});
	}

	/**
	 * 获取选择的城市ID
	 */
	public String getSelectLocationCityID() {
		// With first wheel at 2 and second at 1, this returns getCascadeLineValueByIndex(2, 1).
		return mBuilder.cascadeData.getCascadeLineValueByIndex(province.getCurrentItem(), city.getCurrentItem());
	}

	/**
	 * 选择的城市名
	 */
	public String getSelectLocationString() {
		// Joins both titles with one space, so "A" and "B" give "A B"; any exception from the data
		// source or wheels yields an empty string instead.
		try {
			return new StringBuffer().append(mBuilder.cascadeData.getFirstLineTitleByIndex(province.getCurrentItem()))
					.append(" ").append(mBuilder.cascadeData.getCascadeLineTitleByIndex(province.getCurrentItem(),
							city.getCurrentItem())).toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 数据源定义
	 */
	public interface CascadeDataWrap {
		/**
		 * Supplies the first half of getSelectLocationString's result for the given first-level
		 * index.
		 */
		String getFirstLineTitleByIndex(int index);
		
		/**
		 * 得到一级列表
		 */
		List<String> firstLineList();
		
		/**
		 * 根据一级index得到二级列表
		 *
		 * @param index firstLineIndex
		 */
		List<String> getChildList(int index);
		
		/**
		 * 根据二级index得到该节点对应的title
		 */
		String getCascadeLineTitleByIndex(
				int firstLineIndex, int index);
		
		/**
		 * 根据二级index得到该节点对应的value
		 */
		String getCascadeLineValueByIndex(
				int firstLineIndex, int index);
	}
}
