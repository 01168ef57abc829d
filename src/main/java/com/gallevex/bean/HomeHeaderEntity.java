package com.gallevex.bean;

import java.util.List;

/**
 * The home header: feature tiles, banner cards and the old-photo repair count.
 */
public class HomeHeaderEntity {
    public List<ChannelEntity> tiles;
    public List<CardEntity> cards;
    /**
     * A plain int, so it reads 0 when never set.
     */
    public int oldPhotoMaxNum;

    public List<ChannelEntity> getTiles() {
        return tiles;
    }

    public List<CardEntity> getCards() {
        return cards;
    }

    public int getOldPhotoMaxNum() {
        return oldPhotoMaxNum;
    }
}
