/*
 * Sends A/B test editing requests to the server and reports each outcome through one
 * ResultCallback. The save, add, delete and get-test methods each build a JSON body from the
 * shared GlobalConfig.currentTest. The save body also uses GlobalConfig.originVersion, and the
 * delete body also uses the current version id from ABTestConfig. Each body is posted with
 * HttpClient.postPhp to a path under GlobalConfig.serverHost, and the reply is parsed with
 * AnalysisUtil.parseResult; status "true" leads to onSuccess and any other status to onFailure.
 * postGetAllTestContent instead posts a signed query for an "abtest" event to
 * GlobalConfig.abtestUrl and passes the raw reply text on. Each post method returns without any
 * callback when AnalysisUtil reports no network.
 */
package com.bratador.analysis;

import android.content.Context;
import android.text.TextUtils;

import com.bratador.analysis.abtest.ABTestConfig;
import com.bratador.analysis.abtest.AbTestVersion;
import com.bratador.analysis.abtest.VersionElement;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ABTestSender {
    /**
     * Used for the network check, for building the signed query and as the context that starts
     * LoginActivity.
     */
    public Context context; // 上下文

    /**
     * Receives the outcome of each post method; no callback fires when there is no network, or
     * when parsing the reply or the callback itself throws, because those exceptions are only
     * logged.
     */
    public ResultCallback callback;

    /**
     * AbTest相关发送类
     */
    public ABTestSender(Context context,ResultCallback callback) {
        this.context = context;
        this.callback=callback;
    }

    /**
     * 构造参数
     */
    private String buildSignedParams(PlaybackEvent playbackEvent) {
        // The attribute query string from AnalysisUtil is appended directly after the
        // EventPayloadBuilder query, with no separator added between them.
        return EventPayloadBuilder.buildQuery(context, playbackEvent) + AnalysisUtil.getAttributeQueryString();
    }


    /**
     * Writes version_url, version_id, version_name and a version_config array holding one object
     * per element of the version's element map, in HashMap iteration order. For the origin version
     * every property is written. For any other version a property is written only if its changed
     * flag is set and is otherwise sent as an empty string. Example: an element whose only changed
     * flag is color yields its color, with "" for text, font_size, width, x, y and the rest.
     */
    private JSONObject versionToJson(AbTestVersion abTestVersion, boolean isOriginVersion) throws JSONException {
        JSONObject versionJSONObject = new JSONObject();

        try {
            // An empty URL is written as "" explicitly; any other URL is copied as is.
            if (abTestVersion.getVersionUrl().isEmpty()) {
                versionJSONObject.put("version_url", "");
            } else {
                versionJSONObject.put("version_url", abTestVersion.getVersionUrl());
            }
            versionJSONObject.put("version_id", abTestVersion.getVersionId());
            versionJSONObject.put("version_name", abTestVersion.getVersionName());
            JSONArray elementsJSONArray = new JSONArray();
            VersionElement ele = null;
            HashMap<String, VersionElement> versionElementMap = abTestVersion.getElements();
            for (String key : versionElementMap.keySet()) {
                ele = versionElementMap.get(key);
                JSONObject eleJsonObject = new JSONObject();
                eleJsonObject.put("element_tag", ele.getElementTag());
                // The same rule repeats for each of the nine properties below: isOriginVersion
                // forces the real value, otherwise the per-property changed flag decides.
                if (isOriginVersion || ele.isTextChanged()) {
                    eleJsonObject.put("text", ele.getText());
                } else {
                    eleJsonObject.put("text", "");
                }
                if (isOriginVersion || ele.isColorChanged()) {
                    eleJsonObject.put("color", ele.getColor());
                } else {
                    eleJsonObject.put("color", "");
                }
                if (isOriginVersion || ele.isFontSizeChanged()) {
                    eleJsonObject.put("font_size", ele.getFontSize());
                } else {
                    eleJsonObject.put("font_size", "");
                }
                if (isOriginVersion || ele.isFontFamilyChanged()) {
                    eleJsonObject.put("font_family", ele.getFontFamily());
                } else {
                    eleJsonObject.put("font_family", "");
                }
                if (isOriginVersion || ele.isBackgroundColorChanged()) {
                    eleJsonObject.put("background_color", ele.getBackgroundColor());
                } else {
                    eleJsonObject.put("background_color", "");
                }
                if (isOriginVersion || ele.isWidthChanged()) {
                    eleJsonObject.put("width", ele.getWidth());
                } else {
                    eleJsonObject.put("width", "");
                }
                if (isOriginVersion || ele.isHeightChanged()) {
                    eleJsonObject.put("height", ele.getHeight());
                } else {
                    eleJsonObject.put("height", "");
                }
                if (isOriginVersion || ele.isXChanged()) {
                    eleJsonObject.put("x", ele.getX());
                } else {
                    eleJsonObject.put("x", "");
                }
                if (isOriginVersion || ele.isYChanged()) {
                    eleJsonObject.put("y", ele.getY());
                } else {
                    eleJsonObject.put("y", "");
                }

                elementsJSONArray.put(eleJsonObject);
            }
            versionJSONObject.put("version_config", elementsJSONArray);
        }catch (NullPointerException ex){
            Logger2.errorWithStack(ABTestSender.class,ex);
        }
        return versionJSONObject;
    }

    /**
     * AbTest_Save_Versions  保存版本信息
     */
    public void postSaveVersions() {
        Logger2.debug(ABTestSender.class, "Call postGetTestContent");
        // Without network the method returns silently, with neither onSuccess nor onFailure.
        if (AnalysisUtil.isNetworkAvailable(context)) {
            JSONObject jsonParam = null;
            try {
                // A JSON error while building the body is reported through onFailure and stops
                // before any request is made.
                jsonParam = this.prepareSaveVersionsJson();
            } catch (JSONException e) {
                Logger2.errorWithStack(ABTestSender.class, e);
                callback.onFailure("prepareABTestGetTestContentJSON exception");
                return;
            }

            // The body is sent as JSON text to op=save_versions, with GlobalConfig.encryptEnabled
            // passed through to the client.
            HttpResponse response = HttpClient.postPhp(GlobalConfig.serverHost +
                    "/app/abtest?op=save_versions", jsonParam.toString(),GlobalConfig.encryptEnabled);

            try {
                // A null or unsuccessful HTTP response becomes onFailure with a fixed message; a
                // successful one is parsed into status, msg and data.
                if (response != null && response.isSuccess()) {
                    ServerResult result = AnalysisUtil.parseResult(response.getMsg());
                    String status = result.getStatus();
                    String msg = result.getMsg();
                    String data = result.getData();
                    if ("true".equals(status)) {
                        callback.onSuccess(msg, data);
                    } else {
                        // Status "1001" also opens LoginActivity with the save-versions login
                        // type, and onFailure is still called afterwards.
                        if("1001".equals(status)){
                            LoginActivity.start(context, LoginActivity.LoginType.SaveABTestVersionsLogin);
                        }
                        callback.onFailure(msg);
                    }
                } else {
                    callback.onFailure("请求服务器失败!");
                }
            } catch (Exception e) {
                Logger2.errorWithStack(ABTestSender.class, e);
            }
        }
    }


    /**
     * AbTest_Add_Version 添加新版本号
     */
    public void postAddVersion() {
        Logger2.debug(ABTestSender.class, "Call postGetTestContent");
        // Same flow as postSaveVersions, but the body holds only app_id and test_id and goes to
        // op=add_version.
        if (AnalysisUtil.isNetworkAvailable(context)) {
            JSONObject jsonParam = null;
            try {
                jsonParam = this.prepareAddVersionJson();
            } catch (JSONException e) {
                Logger2.errorWithStack(ABTestSender.class, e);
                callback.onFailure("prepareABTestGetTestContentJSON exception");
                return;
            }

            HttpResponse response = HttpClient.postPhp(GlobalConfig.serverHost +
                    "/app/abtest?op=add_version", jsonParam.toString(),GlobalConfig.encryptEnabled);
            try {
                if (response != null && response.isSuccess()) {
                    ServerResult result = AnalysisUtil.parseResult(response.getMsg());
                    String status = result.getStatus();
                    String msg = result.getMsg();
                    String data = result.getData();
                    if ("true".equals(status)) {
                        callback.onSuccess(msg,data);
                    } else {
                        if("1001".equals(status)){
                            // Status "1001" opens login with the add-version type before
                            // onFailure.
                            LoginActivity.start(context, LoginActivity.LoginType.AddABTestVersionLogin);
                        }
                        callback.onFailure(msg);
                    }
                } else {
                    callback.onFailure("请求服务器失败!");
                }
            } catch (Exception e) {
                Logger2.errorWithStack(ABTestSender.class, e);
            }
        }
    }


    /**
     * AbTest_Delete_Version 删除版本
     */
    public void postDeleteVersion() {
        Logger2.debug(ABTestSender.class, "Call postGetTestContent");
        // Same flow as postSaveVersions, with a body that also carries the current version id and
        // is posted to op=delete_version.
        if (AnalysisUtil.isNetworkAvailable(context)) {
            JSONObject jsonParam = null;
            try {
                jsonParam = this.prepareDeleteVersionJson();
            } catch (JSONException e) {
                Logger2.errorWithStack(ABTestSender.class, e);
                callback.onFailure("prepareABTestGetTestContentJSON exception");
                return;
            }

            HttpResponse response = HttpClient.postPhp(GlobalConfig.serverHost +
                    "/app/abtest?op=delete_version", jsonParam.toString(),GlobalConfig.encryptEnabled);
            try {
                if (response != null && response.isSuccess()) {
                    ServerResult result = AnalysisUtil.parseResult(response.getMsg());
                    String status = result.getStatus();
                    String msg = result.getMsg();
                    String data = result.getData();
                    if ("true".equals(status)) {
                        callback.onSuccess(msg,data.toString());
                    } else {
                        if("1001".equals(status)){
                            // Status "1001" opens login with the delete-version type before
                            // onFailure.
                            LoginActivity.start(context, LoginActivity.LoginType.DeleteABTestVersionLogin);
                        }
                        callback.onFailure(msg);
                    }
                } else {
                    callback.onFailure("请求服务器失败!");
                }
            } catch (Exception e) {
                Logger2.errorWithStack(ABTestSender.class, e);
            }
        }
    }

    /**
     * 获取测试具体页面的内容
     */
    public void postGetTestContent() {
        Logger2.debug(ABTestSender.class, "Call postGetTestContent");
        // Same flow against /app/abtest_get_test, except that no status value opens the login
        // screen.
        if (AnalysisUtil.isNetworkAvailable(context)) {
            JSONObject jsonParam = null;
            try {
                jsonParam = this.prepareGetTestJson();
            } catch (JSONException e) {
                Logger2.errorWithStack(ABTestSender.class, e);
                callback.onFailure("prepareABTestGetTestContentJSON exception");
                return;
            }

            HttpResponse response = HttpClient.postPhp(GlobalConfig.serverHost +
                    "/app/abtest_get_test", jsonParam.toString(),GlobalConfig.encryptEnabled);

            try {
                if (response != null && response.isSuccess()) {
                    ServerResult result = AnalysisUtil.parseResult(response.getMsg());
                    String status = result.getStatus();
                    String msg = result.getMsg();
                    String data = result.getData();
                    if ("true".equals(status)) {
                        callback.onSuccess(msg,data.toString());
                    } else {
                        callback.onFailure(msg);
                    }
                } else {
                    callback.onFailure("请求服务器失败!");
                }
            } catch (Exception e) {
                Logger2.errorWithStack(ABTestSender.class, e);
            }
        }
    }


    /**
     * 获取C端全部abtest信息
     */
    public void postGetAllTestContent() {
        Logger2.debug(ABTestSender.class, "Call postABTestGetAllTestContentJSON");
        if (AnalysisUtil.isNetworkAvailable(context)) {
            // Only the event type is set on the event; its signed query string, not a JSON body,
            // is posted with HttpClient.post.
            PlaybackEvent playbackEvent=new PlaybackEvent();
            playbackEvent.setEventType("abtest");
            String content = buildSignedParams(playbackEvent);
            HttpResponse message = HttpClient.post(context, GlobalConfig.abtestUrl, content,GlobalConfig.encryptEnabled);

            // A null response produces no callback at all.
            if (message != null) {
                boolean isSuccess = message.isSuccess();
                Logger2.debug(ABTestSender.class, "Call postABTestGetAllTestContentJSON =  + message.isSuccess() = " + isSuccess);
                String getAllTestMsg = message.getMsg();
                Logger2.debug(ABTestSender.class, "Call postABTestGetAllTestContentJSON = message.getMsg() = " + getAllTestMsg);
                try {
                    if (message.isSuccess()) {
                        String getAllTestStr = message.getMsg();
                        // An empty body or the literal "[]" counts as failure; any other text is
                        // handed to onSuccess unparsed.
                        if (TextUtils.isEmpty(getAllTestStr)||getAllTestStr.equals("[]")) {
                            this.callback.onFailure( "数据返回为空!");
                        } else {
                            this.callback.onSuccess( "获取C端abtest信息成功",getAllTestStr);
                        }
                    } else {
                        this.callback.onFailure( "请求服务器失败!");
                    }
                } catch (Exception e) {
                    Logger2.errorWithStack(ABTestSender.class, e);
                }
            }
        }
    }

    /**
     * AbTest_Save_Versions 设置时使用
     */
    public JSONObject prepareSaveVersionsJson() throws JSONException {
        // Reads GlobalConfig.currentTest and GlobalConfig.originVersion directly, so both must
        // describe the test being edited before this is called.
        JSONObject jsonParam = new JSONObject();

        jsonParam.put("app_id", AppInfo.getAppKey());
        jsonParam.put("test_id", GlobalConfig.currentTest.getTestId());
        jsonParam.put("url", GlobalConfig.currentTest.getUrl());

        JSONArray versionsJSONArray = new JSONArray();

        List<AbTestVersion> versions = GlobalConfig.currentTest.getVersions();
        for (AbTestVersion abTestVersion : versions) {
            // Test versions pass false, so each carries only its changed properties.
            JSONObject versionJSONObject = versionToJson(abTestVersion, false);
            versionsJSONArray.put(versionJSONObject);
        }
        jsonParam.put("versions", versionsJSONArray);

        // The origin version passes true and is sent in full under origin_version, separately from
        // the versions array.
        JSONObject originVersionJsonObject = versionToJson(GlobalConfig.originVersion, true);
        jsonParam.put("origin_version", originVersionJsonObject);

        return jsonParam;
    }

    /**
     * AbTest_Add_Version 添加新版本号
     */
    public JSONObject prepareAddVersionJson() throws JSONException {
        JSONObject jsonParam = new JSONObject();

        jsonParam.put("app_id", AppInfo.getAppKey());
        jsonParam.put("test_id", GlobalConfig.currentTest.getTestId());

        return jsonParam;
    }


    /**
     * AbTest_Delete_Version 删除版本
     */
    public JSONObject prepareDeleteVersionJson() throws JSONException {
        JSONObject jsonParam = new JSONObject();

        jsonParam.put("app_id", AppInfo.getAppKey());
        jsonParam.put("test_id", GlobalConfig.currentTest.getTestId());
        // The version to delete is taken from ABTestConfig's current version id, not from
        // currentTest.
        jsonParam.put("version_id", ABTestConfig.getInstance().getCurrentVersionId());

        return jsonParam;
    }

    /**
     * AbTest_Get_Test 获取测试具体页面的内容
     */
    public JSONObject prepareGetTestJson() throws JSONException {
        JSONObject jsonParam = new JSONObject();

        // Produces the same app_id and test_id body as prepareAddVersionJson.
        jsonParam.put("app_id", AppInfo.getAppKey());
        jsonParam.put("test_id", GlobalConfig.currentTest.getTestId());

        return jsonParam;
    }


}
