/*
 * Builds its list view in code, fills it with the topics fetched from IDiscoveryApi through
 * Retrofit and returns the tapped topic with RESULT_OK before closing.
 */
package com.gallevex.component.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gallevex.adapter.PublishSelectTopicAdapter;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.http.IDiscoveryApi;
import com.gallevex.net.RetrofitManager;
import com.gallevex.net.consumer.JsonConsumer;
import com.gallevex.net.consumer.ThrowableConsumer;
import com.gallevex.widget.flow.TopicEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/** Lists the topics; the one tapped goes back to the caller as "topic_data". */
public class PublishSelectTopicActivity extends BaseActivity {
    public RecyclerView topicRv;
    public PublishSelectTopicAdapter adapter;

    /**
     * The caller's requestCode comes back with the result.
     */
    public static void startSelf(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, PublishSelectTopicActivity.class), requestCode);
    }

    @Override
    public Object layout() {
        // Returns a view rather than a layout id and creates topicRv here, so the field is ready
        // when initViews runs.
        topicRv = new RecyclerView(this);
        return topicRv;
    }

    @Override
    public void initViews(View root) {
        getTitleBarHelper().setTitle("选择话题");
        adapter = new PublishSelectTopicAdapter(this);
        topicRv.setLayoutManager(new LinearLayoutManager(this));
        topicRv.setAdapter(adapter);
        adapter.setOnItemClickListener((view, position) -> {
            // The whole entity goes into the Intent under topic_data; the position indexes the
            // adapter's current list.
            setResult(RESULT_OK, new Intent().putExtra("topic_data", adapter.getDataList().get(position)));
            finish();
        });
    }

    @Override
    public void loadData() {
        // The request runs on the io scheduler and its reply on the main thread; JsonConsumer
        // hands the parsed list to onSuccess and failures go to ThrowableConsumer, both given this
        // screen.
        RetrofitManager.getRetrofit().create(IDiscoveryApi.class).fetchTopicList(0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<TopicEntity>(this) {
                    @Override
                    public void onSuccess(List<TopicEntity> list) throws Exception {
                        adapter.setDataList(list);
                    }
                }, new ThrowableConsumer(this));
    }
}
