/*
 * Listener screen, started through enterRoom; it puts no room title, user name, NEED_REQUEST or
 * RE_ENTER extra into the Intent and keeps the base class's anchor setting.
 */
package com.tencent.liteav.trtcvoiceroom.ui.room;

import android.app.Activity;
import android.content.Intent;

/**
 * A listener in someone's room; the room's title and seats come from the server.
 */
public class VoiceRoomAudienceActivity extends VoiceRoomBaseActivity {

    /**
     * Mind the argument order: shareUrl comes before userAvatar here, unlike in createRoom.
     */
    public static void enterRoom(Activity context, String categoryName, int roomId, String userId, String shareUrl,
                                 String userAvatar, String coverUrl, String bgImg, int audioQuality) {
        Intent intent = new Intent(context, VoiceRoomAudienceActivity.class);
        intent.putExtra(CATEGORY, categoryName);
        intent.putExtra(ROOM_ID, roomId);
        intent.putExtra(USER_ID, userId);
        intent.putExtra(SHARE_URL, shareUrl);
        intent.putExtra(USER_AVATAR, userAvatar);
        intent.putExtra(ROOM_COVER, coverUrl);
        intent.putExtra(BG_IMG, bgImg);
        intent.putExtra(AUDIO_QUALITY, audioQuality);
        context.startActivity(intent);
    }
}
