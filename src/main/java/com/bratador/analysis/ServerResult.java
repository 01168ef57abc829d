/*
 * Holds the status, msg and data strings parsed from a server reply; ABTestSender and
 * ConfigUpdater treat the status "true" as success.
 */
package com.bratador.analysis;

public class ServerResult {
    public String status;
    public String msg;
    public String data;

    public ServerResult(){

    }


    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
