package com.gallevex.adapter.dataflow;

import static org.junit.Assert.assertEquals;

import backend.Store;

import com.gallevex.adapter.dataflow.holder.AbsDynamicViewHolder;
import com.gallevex.adapter.dataflow.holder.CardDynamicViewHolder;
import com.gallevex.adapter.dataflow.holder.ContentDynamicViewHolder;
import com.gallevex.adapter.dataflow.holder.MoodDynamicViewHolder;
import com.gallevex.adapter.dataflow.typefactory.DynamicFactory;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** DynamicAdapter over the server's feed. */
@RunWith(RobolectricTestRunner.class)
public class FeedAdapterTest {
    private final FeedTest feed = new FeedTest();

    @Test
    public void theAdapterGivesEachRowItsHolder() {
        Store.Family f = feed.family("13917000003");
        // A mood post, a text post and a card are added in this order, while the expected holder
        // order puts the card first.
        feed.post(f.id, "moodIcon", "mood_happy", "moodTitle", "开心");
        feed.post(f.id, "title", "今天包了饺子");
        feed.server.feed.addCard(feed.server.store, f.id, "http://img.example/e.png", "欢迎回家", "https://h5.example/e");
        DynamicAdapter adapter = new DynamicAdapter(new DynamicFactory());
        adapter.setDataList(feed.load(f.id));
        android.support.v7.widget.RecyclerView list = new android.support.v7.widget.RecyclerView(feed.app);
        list.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(feed.app));
        List<Class<?>> holders = new ArrayList<>();
        // Each row gets a fresh holder through the same create-then-bind calls a RecyclerView
        // would make, without laying out the list.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            AbsDynamicViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            holders.add(holder.getClass());
        }
        assertEquals(java.util.Arrays.asList(CardDynamicViewHolder.class, ContentDynamicViewHolder.class, MoodDynamicViewHolder.class), holders);
    }
}
