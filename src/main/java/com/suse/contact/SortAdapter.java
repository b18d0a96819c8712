/*
 * A friend-list adapter. Each row shows nickname and avatar, and a letter header when it is the
 * first row of its letter group. The header test scans the list for that letter's first position,
 * so the list must already be sorted into groups. mode decides what a tap does: open a private
 * chat, or toggle the user's selection.
 */
package com.suse.contact;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.DorreFen.NetworkImageSet;
import com.d4p.ypp.R;
import com.d4p.ypp.activity.film_chat.ChatActivity;
import com.d4p.ypp.activity.main.MyApp;
import com.d4p.ypp.adpter.LazyAdapter;
import com.d4p.ypp.entity.Users;
import com.hyphenate.easeui.utils.SPFUtil;

import java.util.ArrayList;

/**
 * 按首字母分组的好友列表（列表需已按 PinyinComparator 排好序），每组第一行显示字母。
 * mode 1：通讯录，点击好友进入私聊；mode 2：创建群聊，点击勾选或取消（Users.isCheck 为 1 表示选中）。
 */
public class SortAdapter extends LazyAdapter {
	private Context context;
	private ArrayList<Users> list;
	private int mode;
	private Fragment fragment;

	public SortAdapter(Context context, ArrayList<Users> list, int mode, Fragment fragment) {
		super(context, list);
		this.context = context;
		this.list = list;
		this.mode = mode;
		this.fragment = fragment;
	}

	@Override
	public View layoutView(ArrayList<?> data, int position, View convertView) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.sort_item, null);
		}
		// Reads the list given to the constructor, which is the same list passed to the
		// superclass, and not the data parameter.
		final Users user = list.get(position);
		TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		ImageView ima_head = (ImageView) convertView.findViewById(R.id.ima_head);
		CheckBox check_box = (CheckBox) convertView.findViewById(R.id.check_box);

		// 每个字母只在该组第一行显示
		if (position == getPositionForSelection(user.getFirstPinYin().charAt(0))) {
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(user.getFirstPinYin());
		} else {
			catalog.setVisibility(View.GONE);
		}
		title.setText(user.getNikName());
		NetworkImageSet.setNetworkImage(context, user.getHeadImage(), ima_head);
		// Only mode 2 shows the check box, checked when isCheck is 1.
		if (mode == 2) {
			check_box.setVisibility(View.VISIBLE);
			check_box.setChecked(user.getIsCheck() == 1);
		}
		// A fresh listener on each bind captures this row's user.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mode == 1) {
					Intent intent = new Intent(context, ChatActivity.class);// 跳转到具体聊天界面
					intent.putExtra("userId", user.getUserId());
					intent.putExtra("nickname", user.getNikName());
					intent.putExtra("tagChatType", "1");
					((MyApp) fragment.getActivity().getApplication()).setTagAnchorOrAudienceOrNormal("3");
					SPFUtil.putValue(context, "D4P", "tagAnchorOrAudienceOrNormal", "3");
					fragment.startActivity(intent);
				} else if (mode == 2) {
					// Flips isCheck between 1 and 0 on the list's own Users object. The redraw
					// then updates the check box.
					user.setIsCheck(user.getIsCheck() == 1 ? 0 : 1);
					notifyDataSetChanged();
				}
			}
		});
		return convertView;
	}

	/**
	 * 某个字母的第一位好友的位置，没有时返回 -1
	 */
	public int getPositionForSelection(int selection) {
		// A linear scan, so each bound row costs one pass over the list.
		for (int i = 0; i < list.size(); i++) {
			// Upper-cases the stored first letter before comparing. Example: selection 'B' matches
			// the first user whose letter is "B" or "b".
			if (list.get(i).getFirstPinYin().toUpperCase().charAt(0) == selection) {
				return i;
			}
		}
		return -1;
	}
}
