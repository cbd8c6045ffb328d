/*
 * Runs a bottom-anchored, full-width picker that walks the user from province to city to district,
 * using data parsed from the bundled province.json asset, and returns the three chosen names to
 * the caller. One ListView serves all three levels. The state field says whether it shows listOne,
 * listTwoData or listThreeData, and each tap filters the next level into a shared list, marks the
 * tapped item chosen and advances the state. A grid of fixed popular cities jumps straight to the
 * district level, and the tab TextViews jump back to earlier levels. Names passed in as cityOne,
 * cityTwo and cityThree extras preselect a full path; picking a district sets RESULT_OK with the
 * same three keys and finishes.
 */
package com.galvolio.ui.activity.brushquestions;

import android.app.Activity;
import android.content.Intent;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvolio.R;
import com.galvolio.adapter.ProvinceCityAdapter;
import com.galvolio.adapter.ProvinceCityGridAdapter;
import com.galvolio.base.BaseActivity;
import com.galvolio.bean.ProvinceCityData;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.util.StatusBarUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements CallBackView for the presenter base; nothing in this class sends a request, so both
 * callbacks at the end stay empty.
 */
public class ProvinceCityActivity extends BaseActivity<IPresenter> implements CallBackView, View.OnClickListener {

    //定义变量 布局 适配器
    private ImageView close;//关闭
    private View viewOne, viewTwo, viewThree;//提示变量
    private TextView chooseOne, chooseTwo, chooseThree; //标题
    private ListView listView;//列表
    private ProvinceCityAdapter adapter;//适配器
    /**
     * Also decides what a list position means in the item click handler: an index into listOne,
     * listTwoData or listThreeData.
     */
    private int state = 1;//选择变量 1省份 2地级市 3区县
    /**
     * All provinces in file order; each item's count is its own index, and that number is the key
     * linking cities to their province.
     */
    private List<ProvinceCityData> listOne;
    /**
     * Every city of every province in file order, so cities of one province sit together and
     * counts never decrease; the early breaks below rely on this order.
     */
    private List<ProvinceCityData> listTwo;
    /**
     * Every district, each holding its city's name as fatherName; districts of one city are
     * contiguous because they are appended city by city.
     */
    private List<ProvinceCityData> listThree;
    /**
     * Holds the same objects as listTwo, so setChoose on them also changes listTwo; it is cleared
     * and refilled, never reassigned after parsing, and onClick checks its size to enable tab two.
     */
    private List<ProvinceCityData> listTwoData;//地级市选择
    private List<ProvinceCityData> listThreeData;//区县选择
    /**
     * Current province, city and district names; these are returned on finish and may first be
     * seeded from the incoming extras.
     */
    private String cityOne, cityTwo, cityThree;
    private GridView gridView;//热门城市
    private TextView toolsOne;//标题
    private ProvinceCityGridAdapter gridAdapter;
    /**
     * Fixed popular-city labels; they are matched to file entries by substring, so a label only
     * has to be contained in a name.
     */
    private List<ProvinceCityData> gridData;

    @Override
    protected void initData() {
        // Stretches the window to the full display width and pins it to the bottom, so the picker
        // sits along the lower edge of the screen.
        Display d = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth();
        p.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(p); //设置生效
    }

    @Override
    protected IPresenter createPresenter() {
        return new IPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.province_city_activity;
    }

    @Override
    public void setStatusBar() {
        super.setStatusBar();
        //初始化状态
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
    }

