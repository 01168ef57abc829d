package com.bratador.analysis;

/**
 * Result of one HttpClient request: the HTTP status, the (unzipped) body, and whether the status was 200.
 */
public class HttpResponse {
    private int code;
    private String result;
    private boolean success;

    public void setCode(int code) { this.code = code; }

    /**
     * The HTTP status code from the connection, not a status field inside the body.
     */
    public int getStatus() { return code; }

    public void setResult(String result) { this.result = result; }

    /**
     * Returns the response body; MarkUploader parses it with AnalysisUtil.parseResult.
     */
    public String getMsg() { return result; }

    public void setSuccess(boolean success) { this.success = success; }

    public boolean isSuccess() { return success; }
}
