/*
 * Base list adapter backed by the list given to the constructor. Count, item and id all come from
 * that list, and each row view is delegated to the subclass's layoutView, which receives the whole
 * list and the position.
 */
package com.d4p.ypp.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 通用列表适配器：子类只需实现 layoutView 来生成每一行。
 */
public abstract class LazyAdapter extends BaseAdapter {
	private ArrayList<?> data;

	public LazyAdapter(Context context, ArrayList<?> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the row position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// parent is not passed on, so subclasses build rows from convertView and the data only.
		return layoutView(data, position, convertView);
	}

	public abstract View layoutView(ArrayList<?> data, int position, View convertView);
}
