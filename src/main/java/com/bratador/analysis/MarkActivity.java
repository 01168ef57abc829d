/*
 * Lets the user name a tracking mark for one clicked element, choose whether it counts on the
 * current page or on all pages and which of three element tags it uses, view a bar chart of that
 * mark's click counts, and save it. The selection (statMode plus elementType) picks a key made of
 * the mode digit and one of the bean's three tags. refreshView turns the key into a description, a
 * chart and a prefilled name, and it runs on every resume and every selection change. Chart data
 * comes from dataCache or the network. A login broadcast can re-run the chart load or the save.
 */
package com.bratador.analysis;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 埋点记录界面
 */

public class MarkActivity extends Activity {

    public MarkReceiver receiver;//接收登录广播

    /**
     * Shared request body: loadChart and saveMark write the current page id, name, element type
     * and mode into it before each request, so the chart query and the save always reflect the
     * selection at that moment.
     */
    public ClickMarkBean markBean;

    /* 图表 */
    public BarChart barChart;

    /* 事件名 */
    public EditText eventNameInput;

    public TextView currentPageButton;
    public TextView allPageButton;
    public TextView typeLabel1, typeLabel2, typeLabel3;
    public ImageView typeIcon1, typeIcon2, typeIcon3;
    public ImageView addSelectIcon;//选择框图标

    public TextView tagDescription;

    /**
     * 本地已有的埋点，键为统计范围加元素标签
     */
    public HashMap<String, ClickMarkBean> pageCache = new HashMap<>();
    /* 已拉取的图表数据，键同上 */
    public HashMap<String, String> dataCache = new HashMap<>();

