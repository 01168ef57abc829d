/*
 * Room owner screen, started through createRoom with every room detail carried in the Intent
 * extras; initParams marks the screen as the anchor's after the base class has read its
 * parameters.
 */
package com.tencent.liteav.trtcvoiceroom.ui.room;

import android.app.Activity;
import android.content.Intent;

/**
 * The room's owner: opened after creating a room, or when the owner comes back to it (isReEnter).
 */
public class VoiceRoomAnchorActivity extends VoiceRoomBaseActivity {

    /**
     * Packs the category, title, room id, owner's id, name and avatar, cover, background, share
     * link, audio quality and the needRequest and isReEnter flags under the keys
     * VoiceRoomBaseActivity defines.
     */
    public static void createRoom(Activity context, String categoryName, String roomName, int roomId, String userId,
                                  String userName, String userAvatar, String coverUrl, String bgImg, String shareUrl,
                                  int audioQuality, boolean needRequest, boolean isReEnter) {
        Intent intent = new Intent(context, VoiceRoomAnchorActivity.class);
        intent.putExtra(CATEGORY, categoryName);
        intent.putExtra(ROOM_TITLE, roomName);
        intent.putExtra(ROOM_ID, roomId);
        intent.putExtra(USER_ID, userId);
        intent.putExtra(USER_NAME, userName);
        intent.putExtra(USER_AVATAR, userAvatar);
        intent.putExtra(ROOM_COVER, coverUrl);
        intent.putExtra(BG_IMG, bgImg);
        intent.putExtra(SHARE_URL, shareUrl);
        intent.putExtra(AUDIO_QUALITY, audioQuality);
        intent.putExtra(NEED_REQUEST, needRequest);
        intent.putExtra(RE_ENTER, isReEnter);
        context.startActivity(intent);
    }

    @Override
    public void initParams() {
        // super runs first, so setting mIsAnchor afterwards replaces any value the base class gave
        // it.
        super.initParams();
        mIsAnchor = true;
    }
}
