package com.gallevex.component;

/**
 * @type 显示评论或者是聊天的输入框
 */
public interface InputBoxProxy {

    //显示输入框
    void show(int type, Object extraBundle);

    //隐藏输入框
    void hide();

    //编辑框是否处于显示状态
    boolean isShowing();

    //清空输入框
    void clearInputBox();
}
