/*
 * Lets the user choose a city for the cinema list. A POST with method getMaiZuoCityList returns a
 * JSON array, and getData turns each entry into a City tagged with the uppercase first letter of
 * its pinyin name, or "#" when that is not A–Z. The list is sorted by that letter and shown in a
 * ListView whose rows carry a letter header at the start of each section. The side bar jumps to
 * the first row of a touched letter, and a scroll listener keeps a floating header naming the
 * current letter, pushing it up as the next section arrives. mCityList stays null until the
 * response is handled, so every lookup on it must come after that. Tapping a city opens
 * WebActivity with that city's id in the URL and closes this screen.
 */
package com.d4p.ypp.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.d4p.ypp.R;
import com.d4p.ypp.entity.City;
import com.d4p.ypp.util.Helper;
import com.d4p.ypp.util.HttpURl;
import com.d4p.ypp.util.PublicMethod;
import com.hyphenate.easeui.utils.RequestListener;
import com.suse.contact.PinyinUtils;
import com.suse.contact.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能索引：1.通过传来的索引值获取城市
 *          2.通过拼音获取拼音的首字母 eg:北京 --》b
 *          3.通过首字母对城市排序
 *
 */
public class MovieCitySelectActivity extends Activity {


    private CityAdapter mCityAdapter;
    private ListView mLv_city;
    private SideBar mSideBar;
    private View mInflate;
    private ArrayList<City> mCityList; //城市列表
    private TextView title;
    private LinearLayout titleLayout;
    private LinearLayout mIv_back;
    /**
     * Starts at -1, which matches no row, so the first onScroll always resets the floating header
     * and sets its text.
     */
    private int lastFirstVisibleItem = -1;
    public MovieCitySelectActivity() {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_city);
        initView();
        initEvent();
    }

    private void initEvent() {
        mLv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent city = new Intent(MovieCitySelectActivity.this, WebActivity.class);
                city.putExtra("url", HttpURl.HOST + "indexCinemaList.w?userId=" + PublicMethod.getUserId(MovieCitySelectActivity.this) + "&cityId="
                        + mCityList.get(position).getCityId() + "&contextFlag=2&movieName=电影列表&longitude="
                        + PublicMethod.getLongitudeAndLatitude(MovieCitySelectActivity.this).substring(PublicMethod.getLongitudeAndLatitude(MovieCitySelectActivity.this).indexOf(",") + 1) + "&latitude="
                        + PublicMethod.getLongitudeAndLatitude(MovieCitySelectActivity.this).substring(0, PublicMethod.getLongitudeAndLatitude(MovieCitySelectActivity.this).indexOf(",")) + "&isWho=android");
                startActivity(city);
                finish();
            }

        });
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        mIv_back = (LinearLayout) findViewById(R.id.iv_back);
        titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        mLv_city = (ListView) findViewById(R.id.country_lvcountry);
        mSideBar = (SideBar) findViewById(R.id.sidebar);
        title = (TextView) findViewById(R.id.title_layout_catalog);
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            public void onTouchingLetterChanged(String s) {
                // The adapter is null until the server response is processed, so touches made
                // before then do nothing.
                if(mCityAdapter != null) {
                    // The letter's char is compared with each row's first char. A return of -1
                    // means no city has that letter, and the list stays where it is.
                    int position = mCityAdapter.getPositionForSelection(s.charAt(0));
                    if (position != -1) {
                        mLv_city.setSelection(position);
                    }
                }
            }
        });


        //请求数据，并对数据进行处理
        String str = "method=" + "getMaiZuoCityList";
        // Only onComplete acts on the result. onFail is empty, so on failure the list stays empty
        // and mCityList stays null.
        Helper.postJsonRequest(this, HttpURl.GET_HOME_INFO, str, false, "", new RequestListener() {
            @Override
            public void onComplete(JSONObject response) {
                try {
                    //对JSON数据的处理
                    mCityList = getData((ArrayList<City>) JSON.parseArray(response.getJSONArray("maiZuoCityList").toString(), City.class));
                    // Collections.sort is stable, so cities sharing a letter keep the order
                    // getData produced from the server array.
                    Collections.sort(mCityList, new CityComparator());
                    mCityAdapter = new CityAdapter(mCityList);
                    // The scroll listener is attached after the adapter, so onScroll never runs
                    // while mCityList is null.
                    mLv_city.setAdapter(mCityAdapter);
                    /*
                    滚动布局
                     */
                    listViewScroll(mLv_city);
                } catch (JSONException e) {
                        e.printStackTrace();
                }
            }

            @Override
            public void onFail(String error) {
            }
        });
    }

    /*
    滚动布局,效果是当listView滚动时titleLayout也随着滚动，移到顶部时会相互覆盖。
     */
    private void listViewScroll(ListView lv_city) {
        lv_city.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // An empty list has no section to show.
                if (totalItemCount == 0) {
                    return;
                }
                // Sections are the char codes of first letters; for example, 'B' is 66. The last
                // row has no next row, so its next section is -1, which matches no position.
                int section = getSectionForPosition(firstVisibleItem); //当前固定显示的索引titleView的section
                int nextSection = firstVisibleItem + 1 < totalItemCount ? getSectionForPosition(firstVisibleItem + 1) : -1; //即将滚动上去的titleView的section
                int nextSecPosition = getPositionForSelection(nextSection);
                if (firstVisibleItem != lastFirstVisibleItem) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                    params.topMargin = 0;
                    titleLayout.setLayoutParams(params);
                    // The floating header shows the letter of the first row in the current
                    // section, which is the same letter the top visible row carries.
                    title.setText(mCityList.get(getPositionForSelection(section)).getFirstPinYin()); //更新城市索引的改变
                }

                if (nextSecPosition == firstVisibleItem + 1) {
                    View childView = view.getChildAt(0); //第一个可见条目
                    if (childView != null) {
                        int titleHeight = titleLayout.getHeight();
                        int bottom = childView.getBottom(); //第一个可见条目的底边到父容器的距离，小于titleHeight时，
                        //titleLayout被向上推出
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                        if (bottom < titleHeight) {
                            // Negative margin pushes the header up by the overlap. For example,
                            // with titleHeight 40 and bottom 25, topMargin becomes -15. When
                            // bottom reaches 0, the header is fully pushed off.
                            float pushedDistance = bottom - titleHeight;
                            params.topMargin = (int) pushedDistance;
                            titleLayout.setLayoutParams(params);
                        } else {
                            if (params.topMargin != 0) {
                                params.topMargin = 0;
                                titleLayout.setLayoutParams(params);
                            }
                        }
                    }
                }
                lastFirstVisibleItem = firstVisibleItem;
            }
        });
    }
    /**
     * Builds new City objects that carry only name, id and first letter, so any other fields
     * parsed from the JSON are dropped.
     */
    private ArrayList<City> getData(ArrayList<City> mDataList) {
        ArrayList<City> mSortList = new ArrayList<>();

        for (int i = 0; i < mDataList.size(); i++) {
            City city = new City();
            city.setCityName(mDataList.get(i).getCityName());
            city.setCityId(mDataList.get(i).getCityId());
            //汉字转换成拼音
            String pinyin = PinyinUtils.getPingYin(mDataList.get(i).getCityName());
            // Takes the first pinyin character in uppercase. For example, a pinyin starting with
            // "b" yields "B", and anything outside A–Z falls to "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                city.setFirstPinYin(sortString);
            } else {
                city.setFirstPinYin("#");
            }
            mSortList.add(city);
        }
        return mSortList;

    }

    /**
     * Linear scan of the sorted list for the first row whose letter equals the given char code.
     * For rows A, B, B, C and selection 'B', it returns 1; a letter with no city returns -1.
     */
    public int getPositionForSelection(int selection) {
        for (int i = 0; i < mCityList.size(); i++) {
            String Fpinyin = mCityList.get(i).getFirstPinYin();
            char first = Fpinyin.toUpperCase().charAt(0);
            if (first == selection) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the char code of the row's letter, so it can be compared directly with
     * getPositionForSelection's argument.
     */
    public int getSectionForPosition(int position) {
        return mCityList.get(position).getFirstPinYin().charAt(0);
    }

    class CityAdapter extends BaseAdapter {
        ArrayList<City> mCities = null;

        public CityAdapter(ArrayList<City> mDataList) {
            mCities = mDataList;
        }

        public void updateListView(ArrayList<City> filterDateList) {
            // Swaps in the given list and asks the ListView to redraw from it.
            mCities = filterDateList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mCities.size();
        }

        @Override
        public Object getItem(int position) {
            return mCities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused. Each call
            // overwrites the mInflate field.
            mInflate = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_city_item, null);
            TextView tvTitle = (TextView) mInflate.findViewById(R.id.title);
            TextView tvLetter = (TextView) mInflate.findViewById(R.id.catalog);
            int section = getSectionForPosition(position);
            // Only a section's first row shows the letter. For rows B, B, C, row 0 shows "B", row
            // 1 hides it, and row 2 shows "C".
            if (position == getPositionForSelection(section)) {
                tvLetter.setVisibility(View.VISIBLE);
                tvLetter.setText(mCities.get(position).getFirstPinYin());
            } else {
                tvLetter.setVisibility(View.GONE);
            }

            tvTitle.setText(mCities.get(position).getCityName());

            return mInflate;
        }

        /**
         * This scans the activity's mCityList, not mCities. The two agree only while the adapter
         * holds that same list, and updateListView can replace it.
         */
        public int getPositionForSelection(int section) {
            for (int i = 0; i < MovieCitySelectActivity.this.mCityList.size(); i++) {
                String Fpinyin = MovieCitySelectActivity.this.mCityList.get(i).getFirstPinYin();
                char first = Fpinyin.toUpperCase().charAt(0);
                if (first == section) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * 提取英文的首字母，非英文字母用#代替。
         *
         * @param str
         * @return
         */
        private String getAlpha(String str) {
            String sortStr = str.trim().substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortStr.matches("[A-Z]")) {
                return sortStr;
            } else {
                return "#";
            }
        }
        public int getSectionForPosition(int position) {
            return mCities.get(position).getFirstPinYin().charAt(0);
        }

    }

    /**
     * Orders cities only by their first-letter tag. Names within one letter are not compared, so
     * their order comes from the stable sort.
     */
    class CityComparator implements Comparator<City> {
        @Override
        public int compare(City lhs, City rhs) {
            // Equal letters (two "#" included) are equal. "@" sorts before everything and "#" after
            // every letter. All other entries compare by their letter alone.
            if (lhs.getFirstPinYin().equals(rhs.getFirstPinYin())) {
                return 0;
            } else if (lhs.getFirstPinYin().equals("@") || rhs.getFirstPinYin().equals("#")) {
                return -1;
            } else if (lhs.getFirstPinYin().equals("#") || rhs.getFirstPinYin().equals("@")) {
                return 1;
            } else {
                // Letters compare as strings, so "A" comes before "B".
                return lhs.getFirstPinYin().compareTo(rhs.getFirstPinYin());
            }
        }
    }
}
