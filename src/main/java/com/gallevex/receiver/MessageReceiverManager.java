/*
 * Process-wide holder for the health page URL, which MessageReceiver reads when the mini-program
 * back broadcast arrives.
 */
package com.gallevex.receiver;

public class MessageReceiverManager {

    public static MessageReceiverManager INSTANCE =new MessageReceiverManager();

    public static MessageReceiverManager getInstance(){
        return INSTANCE;
    }
    public String healthUrl;

    public String getHealthUrl() {
        return healthUrl;
    }

    public void setHealthUrl(String healthUrl) {
        this.healthUrl = healthUrl;
    }


}