    @Override
    protected void initView() {

        //关闭
        close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(this);

        //提示view
        viewOne = findViewById(R.id.id_view_one);
        viewTwo = findViewById(R.id.id_view_two);
        viewThree = findViewById(R.id.id_view_three);

        //热门
        gridView = (GridView) findViewById(R.id.id_my_grid);
        gridAdapter = new ProvinceCityGridAdapter(this);
        gridView.setAdapter(gridAdapter);
        toolsOne = (TextView) findViewById(R.id.id_tv_tools_one);

        // Jumps straight to districts for a popular city: it finds the province owning the first
        // city whose name contains the label, then fills that province's cities and that city's
        // districts, and shows state 3.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int postion, long l) {
                //选择城市
                for (int i = 0; i < gridData.size(); i++) {
                    if (postion == i) {
                        gridData.get(i).setChoose(true);
                    } else {
                        gridData.get(i).setChoose(false);
                    }
                }

                // key is a province index; if no city name contains the label it stays 0, so the
                // first province is used.
                int key = 0;
                for (int i = 0; i < listTwo.size(); i++) {
                    if (listTwo.get(i).getCityName().contains(gridData.get(postion).getCityName())) {
                        key = listTwo.get(i).getCount();
                        break;
                    }
                }

                //当前省变色
                for (int i = 0; i < listOne.size(); i++) {
                    if (listOne.get(i).getCount() == key) {
                        cityOne = listOne.get(i).getCityName();
                        listOne.get(i).setChoose(true);
                    } else {
                        listOne.get(i).setChoose(false);
                    }
                }

                //地级市
                listTwoData.clear();
                // Collects the province's cities. The break is valid because counts only grow:
                // with key 2 the loop stops at the first city whose count is 3.
                for (int i = 0; i < listTwo.size(); i++) {
                    if (key == listTwo.get(i).getCount()) {
                        if (listTwo.get(i).getCityName().contains(gridData.get(postion).getCityName())) {
                            cityTwo = listTwo.get(i).getCityName();
                            listTwo.get(i).setChoose(true);
                        } else {
                            listTwo.get(i).setChoose(false);
                        }

                        listTwoData.add(listTwo.get(i));
                    } else if (listTwo.get(i).getCount() > key) {
                        break;
                    }
                }
                //区域
                listThreeData.clear();
                int key2 = 0;
                // Matching districts are contiguous, so the scan stops at the first miss after a
                // match. key2 holds the size from the previous pass, which equals the current size
                // on any miss. For fathers A, B, B, C and label B, key2 goes 0, 1, 2; the miss at
                // C finds 2 equal to size 2 and breaks, while the earlier miss at A has key2 0 and
                // goes on.
                for (int k = 0; k < listThree.size(); k++) {
                    if (listThree.get(k).getFatherName().contains(gridData.get(postion).getCityName())) {
                        listThreeData.add(listThree.get(k));
                    } else {
                        if (key2 != 0) {
                            if (key2 == listThreeData.size()) {
                                break;
                            }
                        }
                    }
                    key2 = listThreeData.size();
                }

                adapter.setData(listThreeData);

                state = 3;
                chooseOne.setText(cityOne);
                chooseTwo.setText(cityTwo);
                gridAdapter.setData(gridData);
                chooseThree.setText("请选择");
                setView(state);
            }
        });

        // Must run before getCityValue, which reads gridData while applying a preselection.
        setGridData();

        listView = (ListView) findViewById(R.id.id_my_list);
        adapter = new ProvinceCityAdapter(this);
        listView.setAdapter(adapter);
        chooseOne = (TextView) findViewById(R.id.id_tv_choose_one);
        chooseTwo = (TextView) findViewById(R.id.id_tv_choose_two);
        chooseThree = (TextView) findViewById(R.id.id_tv_choose_three);

        chooseOne.setOnClickListener(this);
        chooseTwo.setOnClickListener(this);
        chooseThree.setOnClickListener(this);

        // What position i refers to depends on state: a province, a city in listTwoData, or a
        // district in listThreeData.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (state == 1) {
                    //如果是省份
                    int size = listOne.size();
                    listTwoData.clear();
                    // Gathers the tapped province's cities by matching count, and stops once a
                    // larger count shows up.
                    for (int a = 0; a < listTwo.size(); a++) {
                        if (listOne.get(i).getCount() == listTwo.get(a).getCount()) {
                            listTwoData.add(listTwo.get(a));
                        } else {
                            if (listTwo.get(a).getCount()>listOne.get(i).getCount()){
                                break;
                            }
                        }
                    }

                    //省份变色
                    for (int j = 0; j < size; j++) {
                        if (i == j) {
                            listOne.get(j).setChoose(true);
                        } else {
                            listOne.get(j).setChoose(false);
                        }
                    }

                    //变色
                    for (int j = 0; j < gridData.size(); j++) {
                        // A grid entry lights up when the province name contains its label, so
                        // picking a matching province also marks the popular city.
                        if (listOne.get(i).getCityName().contains(gridData.get(j).getCityName())) {
                            gridData.get(j).setChoose(true);
                        } else {
                            gridData.get(j).setChoose(false);
                        }
                    }

                    //变色
                    for (int j = 0; j < gridData.size(); j++) {
                        if (listOne.get(i).getCityName().contains(gridData.get(j).getCityName())) {
                            gridData.get(j).setChoose(true);
                        } else {
                            gridData.get(j).setChoose(false);
                        }
                    }

                    gridAdapter.setData(gridData);
                    adapter.setData(listTwoData);

                    state = 2;
                    chooseOne.setText(listOne.get(i).getCityName());
                    chooseTwo.setText("请选择");
                    cityOne = listOne.get(i).getCityName();
                    setView(state);

                    // Hides the district tab until a city is picked; setView(3) makes it visible
                    // again.
                    chooseThree.setVisibility(View.GONE);

                } else if (state == 2) {
                    //如果是地级市

                    listThreeData.clear();
                    //区找到
                    int key = 0;
                    // Same stop-at-first-miss scan as the grid path, but here fatherName must
                    // equal the city name exactly instead of containing the label.
                    for (int r = 0; r < listThree.size(); r++) {
                        if (listTwoData.get(i).getCityName().equals(listThree.get(r).getFatherName())) {
                            listThreeData.add(listThree.get(r));
                        } else {
                            if (key != 0) {
                                if (key == listThreeData.size()) {
                                    break;
                                }
                            }
                        }
                        key = listThreeData.size();
                    }

                    //变色
                    if (listTwoData != null) {
                        for (int r = 0; r < listTwoData.size(); r++) {
                            if (i == r) {
                                listTwoData.get(r).setChoose(true);
                            } else {
                                listTwoData.get(r).setChoose(false);
                            }
                        }
                    }

                    adapter.setData(listThreeData);

                    state = 3;

                    chooseTwo.setText(listTwoData.get(i).getCityName());
                    cityTwo = listTwoData.get(i).getCityName();
                    chooseThree.setText("请选择");

                    setView(state);

                } else if (state == 3) {
                    //区域

                    for (int r = 0; r < listThreeData.size(); r++) {
                        if (i == r) {
                            listThreeData.get(r).setChoose(true);
                        } else {
                            listThreeData.get(r).setChoose(false);
                        }
                    }

                    cityThree = listThreeData.get(i).getCityName();

                    adapter.setData(listThreeData);

                    // Uses the same extra keys that getCityValue reads for preselection.
                    Intent intent = new Intent();
                    intent.putExtra("cityOne", cityOne);
                    intent.putExtra("cityTwo", cityTwo);
                    intent.putExtra("cityThree", cityThree);
                    setResult(Activity.RESULT_OK, intent);
                    finish();

                }

            }
        });

        getCityValue();
    }

    /**
     * Parses province.json into the three flat lists, then either restores a full path from the
     * intent extras or shows the province list. The expected shape is an array of provinces with
     * name and city; each city has a name and an area array of district name strings.
     */
    private void getCityValue() {

        try {
            InputStreamReader inputStreamReader = new InputStreamReader(getAssets().open("province.json"), "UTF-8");
            BufferedReader bufReader = new BufferedReader(inputStreamReader);
            String line = "";
            StringBuilder Result = new StringBuilder();
            // Lines are joined without separators, since JSON tokens do not depend on line breaks.
            while ((line = bufReader.readLine()) != null)
                Result.append(line);
            bufReader.close();
            inputStreamReader.close();

            JSONArray jsonArray = new JSONArray(Result.toString());

            listOne = new ArrayList<>();
            listTwo = new ArrayList<>();
            listThree = new ArrayList<>();
            listTwoData = new ArrayList<>();
            listThreeData = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ProvinceCityData orderType = new ProvinceCityData();
                // getString and getJSONArray throw when a key is absent, which sends the whole
                // parse to the catch; city names use optString, which yields an empty string
                // instead.
                orderType.setCityName(jsonObject.getString("name"));
                orderType.setCount(i);
                listOne.add(orderType);

                JSONArray jsonArray1 = jsonObject.getJSONArray("city");
                for (int y = 0; y < jsonArray1.length(); y++) {
                    JSONObject jsonObject1 = jsonArray1.getJSONObject(y);
                    ProvinceCityData orderType1 = new ProvinceCityData();
                    orderType1.setCityName(jsonObject1.optString("name"));
                    // A city stores its province's index as count, not its own position.
                    orderType1.setCount(i);
                    listTwo.add(orderType1);

                    JSONArray jsonArray2 = jsonObject1.getJSONArray("area");
                    for (int z = 0; z < jsonArray2.length(); z++) {
                        String value = jsonArray2.getString(z);
                        ProvinceCityData orderType2 = new ProvinceCityData();
                        orderType2.setCityName(value);
                        // Districts link to their city only by name, through fatherName.
                        orderType2.setFatherName(jsonObject1.optString("name"));
                        listThree.add(orderType2);
                    }
                }
            }

        } catch (Exception e) {
            // A failure is only printed; execution then continues with the intent handling below.
            e.printStackTrace();
        }

        if (getIntent() != null) {
            // Each extra is taken only when present and non-empty, so a missing or empty value
            // leaves its field as it was.
            if (getIntent().getStringExtra("cityOne") != null && !getIntent().getStringExtra("cityOne").equals("")) {
                cityOne = getIntent().getStringExtra("cityOne");
            }
            if (getIntent().getStringExtra("cityTwo") != null && !getIntent().getStringExtra("cityTwo").equals("")) {
                cityTwo = getIntent().getStringExtra("cityTwo");
            }
            if (getIntent().getStringExtra("cityThree") != null && !getIntent().getStringExtra("cityThree").equals("")) {
                cityThree = getIntent().getStringExtra("cityThree");
            }

            // A preselection needs all three names; with any of them absent or empty, the province
            // list is shown at state 1.
            if (cityOne != null && cityTwo != null && cityThree != null) {
                if (!cityOne.equals("") && !cityTwo.equals("") && !cityThree.equals("")) {
                    listTwoData.clear();

                    int key = -1;
                    //当前省变色
                    for (int i = 0; i < listOne.size(); i++) {
                        if (listOne.get(i).getCityName().contains(cityOne)) {
                            key = listOne.get(i).getCount();
                            listOne.get(i).setChoose(true);
                        } else {
                            listOne.get(i).setChoose(false);
                        }
                    }

                    //地级市
                    for (int i = 0; i < listTwo.size(); i++) {
                        if (key == listTwo.get(i).getCount()) {
                            listTwoData.add(listTwo.get(i));
                        } else {
                            if (listTwo.get(i).getCount() > key) {
                                break;
                            }
                        }
                    }

                    //区域
                    listThreeData.clear();
                    int key2 = 0;
                    //区域
                    for (int s = 0; s < listThree.size(); s++) {
                        if (cityTwo.equals(listThree.get(s).getFatherName())) {
                            listThreeData.add(listThree.get(s));
                        } else {
                            if (key2 != 0) {
                                if (key2 == listThreeData.size()) {
                                    break;
                                }
                            }
                        }
                        key2 = listThreeData.size();
                    }

                    //区域变色
                    for (int i = 0; i < listThreeData.size(); i++) {
                        // Marks only the first district with that name; the flags of the others
                        // are not touched.
                        if (listThreeData.get(i).getCityName().equals(cityThree)) {
                            listThreeData.get(i).setChoose(true);
                            break;
                        }
                    }

                    //地级市
                    //地级市变色
                    if (listTwoData != null) {
                        for (int j = 0; j < listTwoData.size(); j++) {
                            if (cityTwo.equals(listTwoData.get(j).getCityName())) {
                                listTwoData.get(j).setChoose(true);
                            } else {
                                listTwoData.get(j).setChoose(false);
                            }
                        }
                    }

                    for (int i = 0; i < gridData.size(); i++) {
                        // A grid entry lights up when the passed province name contains its label.
                        if (cityOne.contains(gridData.get(i).getCityName())) {
                            gridData.get(i).setChoose(true);
                        } else {
                            gridData.get(i).setChoose(false);
                        }
                    }

                    gridAdapter.setData(gridData);

                    // Jumps to districts only when a province was found and the city has
                    // districts; otherwise the province list is shown, keeping the flags set
                    // above.
                    if (key != -1 && listThreeData.size() != 0) {
                        chooseOne.setText(cityOne);
                        chooseTwo.setText(cityTwo);
                        chooseThree.setText(cityThree);
                        chooseOne.setTextColor(getResources().getColor(R.color.g333333));
                        chooseTwo.setTextColor(getResources().getColor(R.color.g333333));
                        chooseThree.setTextColor(getResources().getColor(R.color.g333333));
                        chooseOne.setVisibility(View.VISIBLE);
                        chooseTwo.setVisibility(View.VISIBLE);
                        chooseThree.setVisibility(View.VISIBLE);
                        gridView.setVisibility(View.GONE);
                        toolsOne.setVisibility(View.GONE);
                        state = 3;
                        adapter.setData(listThreeData);

                        // setView scrolls the list to the district just marked chosen, so a
                        // preselected district is brought into view.
                        setView(3);
                    } else {
                        adapter.setData(listOne);
                    }

                } else {
                    adapter.setData(listOne);
                }
            } else {
                adapter.setData(listOne);
            }
        } else {
            adapter.setData(listOne);
        }

    }

    /**
     * Builds the popular-city labels in display order and hands them to the grid adapter; the grid
     * click handler relies on their order matching the grid positions.
     */
    private void setGridData() {

        gridData = new ArrayList<>();
        ProvinceCityData provinceCityData = new ProvinceCityData();
        provinceCityData.setCityName("北京");
        gridData.add(provinceCityData);

        provinceCityData = new ProvinceCityData();
        provinceCityData.setCityName("上海");
        gridData.add(provinceCityData);

        provinceCityData = new ProvinceCityData();
        provinceCityData.setCityName("广州");
        gridData.add(provinceCityData);

        provinceCityData = new ProvinceCityData();
        provinceCityData.setCityName("深圳");
        gridData.add(provinceCityData);

        provinceCityData = new ProvinceCityData();
        provinceCityData.setCityName("苏州");
        gridData.add(provinceCityData);

        provinceCityData = new ProvinceCityData();
        provinceCityData.setCityName("天津");
        gridData.add(provinceCityData);

        provinceCityData = new ProvinceCityData();
        provinceCityData.setCityName("武汉");
        gridData.add(provinceCityData);

        provinceCityData = new ProvinceCityData();
        provinceCityData.setCityName("重庆");
        gridData.add(provinceCityData);

        gridAdapter.setData(gridData);
    }

    /**
     * Handles the tab row and the close button; each tab puts its level's list back in the adapter
     * without refiltering it.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.id_tv_choose_one:
                //选择省份
                state = 1;
                adapter.setData(listOne);
                setView(state);
                break;
            case R.id.id_tv_choose_two:
                // Tabs two and three respond only once their list has items, so before a province
                // or city is picked they do nothing.
                if (listTwoData.size() > 0) {
                    //选择地级市
                    state = 2;
                    adapter.setData(listTwoData);
                    setView(state);
                }
                break;
            case R.id.id_tv_choose_three:
                if (listThreeData.size() > 0) {
                    //选择区县
                    state = 3;
                    adapter.setData(listThreeData);
                    setView(state);
                }
                break;
            case R.id.close:
                // Closes without calling setResult, so the caller receives RESULT_CANCELED and no
                // extras.
                finish();
                break;
        }
    }

    /**
     * Scrolls to the first item flagged chosen in the list for the given level; when none is
     * flagged, the list does not move.
     */
    private void setListPosition(int state) {
        if (state == 1) {
            if (listOne.size() > 0) {
                for (int i = 0; i < listOne.size(); i++) {
                    if (listOne.get(i).isChoose()) {
                        listView.smoothScrollToPosition(i);
                        break;
                    }
                }
            }
        } else if (state == 2) {
            if (listTwoData.size() > 0) {
                for (int i = 0; i < listTwoData.size(); i++) {
                    if (listTwoData.get(i).isChoose()) {
                        listView.smoothScrollToPosition(i);
                        break;
                    }
                }
            }
        } else if (state == 3) {
            if (listThreeData.size() > 0) {
                for (int i = 0; i < listThreeData.size(); i++) {
                    if (listThreeData.get(i).isChoose()) {
                        listView.smoothScrollToPosition(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Applies the tab look for a level. Only that level's indicator shows, its tab gets the
     * highlight color and the others the plain one, and the grid and its header appear only at
     * level 1. It never touches the adapter, so callers set the data first and then call this.
     */
    private void setView(int state) {
        if (state == 1) {
            viewOne.setVisibility(View.VISIBLE);
            viewTwo.setVisibility(View.GONE);
            viewThree.setVisibility(View.GONE);
            chooseTwo.setTextColor(getResources().getColor(R.color.g333333));
            chooseOne.setTextColor(getResources().getColor(R.color.gf7aa42));
            chooseThree.setTextColor(getResources().getColor(R.color.g333333));

            gridView.setVisibility(View.VISIBLE);
            toolsOne.setVisibility(View.VISIBLE);
        } else if (state == 2) {
            // Levels 2 and 3 make their own tab visible, because a province tap hides tab three
            // and later steps must bring it back.
            chooseTwo.setVisibility(View.VISIBLE);
            viewOne.setVisibility(View.GONE);
            viewTwo.setVisibility(View.VISIBLE);
            viewThree.setVisibility(View.GONE);
            chooseTwo.setTextColor(getResources().getColor(R.color.gf7aa42));
            chooseOne.setTextColor(getResources().getColor(R.color.g333333));
            chooseThree.setTextColor(getResources().getColor(R.color.g333333));

            gridView.setVisibility(View.GONE);
            toolsOne.setVisibility(View.GONE);
        } else if (state == 3) {
            chooseThree.setVisibility(View.VISIBLE);
            viewOne.setVisibility(View.GONE);
            viewTwo.setVisibility(View.GONE);
            viewThree.setVisibility(View.VISIBLE);
            chooseTwo.setTextColor(getResources().getColor(R.color.g333333));
            chooseOne.setTextColor(getResources().getColor(R.color.g333333));
            chooseThree.setTextColor(getResources().getColor(R.color.gf7aa42));

            gridView.setVisibility(View.GONE);
            toolsOne.setVisibility(View.GONE);
        }

        // Scrolling comes last, after the adapter already holds this level's list.
        setListPosition(state);
    }

    @Override
    public void onJsonSuccess(Object result, int tag) {

    }

    @Override
    public void onJsonError(Object requestBody, int tag) {

    }
}
