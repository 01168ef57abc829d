/*
 * Exercises the family-book editor. A Geocoder shadow returns one fixed place, and a helper opens
 * the editor for category 2 with one picked album picture. The first test checks that publishing
 * with an empty title is refused with a toast. It then sets the title, confirms the date, picks
 * the place and tag, publishes, and finds the letter in its category list and in the server store.
 * The second test lets the autosave write a draft, reopens it from the draft list, and deletes it
 * through the confirm dialog.
 */
package com.gallevex.familybook.ui;

import static com.gallevex.familybook.ui.FamilyBookMainActivityTest.next;
import static com.gallevex.familybook.ui.FamilyBookMainActivityTest.signInWithFamily;
import static com.gallevex.familybook.ui.FamilyBookMainActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.gallevex.familybook.R;
import com.gallevex.familybook.entity.BookTypeInfo;
import com.gallevex.gallery.bean.NetPicEntity;
import com.gallevex.testutil.Backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FamilyBookEditActivityTest.Places.class)
public class FamilyBookEditActivityTest {

    /** The device's geocoder knows one place around any point. */
    @Implements(Geocoder.class)
    public static class Places {
        /**
         * Ignores the coordinates and max, and returns the same single address for any point. The
         * place list is therefore expected to hold exactly one row.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            Address a = new Address(Locale.CHINA);
            a.setFeatureName("人民公园");
            a.setAddressLine(0, "上海市黄浦区南京西路231号");
            return List.of(a);
        }
    }

    /** Opens the editor on a category the way the category picker does, and picks one family-album picture. */
    static FamilyBookEditActivity editorWithAPicture(String title) {
        // Starts the editor the same way the category picker does, with tag id 2. The started
        // intent is then taken with next() to build the real activity.
        FamilyBookEditActivity.startSelf(Robolectric.setupActivity(Activity.class), 2, "成长记录");
        FamilyBookEditActivity editor = Robolectric.buildActivity(FamilyBookEditActivity.class, next()).setup().get();
        // On creation, the editor starts a picker for a result. The picked picture is returned to
        // it as a "RESULT" parcelable list holding picture id 501.
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        NetPicEntity pic = new NetPicEntity();
        pic.setPic_id("501");
        pic.setImg_url("http://dev.app.apphost.example/files/501.jpg");
        ArrayList<NetPicEntity> picked = new ArrayList<>(List.of(pic));
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("RESULT", picked));
        editor.etTitle.setText(title);
        return editor;
    }

    static View dialogView(int id) {
        // Advancing the main looper lets a dialog that is shown through posted work appear before
        // the lookup. If no dialog has been shown, getLatestDialog() is null and the lookup fails.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void aLetterWithPictureDatePlaceAndTagIsPublishedIntoItsCategorysList() {
        signInWithFamily("13900000901");
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        // Gives the GPS provider a last known point, so the location picker has coordinates for
        // the Geocoder shadow to answer.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        FamilyBookEditActivity editor = editorWithAPicture("");

        editor.tvPublish.performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        // No book has status 1 yet, so the empty-title click published nothing.
        assertTrue(Backend.get().store.books.values().stream().noneMatch(b -> b.getIntValue("status") == 1));

        editor.etTitle.setText("第一次上学");
        editor.tvDate.performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Presses confirm on every dialog fragment, which here is the date picker. No date is
        // changed, so the field keeps today's date, as asserted below.
        for (Fragment f : editor.getSupportFragmentManager().getFragments())
            if (f instanceof DialogFragment) ((DialogFragment) f).getDialog().findViewById(com.gallevex.R.id.btn_confirm).performClick();
        editor.tvLocation.performClick();
        View places = dialogView(R.id.rv);
        Backend.await(() -> ((ViewGroup) places).getChildCount() == 1);
        assertEquals(List.of("人民公园", "上海市黄浦区南京西路231号"), texts(places));
        ((ViewGroup) places).getChildAt(0).performClick();
        editor.tvSecondTag.performClick();
        ViewGroup tags = (ViewGroup) dialogView(R.id.fl_tag_list);
        assertEquals(List.of("出生", "上学", "毕业"), texts(tags));
        tags.getChildAt(1).performClick();
        assertEquals("人民公园", editor.tvLocation.getText().toString());
        // Uses the same yyyy-MM-dd pattern the date field is expected to show.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, editor.tvDate.getText().toString());

        editor.tvPublish.performClick();
        // Publishing finishes the editor only after the server answers, and the next started
        // activity must then be the category's book list.
        Backend.await(editor::isFinishing);
        Intent list = next();
        assertEquals(BookListActivity.class.getName(), list.getComponent().getClassName());
        BookListActivity books = Robolectric.buildActivity(BookListActivity.class, list).setup().get();
        Backend.await(() -> texts(books.mRv).contains("第一次上学"));
        assertEquals(List.of("成长记录", "成长记录", "第一次上学", "用户13900000901", today, "1页", "#上学"), texts(books.mRv));
        // The published letter is the only book with status 1, and it carries the chosen place and
        // the picked picture as its cover.
        JSONObject letter = Backend.get().store.books.values().stream().filter(b -> b.getIntValue("status") == 1).findFirst().get();
        assertEquals("人民公园", letter.getString("occur_location"));
        assertEquals("501", letter.getString("cover_id"));
    }

    @Test
    public void theAutosavedDraftIsListedReopensInTheEditorAndIsDeletedAfterTheConfirm() {
        signInWithFamily("13900000902");
        FamilyBookEditActivity editor = editorWithAPicture("草稿一");
        // Waits for the autosave timer to write the draft once. Cancelling the timer next stops
        // further saves from racing with the rest of the test.
        Backend.await(() -> "保存成功".equals(editor.mTvSaveTips.getText().toString()));
        editor.timer.cancel();

        BookTypeInfo drafts = new BookTypeInfo();
        drafts.setTitle("草稿箱");
        DraftListActivity.startSelf(editor, drafts);
        DraftListActivity list = Robolectric.buildActivity(DraftListActivity.class, next()).setup().get();
        Backend.await(() -> texts(list.mRv).contains("草稿一"));
        list.mRv.getChildAt(1).performClick();
        // Opening the draft is asynchronous. peek leaves the intent queued so that next() can take
        // it afterwards.
        Backend.await(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return i != null && i.getComponent().getClassName().equals(FamilyBookEditActivity.class.getName());
        });
        FamilyBookEditActivity reopened = Robolectric.buildActivity(FamilyBookEditActivity.class, next()).setup().get();
        assertEquals("草稿一", reopened.etTitle.getText().toString());
        // The reopened draft restores the single picked picture.
        assertEquals(1, reopened.draftEditAdapter.getDataList().size());
        // The reopened editor has its own autosave timer, which is cancelled as well.
        reopened.timer.cancel();

        // The delete button is found by its "DELETE" tag in the title bar.
        reopened.getTitleBarHelper().getRootView().findViewWithTag("DELETE").performClick();
        View confirm = dialogView(R.id.tv_confirm);
        assertEquals("确认删除纪念册篇章？", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(0));
        // Showing the confirm dialog alone must not close the editor; only the confirm click does.
        assertFalse(reopened.isFinishing());
        confirm.performClick();
        Backend.await(reopened::isFinishing);
        // After the confirm, the draft id no longer has an entry in the server store.
        assertNull(Backend.get().store.books.get(reopened.draftId));
    }
}
