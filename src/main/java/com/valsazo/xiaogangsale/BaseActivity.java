/*
 * Loads province, city and district names, plus district zip codes, from a text asset into arrays
 * and maps that subclasses read. initProvinceDatas must run before any of these fields is used. It
 * first groups the lines into lists keyed by parent name, then turns each list into an array. The
 * mCurrent fields are left for subclasses to set.
 */
package com.valsazo.xiaogangsale;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 省市区数据，读自 assets/province_data.txt：每行 "省|市|区|邮编"
 *
 */
public class BaseActivity extends BaseTopActivity {

	/**
	 * Provinces in the order they first appear in the file; null until initProvinceDatas runs.
	 */
	protected String[] mProvinceDatas;
	/**
	 * City names per province name; the two maps below hold area names per city name and a zip
	 * code per area name.
	 */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	protected Map<String, String[]> mAreaDatasMap = new HashMap<String, String[]>();
	protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();

	protected String mCurrentProviceName;
	protected String mCurrentCityName;
	protected String mCurrentAreaName = "";
	protected String mCurrentZipCode = "";

	protected void initProvinceDatas() {
		Map<String, List<String>> cities = new HashMap<String, List<String>>();
		Map<String, List<String>> areas = new HashMap<String, List<String>>();
		List<String> provinces = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					getAssets().open("province_data.txt"), "UTF-8"));
			for (String line; (line = reader.readLine()) != null;) {
				// Lines with fewer than four fields are skipped, and fields past the fourth are
				// ignored.
				String[] p = line.trim().split("\\|");
				if (p.length < 4) {
					continue;
				}
				if (!cities.containsKey(p[0])) {
					provinces.add(p[0]);
					cities.put(p[0], new ArrayList<String>());
				}
				// Cities are keyed by name alone, so a city name that repeats under a second
				// province stays listed only under the first, and later rows add to its one area
				// list.
				if (!areas.containsKey(p[1])) {
					cities.get(p[0]).add(p[1]);
					areas.put(p[1], new ArrayList<String>());
				}
				areas.get(p[1]).add(p[2]);
				// A repeated area name overwrites the earlier zip code, so the last line wins.
				mZipcodeDatasMap.put(p[2], p[3]);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Runs even after a read error, keeping whatever was parsed before it.
		mProvinceDatas = provinces.toArray(new String[0]);
		for (Map.Entry<String, List<String>> e : cities.entrySet()) {
			mCitisDatasMap.put(e.getKey(), e.getValue().toArray(new String[0]));
		}
		for (Map.Entry<String, List<String>> e : areas.entrySet()) {
			mAreaDatasMap.put(e.getKey(), e.getValue().toArray(new String[0]));
		}
	}
}
