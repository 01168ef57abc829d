/*
 * Holds one voting option's text, identifier and vote count as public fields.
 */
package com.gallevex.bean;

public class VoteEntity { //选项投票结果

    public  int voteNum; //该选项获取的票数
    public  String item;
    public  String id;

}
