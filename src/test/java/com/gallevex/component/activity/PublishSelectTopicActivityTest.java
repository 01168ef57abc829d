/*
 * Checks the topic picker end to end. It starts the picker with request code 103 through startSelf
 * and confirms it was launched for a result. It waits for the server's "家的味道" row, taps it, and
 * checks that RESULT_OK comes back with a TopicEntity of id "2" under the "topic_data" extra.
 */
package com.gallevex.component.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.gallevex.testutil.Backend;
import com.gallevex.testutil.Views;
import com.gallevex.widget.flow.TopicEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PublishSelectTopicActivityTest {

    @Test
    public void theServersTopicsAreListedAndTheTappedOneIsReturned() {
        Backend.signIn("13917180061");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PublishSelectTopicActivity.startSelf(from, 103);
        // getNextStartedActivityForResult only returns starts made with startActivityForResult, so
        // this also proves startSelf asks for a result.
        Intent next = shadowOf(from).getNextStartedActivityForResult().intent;
        PublishSelectTopicActivity picker = Robolectric.buildActivity(PublishSelectTopicActivity.class, next).setup().get();
        // Topics arrive asynchronously from the backend, so the row lookup returns null until the
        // list is bound.
        Backend.await(() -> Views.row(picker, "家的味道") != null);
        Views.row(picker, "家的味道").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("2", ((TopicEntity) shadowOf(picker).getResultIntent().getSerializableExtra("topic_data")).getId());
    }
}
