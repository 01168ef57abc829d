// Stand-in for the Weibo SDK's WeiboMultiMessage (com.sina.weibo.sdk.api): what one Weibo share carries.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public ImageObject imageObject;
    public WebpageObject mediaObject;
}
