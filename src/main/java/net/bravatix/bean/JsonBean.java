/*
 * Read-only data for a three-level picker: a province name, its cities, and each city's area
 * names.
 */
package net.bravatix.bean;

import java.util.List;

import pickerview.IPickerViewData;

/**
 * assets/province.json 中的一个省份：名称与城市列表（每个城市含地区列表），由 Gson 解析。
 */
public class JsonBean implements IPickerViewData {

	private String name;
	/**
	 * Field names must match the JSON keys, because Gson fills fields by name and the class has no
	 * setters.
	 */
	private List<CityBean> cityList;

	public String getName() {
		return name;
	}

	public List<CityBean> getCityList() {
		return cityList;
	}

	/**
	 * 选择器第一级显示省份名称
	 */
	@Override
	public String getPickerViewText() {
		return name;
	}

	public static class CityBean {

		private String name;
		/**
		 * Area names are plain strings, the lowest picker level.
		 */
		private List<String> area;

		public String getName() {
			return name;
		}

		public List<String> getArea() {
			return area;
		}
	}
}
