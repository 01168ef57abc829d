package com.tencent.liteav.trtcvoiceroom.entity;

/**
 * Answer of creating a voice room.
 */
public class CreateVoiceRoomResponse {
    /**
     * The room id used to enter the room and for the mic and destroy calls.
     */
    public int id;
    public String title;
    public String coverImg;
    public String bgImg;
    public String shareUrl;
}
