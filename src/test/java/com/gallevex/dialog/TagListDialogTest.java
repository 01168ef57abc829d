/*
 * Shows the tag dialog with four themes, two of them preselected and a limit of three. It checks
 * that the add-theme tag is laid out after the themes, and that a fourth selection is refused. It
 * also checks the positions reported to the click listener and that tapping the add tag closes the
 * dialog.
 */
package com.gallevex.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.widget.flow.ThemeEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TagListDialogTest {

    @Test
    public void aFourthThemeIsRefusedAndTheNewThemeTagComesLast() {
        List<ThemeEntity> themes = new ArrayList<>();
        // The ids run 1 to 4, because size() + 1 is read before each add.
        for (String t : new String[]{"春", "夏", "秋", "冬"}) themes.add(new ThemeEntity(themes.size() + 1, t, ""));
        List<Integer> taps = new ArrayList<>();
        TagListDialog.newBuilder().onItemClickListener((v, pos) -> taps.add(pos)).toEnd(true)
                .viewFetcher(R.id.fl_tag_list, null).bindDatas(themes).selectedDatas(themes.subList(0, 2)).maxSelectedCount(3)
                .with(Robolectric.setupActivity(Activity.class)).layoutId(R.layout.dialog_tag_list).show();
        // Lets the dialog's posted layout work run so the flow layout has its children.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ViewGroup tags = ShadowDialog.getLatestDialog().findViewById(R.id.fl_tag_list);
        // Child 4 is the tag after the four themes, which is where the add-theme tag must land.
        assertEquals("+ 新建主题", ((TextView) tags.getChildAt(4)).getText().toString());

        // Selecting the third theme brings the selection to the limit of three. Selecting the
        // fourth must then be refused.
        tags.getChildAt(2).performClick();
        tags.getChildAt(3).performClick();
        assertTrue(tags.getChildAt(2).isSelected());
        assertFalse(tags.getChildAt(3).isSelected());
        tags.getChildAt(4).performClick();
        // The listener received 2 for the accepted theme, -2 for the refused one and -1 for the
        // add tag.
        assertEquals(List.of(2, -2, -1), taps);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
