// Stand-in for the Weibo SDK's WebpageObject (com.sina.weibo.sdk.api): a link card of a Weibo share.
package com.sina.weibo.sdk.api;

public class WebpageObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public byte[] thumbData;
    public String defaultText;
}
