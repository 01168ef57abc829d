package com.gallevex.adapter.dataflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import backend.BackendServer;
import backend.Store;

import com.alibaba.fastjson.JSONObject;
import com.gallevex.R;
import com.gallevex.adapter.dataflow.holder.CardDynamicViewHolder;
import com.gallevex.adapter.dataflow.holder.DynamicVisiableGenerator;
import com.gallevex.adapter.dataflow.visitable.CardDynamicVisitable;
import com.gallevex.adapter.dataflow.visitable.ContentDynamicVisitable;
import com.gallevex.adapter.dataflow.visitable.IDynamicVisitable;
import com.gallevex.adapter.dataflow.visitable.MoodDynamicVisitable;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.bean.infoflow.InfoFlowEntity;
import com.gallevex.gallery.api.GalleryApi;
import com.gallevex.http.IAppApi;
import com.gallevex.net.RetrofitManager;
import com.gallevex.net.consumer.JsonConsumer;
import com.gallevex.net.consumer.ThrowableConsumer;
import com.gallevex.testutil.Backend;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home feed as MainFragment joins it: the server's items, the generator's rows, a card's like and comment. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    final Application app = RuntimeEnvironment.getApplication();
    final BackendServer server = Backend.get();
    private InfoFlowEntity feed;

    Store.Family family(String phone) {
        UserConfigs.getInstance().clear();
        Backend.signIn(phone);
        Store.Family f = server.store.addFamily("家" + phone, UserConfigs.getInstance().getUid());
        UserConfigs c = UserConfigs.getInstance();
        // The uid and token that signIn leaves in UserConfigs are read back and saved again
        // together with the new family's id as homeId.
        UserConfigs.loadUserInfo(new JSONObject().fluentPut("uid", c.getUid()).fluentPut("token", c.getToken())
                .fluentPut("homeId", f.id).toJSONString());
        return f;
    }

    /**
     * Blocks for the first response of a Retrofit call and returns its body text. An IOException
     * from reading the body is rethrown unchecked, so callers need not declare it.
     */
    private static String call(Observable<ResponseBody> call) {
        try {
            return call.blockingFirst().string();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    List<IDynamicVisitable> load(String familyId) {
        // Reset to null so the wait below cannot be satisfied by a previous call's result.
        feed = null;
        // The request runs on the io scheduler and delivers on the main thread. feed is therefore
        // set from the main thread, and Backend.await waits until it is non-null.
        RetrofitManager.getRetrofit().create(IAppApi.class).getFlowInfo2(familyId, 0)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<InfoFlowEntity>(app) {
                    @Override
                    public void onSuccess(InfoFlowEntity data) throws Exception {
                        feed = data;
                    }
                }, new ThrowableConsumer(app));
        Backend.await(() -> feed != null);
        return DynamicVisiableGenerator.getVisiableList(feed.getLists());
    }

    void post(String familyId, String... fields) {
        Map<String, String> map = new HashMap<>();
        map.put("familyId", familyId);
        // fields holds name/value pairs: fields[0] is a name and fields[1] its value, and so on.
        // An odd count throws ArrayIndexOutOfBoundsException when the last name is read.
        for (int i = 0; i < fields.length; i += 2) map.put(fields[i], fields[i + 1]);
        // The upload counts as accepted when the response body contains "200".
        assertTrue(call(RetrofitManager.getRetrofit().create(GalleryApi.class).upload(map)).contains("200"));
    }

    @Test
    public void postsAndCardsBecomeTheirRowsCardsFirst() {
        Store.Family f = family("13917000001");
        post(f.id, "moodIcon", "mood_happy", "moodTitle", "开心");
        post(f.id, "title", "今天包了饺子");
        server.feed.addCard(server.store, f.id, "http://img.example/c.png", "欢迎回家", "https://h5.example/c");

        List<IDynamicVisitable> rows = load(f.id);

        assertEquals(3, rows.size());
        assertTrue(rows.get(0) instanceof CardDynamicVisitable);
        assertTrue(rows.get(1) instanceof ContentDynamicVisitable);
        assertTrue(rows.get(2) instanceof MoodDynamicVisitable);
        // After one page holding three items, the feed's start value is expected to be 3.
        assertEquals(3, feed.getStart());
    }

    @Test
    public void likeAndCommentFromACardReachTheServerAndTheCard() {
        Store.Family f = family("13917000002");
        server.feed.addCard(server.store, f.id, "http://img.example/d.png", "今天是奶奶生日", "https://h5.example/d");
        List<Map<String, Object>> clicks = new ArrayList<>();
        View row = LayoutInflater.from(app).inflate(R.layout.layout_item_dynamic_card, new FrameLayout(app), false);
        CardDynamicViewHolder holder = new CardDynamicViewHolder(row);
        // Binds the family's only row, a card, with a listener that keeps each click's data map in
        // order. clicks.get(0) is then the like payload and clicks.get(1) the comment payload.
        holder.bindItem((CardDynamicVisitable) load(f.id).get(0), (view, code, position, data) -> clicks.add((Map<String, Object>) data), 1, 0);
        LinearLayoutFinder buttons = new LinearLayoutFinder(row.findViewById(R.id.ll_btns));

        // The first button's map is sent unchanged to praise. The second button's map gets content
        // added before it goes to comment.
        buttons.click(0);
        IAppApi api = RetrofitManager.getRetrofit().create(IAppApi.class);
        assertTrue(call(api.praise(clicks.get(0))).contains("200"));
        buttons.click(1);
        Map<String, Object> comment = clicks.get(1);
        comment.put("content", "生日快乐");
        assertTrue(call(api.comment(comment)).contains("200"));
        // Reloading and rebinding is what shows the server's like and comment on the holder. The
        // no-op listener keeps this bind from adding to clicks.
        holder.bindItem((CardDynamicVisitable) load(f.id).get(0), (view, code, position, data) -> { }, 1, 0);

        // The payload captured before the like must hold isPraise false, while the server and the
        // reloaded card must each record one like.
        assertEquals(Boolean.FALSE, clicks.get(0).get("isPraise"));
        assertEquals(1, server.feed.cards.get(f.id).get(0).likes.size());
        assertEquals(1, feed.getLists().get(0).getLikesAndComments().getIsLike());
        assertTrue(holder.commentPraiseManager.getCurUserPraise());
        assertEquals(View.VISIBLE, holder.commentPraiseManager.praiseListViewLL.getVisibility());
        assertTrue(((TextView) holder.commentPraiseManager.commentList.getChildAt(0)).getText().toString().contains("生日快乐"));
    }

    /** The card's button row: each button is a wrapper around the view that takes the click. */
    static class LinearLayoutFinder {
        final android.view.ViewGroup row;

        LinearLayoutFinder(android.view.ViewGroup row) {
            this.row = row;
        }

        /**
         * Throws NullPointerException when i is past the last child, because getChildAt then
         * returns null.
         */
        void click(int i) {
            ((android.view.ViewGroup) row.getChildAt(i)).getChildAt(0).performClick();
        }
    }
}
