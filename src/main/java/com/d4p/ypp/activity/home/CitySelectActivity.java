/*
 * Shows a list of cities fetched from the server and returns the tapped city's name to the caller.
 * onCreate wires the back button and the row listener first, then posts the getMaiZuoCityList
 * request. Its onComplete parses the "maiZuoCityList" array into City objects kept in mCityList
 * and builds a matching list of names for the ListView. A tap on row n reads mCityList at index n,
 * so both lists must stay in the same order.
 */
package com.d4p.ypp.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.d4p.ypp.R;
import com.d4p.ypp.entity.City;
import com.d4p.ypp.util.Helper;
import com.d4p.ypp.util.HttpURl;
import com.hyphenate.easeui.utils.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市：点中的城市名作为"city"返回（RESULT_OK）
 */
public class CitySelectActivity extends Activity {

	private ListView lv_city_select;
	/**
	 * Set only inside the request callback, and before the adapter is attached, so every row the
	 * user can tap already has an entry here.
	 */
	private List<City> mCityList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_select);
		Helper.setButtonBackEvent(this, findViewById(R.id.btn_city_select_back));
		lv_city_select = (ListView) findViewById(R.id.lv_city_select);
		lv_city_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The position maps straight onto mCityList because the names were added in the
				// list's own order.
				intent.putExtra("city", mCityList.get(position).getCityName());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		Helper.postJsonRequest(this, HttpURl.GET_HOME_INFO, "method=getMaiZuoCityList", false, "", new RequestListener() {
			@Override
			public void onComplete(JSONObject response) {
				try {
					// The org.json array is turned back into text because fastjson parses its own
					// input rather than org.json objects.
					mCityList = JSON.parseArray(response.getJSONArray("maiZuoCityList").toString(), City.class);
					ArrayList<String> names = new ArrayList<>();
					for (City city : mCityList) {
						names.add(city.getCityName());
					}
					// Rows appear only once this adapter is set, which happens after mCityList has
					// been assigned.
					lv_city_select.setAdapter(new ArrayAdapter<>(CitySelectActivity.this, android.R.layout.simple_list_item_1, names));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(String code) {

			}
		});
	}
}