    public String elementType = "1";//1：当前元素；2：当前位置；3：同类元素；
    public String statMode = "0";//0：当前页面；1：全部页面；
    /**
     * Sent as the bean's url: the current activity page in mode "0", the app package name in mode
     * "1".
     */
    public String pageId;
    /* 当前图表对应的键 */
    private String chartKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mark_view_layout);

        receiver = new MarkReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("login_mark_receiver");
        // On API 33 and up a runtime receiver must declare its export state; RECEIVER_NOT_EXPORTED
        // limits it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver,filter);
        }

        // Everything below reads tags from this bean, so the activity expects the launching intent
        // to carry it.
        markBean = (ClickMarkBean) getIntent().getSerializableExtra("click_mark_view_bean");

        barChart = findViewById(R.id.bar_chart);
        eventNameInput = findViewById(R.id.select_event_name);
        currentPageButton = findViewById(R.id.current_page_b);
        allPageButton = findViewById(R.id.all_page_b);

        // Switching scope changes both the page id sent to the server and the first character of
        // the cache key, then reloads via refreshView.
        currentPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pageId = AnalysisUtil.getCurrentActivityPage();
                statMode = "0";
                currentPageButton.setBackgroundResource(R.drawable.sdk_mark_page_select_bg);
                allPageButton.setBackgroundResource(R.drawable.sdk_mark_page_bg);
                currentPageButton.setTextColor(Color.parseColor("#ffffff"));
                allPageButton.setTextColor(Color.parseColor("#447ed9"));
                refreshView();
            }
        });
        allPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pageId = AnalysisUtil.getAppPackageName();
                statMode = "1";
                currentPageButton.setBackgroundResource(R.drawable.sdk_mark_page_bg);
                allPageButton.setBackgroundResource(R.drawable.sdk_mark_page_select_bg);
                currentPageButton.setTextColor(Color.parseColor("#447ed9"));
                allPageButton.setTextColor(Color.parseColor("#ffffff"));
                refreshView();
            }
        });

        typeIcon1 = findViewById(R.id.mark_iv1);
        typeIcon2 = findViewById(R.id.mark_iv2);
        typeIcon3 = findViewById(R.id.mark_iv3);
        typeLabel1 = findViewById(R.id.mark_tv1);
        typeLabel2 = findViewById(R.id.mark_tv2);
        typeLabel3 = findViewById(R.id.mark_tv3);
        tagDescription = findViewById(R.id.tag_type_description_tv);

        // The three type rows behave alike: highlight one icon and label, set elementType to "1",
        // "2" or "3", and refresh.
        findViewById(R.id.mark_ll1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeIcon1.setBackgroundResource(R.drawable.type_select);
                typeIcon2.setBackgroundResource(R.drawable.type_default);
                typeIcon3.setBackgroundResource(R.drawable.type_default);
                typeLabel1.setTextColor(Color.parseColor("#447ed9"));
                typeLabel2.setTextColor(Color.parseColor("#666666"));
                typeLabel3.setTextColor(Color.parseColor("#666666"));
                elementType = "1";
                refreshView();
            }
        });

        findViewById(R.id.mark_ll2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeIcon1.setBackgroundResource(R.drawable.type_default);
                typeIcon2.setBackgroundResource(R.drawable.type_select);
                typeIcon3.setBackgroundResource(R.drawable.type_default);
                typeLabel1.setTextColor(Color.parseColor("#666666"));
                typeLabel2.setTextColor(Color.parseColor("#447ed9"));
                typeLabel3.setTextColor(Color.parseColor("#666666"));
                elementType = "2";
                refreshView();
            }
        });

        findViewById(R.id.mark_ll3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeIcon1.setBackgroundResource(R.drawable.type_default);
                typeIcon2.setBackgroundResource(R.drawable.type_default);
                typeIcon3.setBackgroundResource(R.drawable.type_select);
                typeLabel1.setTextColor(Color.parseColor("#666666"));
                typeLabel2.setTextColor(Color.parseColor("#666666"));
                typeLabel3.setTextColor(Color.parseColor("#447ed9"));
                elementType = "3";
                refreshView();
            }
        });

        addSelectIcon = findViewById(R.id.add_select_iv);
        // If the stored string does not decode to a bitmap, the icon keeps whatever the layout
        // gives it.
        Bitmap bitmap = BitmapUtils.decodeBase64Bitmap(ConfigStore.getInstance().getString(ConfigStore.ConfigKey.CLICK_BITMAP_DATA));
        if (null != bitmap) {
            addSelectIcon.setImageBitmap(bitmap);
        }

        findViewById(R.id.select_event_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveMark();
            }
        });

        findViewById(R.id.select_event_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();//取消
            }
        });

        /**
         * 已加载缓存
         */
        HashMap<String, ClickMarkBean> hashMap = ElementCache.loadMarkData();

        // Copies from the loaded store only the six keys this element can produce (modes "0" and
        // "1" with each of the three tags), so pageCache lookups in refreshView never see other
        // elements' marks.
        if (hashMap.containsKey("1" + markBean.getTag())) {
            pageCache.put("1" + markBean.getTag(), hashMap.get("1" + markBean.getTag()));
        }
        if (hashMap.containsKey("1" + markBean.getSecondaryTag())) {
            pageCache.put("1" + markBean.getSecondaryTag(), hashMap.get("1" + markBean.getSecondaryTag()));
        }
        if (hashMap.containsKey("1" + markBean.getTertiaryTag())) {
            pageCache.put("1" + markBean.getTertiaryTag(), hashMap.get("1" + markBean.getTertiaryTag()));
        }
        if (hashMap.containsKey("0" + markBean.getTag())) {
            pageCache.put("0" + markBean.getTag(), hashMap.get("0" + markBean.getTag()));
        }
        if (hashMap.containsKey("0" + markBean.getSecondaryTag())) {
            pageCache.put("0" + markBean.getSecondaryTag(), hashMap.get("0" + markBean.getSecondaryTag()));
        }
        if (hashMap.containsKey("0" + markBean.getTertiaryTag())) {
            pageCache.put("0" + markBean.getTertiaryTag(), hashMap.get("0" + markBean.getTertiaryTag()));
        }

        // Defaults only; the first chart load happens in onResume, which always follows onCreate.
        pageId = AnalysisUtil.getCurrentActivityPage();
        statMode = "0";
        elementType = "1";
    }

    /**
     * Pairs with the registration in onCreate so the receiver does not outlive the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != receiver) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshView();
    }

    /**
     * 保存埋点信息到服务器
     */
    private void saveMark() {
        // Without a network nothing is sent and the screen stays open; on success the activity
        // closes, while a text result shows the returned event name as a toast and leaves the
        // screen open for another try.
        if (AnalysisUtil.isNetworkAvailable(MarkActivity.this)) {
            markBean.setUrl(pageId);
            markBean.setTagName(eventNameInput.getText().toString());
            markBean.setTagType(elementType);
            markBean.setCrossPage(statMode);
            SjkAgent.postMark(markBean, new ResultCallback() {

                @Override
                public void onTextResult(ReportPayload responseData) {
                    ToastUtil.getInstance().show(responseData.getEventName());
                }

                @Override
                public void onPairResult(ReportPayload responseData) {
                    ToastUtil.getInstance().show("保存成功!");
                    finish();//保存后退出界面
                }
            });
        } else {
            ToastUtil.getInstance().show("网络不可用，请检查网络并重试!");
        }
    }

    /**
     * 加载图表数据
     */
    private void loadChart(String type) {
        // Records the requested key as chartKey first, so a fetch reply for an older key is cached
        // but not drawn.
        Logger2.debug(MarkActivity.class, "key = " + type);
        chartKey = type;

        markBean.setUrl(pageId);
        markBean.setTagName(eventNameInput.getText().toString());
        markBean.setTagType(elementType);
        markBean.setCrossPage(statMode);

        // Cached data is a JSON array of objects whose "click" field is a numeric string; for
        // example [{"access_time":"10:00","click":"5"}] draws one bar of 5 labelled 10:00.
        if (dataCache.containsKey(type)) {//本地已有缓存
            String data = dataCache.get(type);
            try {
                JSONArray array = new JSONArray(data);
                int[] mCountInt = new int[array.length()];
                String[] mCountTime = new String[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    String time = obj.getString("access_time");
                    int count = Integer.parseInt(obj.getString("click"));
                    mCountInt[i] = count;
                    mCountTime[i] = time;
                }
                barChart.setData(mCountInt, mCountTime);
                barChart.startBarAnimation(true);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (AnalysisUtil.isNetworkAvailable(MarkActivity.this)) {

                // Clears the old bars before the request so the previous selection's chart is not
                // shown while waiting.
                barChart.setData(null, null);
                barChart.startBarAnimation(true);

                fetchData(type);
            } else {
                ToastUtil.getInstance().show("网络不可用，请检查网络并重试!");
            }
        }
    }

    /**
     * 获取图表数据
     */
    private void fetchData(final String key) {
        // The key is captured, so a reply that arrives after the selection changed is still cached
        // under its own key, and it is drawn only if its key is still the current chart key.
        SjkAgent.postMarkBarChart(markBean, new ResultCallback() {

            @Override
            public void onTextResult(ReportPayload responseData) {
                ToastUtil.getInstance().show(responseData.getEventName());
            }

            @Override
            public void onPairResult(ReportPayload data) {
                // Only used for logging; the chart is built from getEventData below.
                String result = String.valueOf(data);
                Logger2.debug(MarkActivity.class, "data = " + result);
                /**
                 * 添加到缓存
                 * 注意此处，取到真正的data里内容！！！！！
                 */
                dataCache.put(key, data.getEventData());
                // A reply whose key no longer matches the selection stops here after caching, so
                // switching back to that key later draws it without a new request.
                if (!TextUtils.equals(key, chartKey)) {
                    return;
                }

                int[] mCountInt;
                String[] mCountTime;
                try {
                    JSONArray array = new JSONArray(data.getEventData());
                    mCountInt = new int[array.length()];
                    mCountTime = new String[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        String time = obj.getString("access_time");
                        int count = Integer.parseInt(obj.getString("click"));
                        mCountInt[i] = count;
                        mCountTime[i] = time;
                    }
                } catch (JSONException e) {
                    // Invalid JSON draws an empty chart instead of leaving the cleared one from
                    // loadChart.
                    mCountInt = new int[]{};
                    mCountTime = new String[]{};
                }
                barChart.setData(mCountInt, mCountTime);
                barChart.startBarAnimation(true);
            }
        });
    }

    /**
     * 更新页面内容
     */
    private void refreshView() {
        // Starts from a blank black name so a key with no saved mark shows an empty input.
        eventNameInput.setText("");
        eventNameInput.setTextColor(Color.BLACK);
        // Key is the mode digit followed by the chosen tag; for example mode "1" with type "2" and
        // secondary tag "abc" gives "1abc", the same form used for pageCache and dataCache. It
        // stays null if either field holds another value.
        String key = null;
        if (statMode.equals("0")) {
            //当前页面
            if (elementType.equals("1")) {
                key = "0" + markBean.getTag();
            } else if (elementType.equals("2")) {
                key = "0" + markBean.getSecondaryTag();
            } else if (elementType.equals("3")) {
                key = "0" + markBean.getTertiaryTag();
            }
        } else if (statMode.equals("1")) {
            //全部页面
            if (elementType.equals("1")) {
                key = "1" + markBean.getTag();
            } else if (elementType.equals("2")) {
                key = "1" + markBean.getSecondaryTag();
            } else if (elementType.equals("3")) {
                key = "1" + markBean.getTertiaryTag();
            }
        }
        updateDescription();
        // The chart is loaded before the name is filled in, and the name step is skipped when the
        // key is empty.
        loadChart(key);

        /**
         * 使用本地缓存更新页面
         */

        if (TextUtils.isEmpty(key)) {
            return;
        }

        // A saved mark for this key fills the input with its name in blue, marking it as
        // previously saved rather than typed.
        if (pageCache.containsKey(key)) {
            ClickMarkBean bean = pageCache.get(key);
            if (null == bean) {
                return;
            }
            eventNameInput.setTextColor(Color.parseColor("#63a5ff"));
            eventNameInput.setText(bean.getTagName());
        }
    }

    /**
     * 更新描述文字
     */
    private void updateDescription() {
        // Type "1" text depends on the element's extra value: empty means any content counts,
        // otherwise only elements showing that content count.
        if (elementType.equals("1")) {
            if (markBean.getExtraValue().isEmpty()) {
                tagDescription.setText("统计当前元素，与元素内容无关。");
            } else {
                tagDescription.setText("统计当前内容为（" + markBean.getExtraValue() + "）的元素，内容不同将不统计。");
            }
        } else if (elementType.equals("2")) {
            tagDescription.setText("统计当前位置，例如广告位，出现的图片经常变化，此时统计出现在该广告位的所有图片的数据。");
        } else if (elementType.equals("3")) {
            tagDescription.setText("统计同类元素，例如资讯列表页面中出现多条资讯，此时统计出现在该列表中的所有资讯。");
        }
    }

    /**
     * 接收登录后发送来的广播
     */
    public class MarkReceiver extends BroadcastReceiver {

        /**
         * Lets an action that needed a login continue once the login screen reports back through
         * the "login_mark_receiver" broadcast.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            LoginActivity.LoginType type = (LoginActivity.LoginType) intent.getSerializableExtra("login_type");
            String result = String.valueOf(type);
            Logger2.debug(MarkActivity.class, "MarkReceiver  onReceive() = " + result);
            // A missing login_type extra makes type null, and such a broadcast is ignored.
            if (null == type) {
                return;
            }
            // BarChartLogin re-runs refreshView to load the chart; UploadLogin repeats saveMark
            // with the current selection; other types are ignored.
            switch (type) {
                /**
                 * 登录后，重新加载图表
                 */
                case BarChartLogin:
                    refreshView();

                    break;

                /**
                 * 登录后，保存埋点
                 */
                case UploadLogin:
                    saveMark();

                    break;
                default:
                    break;
            }
        }
    }

}
