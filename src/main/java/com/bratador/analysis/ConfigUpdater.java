/*
 * Pulls settings from the server and stores them locally. reportUtmInfo saves the decoded UTM
 * reply in ConfigStore. updateTagConfig posts the app key to /app/get_configs and stores the tags
 * data array. updateOnlineConfig fetches the config URL for the app key and writes blacklist,
 * auto-collect, A/B test, device and playback settings to ConfigStore, and FTP credentials to
 * GlobalConfig. Each value is parsed in its own try block, so a bad or missing key skips only that
 * value, and keys absent from a reply keep whatever was stored before.
 */
package com.bratador.analysis;

import android.content.Context;

import com.bratador.analysis.ConfigStore.ConfigKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches remote settings and stores them in ConfigStore and GlobalConfig.
 */
public class ConfigUpdater {
    /**
     * Used for the network checks and passed to HttpClient.
     */
    public Context context; // 上下文

    /**
     * 构造函数
     */
    public ConfigUpdater(Context context) {
        this.context = context;
    }


    /**
     * 收集UTM info信息，只收集一次
     */
    public void reportUtmInfo() {
        Logger2.debug(SjkAgent.class, "Call postUTMInfoJson");

        // Posts an empty body without first checking the network; the reply is URL-decoded and
        // stored under APP_UTM only when the response succeeds.
        HttpResponse response = HttpClient.postWithOptions(context, GlobalConfig.utmUrl, "", true, false, false);
        AnalysisUtil.logGetResult("utm接口", response);
        if (response != null && response.isSuccess()) {
            String utmResult = UrlCodec.decode(response.getMsg());
            ConfigStore.getInstance().putString(ConfigKey.APP_UTM, utmResult);
        }
    }

    /**
     * prepareConfigJson
     */
    public JSONObject prepareConfigJson() throws JSONException {
        JSONObject jsonParam = new JSONObject();

        // The body holds only the app key under "appKey".
        jsonParam.put("appKey", AppInfo.getAppKey());

        return jsonParam;

    }

    /**
     * 更新标记配置项
     */
    public void updateTagConfig() {

        Logger2.debug(ConfigUpdater.class, "Call updateOnlineConfig2B");
        if (AnalysisUtil.isNetworkAvailable(context)) {
            JSONObject jsonParam = null;
            try {
                jsonParam = this.prepareConfigJson();
            } catch (JSONException e) {
                String error_msg = e.toString();
                Logger2.logError(ConfigUpdater.class, "prepareConfigJSON error = " + error_msg);
            }
            // The reply is an envelope whose data string must itself be a JSON object containing a
            // "tags" object with its own status, msg and data.
            HttpResponse response = HttpClient.postPhp(GlobalConfig.serverHost + "/app/get_configs", jsonParam.toString(),GlobalConfig.encryptEnabled);
            if (response != null && response.isSuccess()) {
                ServerResult result = AnalysisUtil.parseResult(response.getMsg());
                String status = result.getStatus();
                String msg = result.getMsg();
                String data = result.getData();
                // Any status other than "true" leaves the stored tag data unchanged.
                if ("true".equals(status)) {
                    JSONObject result_obj_data;
                    try {
                        result_obj_data = new JSONObject(data);
                    } catch (JSONException e) {
                        String error_msg = e.toString();
                        Logger2.logError(ConfigUpdater.class, "JSON parse result_obj-data error = " + error_msg);
                        return;
                    }

                    // 标记位配置参数
                    try {
                        // getJSONObject and getString throw if tags, status or msg is missing,
                        // which skips storing and only logs the error.
                        JSONObject result_obj_data_tags = result_obj_data.getJSONObject("tags");
                        String tags_status = result_obj_data_tags.getString("status");
                        String tags_msg = result_obj_data_tags.getString("msg");
                        Logger2.debug(ConfigUpdater.class, "tags_status = " + tags_status + "   tags_msg = " + tags_msg);
                        // Tag data is stored only when tags.status is "true" and a data key
                        // exists; it is saved as the JSON array's text under CONFIG_MARK_DATA.
                        if ("true".equals(tags_status)) {
                            if (result_obj_data_tags.has("data")) {
                                JSONArray tags_obj_data = result_obj_data_tags.getJSONArray("data");
                                ConfigStore.getInstance().putString(ConfigKey.CONFIG_MARK_DATA, tags_obj_data.toString());
                            }
                        }
                    } catch (JSONException e) {
                        String error_msg = e.toString();
                        Logger2.logError(ConfigUpdater.class, "JSON parse tags error = " + error_msg);
                    }

                }
            }
        }
    }


    /**
     * 更新在线配置项
     */
    public void updateOnlineConfig() {
        Logger2.debug(ConfigUpdater.class, "Call updateOnlineConfig");
        if (AnalysisUtil.isNetworkAvailable(context)) {
            // The app key and the suffix "&tp=4" are appended to configUrl as is, with no
            // separator or encoding.
            HttpResponse response = HttpClient.postWithOptions(context, GlobalConfig.configUrl + AppInfo.getAppKey() + "&tp=4", "", true, false, false);
            AnalysisUtil.logGetResult("config接口", response);
            if (response != null && response.isSuccess()) {
                String result = response.getMsg();
                // Only the length of the reply is logged, not its content.
                Logger2.debug(ConfigUpdater.class, "config接口 received, length = " + (result == null ? 0 : result.length()));

                JSONObject json;
                try {
                    // A reply that is not a JSON object aborts every update below.
                    json = new JSONObject(response.getMsg());
                } catch (JSONException e) {
                    String error_msg = e.toString();
                    Logger2.logError(ConfigUpdater.class, "JSON parse result_obj-data error = " + error_msg);
                    return;
                }

                // 黑名单配置
                if (json.has("isInBlacklist")) {
                    try {
                        JSONObject is_in_black_list_json = json.getJSONObject("isInBlacklist");
                        // The blacklist flag is stored only when isInBlacklist is an object with a
                        // status; a non-boolean status is logged and skipped.
                        if (is_in_black_list_json.has("status")) {
                            ConfigStore.getInstance().putBoolean(ConfigKey.IS_IN_BLACK_LIST, is_in_black_list_json.getBoolean("status"));
                        }
                    } catch (JSONException ex) {
                        String err = ex.toString();
                        Logger2.logError(ConfigUpdater.class, "JSON parse isInBlackList error = " + err);
                    }

                }

                // 自动采集数据配置
                try {
                    // isAutoCollectData is a top-level boolean, unlike the other sections, which
                    // nest a status inside an object.
                    if (json.has("isAutoCollectData")) {
                        Boolean is_auto_collect_data = json.getBoolean("isAutoCollectData");
                        ConfigStore.getInstance().putBoolean(ConfigKey.IS_AUTO_COLLECT_DATA, is_auto_collect_data);
                    }
                } catch (JSONException ex) {
                    String err = ex.toString();
                    Logger2.logError(ConfigUpdater.class, "JSON parse isAutoCollectData error = " + err);
                }

                // abTestInfo
                if (json.has("abtestInfo")) {
                    try {
                        JSONObject abtest_object = json.getJSONObject("abtestInfo");
                        if (abtest_object.has("status")) {
                            // The abtestInfo status is stored as ABTEST_CONFIG_IS_START.
                            ConfigStore.getInstance().putBoolean(ConfigKey.ABTEST_CONFIG_IS_START,abtest_object.getBoolean("status"));
                        }
                    } catch (JSONException ex) {
                        String err = ex.toString();
                        Logger2.logError(ConfigUpdater.class, "JSON parse abtestInfo status error = " + err);
                    }
                }

                // deviceInfo
                if (json.has("deviceInfo")) {
                    try {
                        JSONObject device_object = json.getJSONObject("deviceInfo");
                        if (device_object.has("status")) {
                            // The deviceInfo status is stored as DEVICES_CONFIG_IS_START.
                            ConfigStore.getInstance().putBoolean(ConfigKey.DEVICES_CONFIG_IS_START, device_object.getBoolean("status"));
                        }
                    } catch (JSONException ex) {
                        String err = ex.toString();
                        Logger2.logError(ConfigUpdater.class, "JSON parse deviceInfo status error = " + err);
                    }
                }

                // playbackInfo
                if (json.has("playbackInfo")) {
                    // Starting from an empty object means that if playbackInfo is not an object,
                    // the lookups below find nothing and store nothing instead of throwing.
                    JSONObject config_object = new JSONObject();
                    try {
                        config_object = json.getJSONObject("playbackInfo");
                    } catch (JSONException ex) {
                        String err = ex.toString();
                        Logger2.logError(ConfigUpdater.class, "JSON parse playbackInfo error = " + err);
                    }

                    // Each playback field has its own try block, so one wrongly typed field skips
                    // only itself; hide_input, quality, duration_limit, status, core and ram each
                    // map to a PLAYBACK_VIDEO_CONFIG key.
                    try {
                        if (config_object.has("hide_input")) {
                            ConfigStore.getInstance().putBoolean(ConfigKey.PLAYBACK_VIDEO_CONFIG_IS_HIDE_INPUT, config_object.getBoolean("hide_input"));
                        }
                    } catch (JSONException ex) {
                        String err = ex.toString();
                        Logger2.logError(ConfigUpdater.class, "JSON parse hide_input error = " + err);
                    }

                    try {
                        if (config_object.has("quality")) {
                            ConfigStore.getInstance().putInt(ConfigKey.PLAYBACK_VIDEO_CONFIG_LEVEL, config_object.getInt("quality"));
                        }
                    } catch (JSONException ex) {
                        String err = ex.toString();
                        Logger2.logError(ConfigUpdater.class, "JSON parse quality error = " + err);
                    }

                    try {
                        if (config_object.has("duration_limit")) {
                            // org.json's getLong also accepts a numeric string here.
                            Long duration_time = config_object.getLong("duration_limit");
                            ConfigStore.getInstance().putLong(ConfigKey.PLAYBACK_VIDEO_CONFIG_DURATION_TIME,duration_time);
                        }
                    } catch (JSONException ex) {
                        String err = ex.toString();
                        Logger2.logError(ConfigUpdater.class, "JSON parse duration_limit error = " + err);
                    }

                    try {
                        if (config_object.has("status")) {
                            ConfigStore.getInstance().putBoolean(ConfigKey.PLAYBACK_VIDEO_CONFIG_STATUS, config_object.getBoolean("status"));
                        }
                    } catch (JSONException ex) {
                        String err = ex.toString();
                        Logger2.logError(ConfigUpdater.class, "JSON parse playback status error = " + err);
                    }

                    if (config_object.has("ftpInfo")) {
                        // Uses the same empty-object fallback as playbackInfo, so a malformed
                        // ftpInfo leaves both credentials unchanged.
                        JSONObject ftp_info_object = new JSONObject();
                        try {
                            ftp_info_object = config_object.getJSONObject("ftpInfo");
                        } catch (JSONException ex) {
                            String err = ex.toString();
                            Logger2.logError(ConfigUpdater.class, "JSON parse ftpInfo error = " + err);
                        }

                        try {
                            if (ftp_info_object.has("user_id")) {
                                // FTP credentials go to static GlobalConfig fields rather than
                                // ConfigStore, so they last only as long as the process.
                                GlobalConfig.ftpUser = ftp_info_object.getString("user_id");
                            }
                        } catch (JSONException ex) {
                            String err = ex.toString();
                            Logger2.logError(ConfigUpdater.class, "JSON parse ftp user_id error = " + err);
                        }

                        try {
                            if (ftp_info_object.has("passwd")) {
                                GlobalConfig.ftpPasswd = ftp_info_object.getString("passwd");
                            }
                        } catch (JSONException ex) {
                            String err = ex.toString();
                            Logger2.logError(ConfigUpdater.class, "JSON parse ftp passwd error = " + err);
                        }
                    }


                    try {
                        if (config_object.has("core")) {
                            ConfigStore.getInstance().putInt(ConfigKey.PLAYBACK_VIDEO_CONFIG_CORE,config_object.getInt("core"));
                        }
                    } catch (JSONException ex) {
                        String err = ex.toString();
                        Logger2.logError(ConfigUpdater.class, "JSON parse playback core error = " + err);
                    }

                    try {
                        if (config_object.has("ram")) {
                            ConfigStore.getInstance().putInt(ConfigKey.PLAYBACK_VIDEO_CONFIG_RAM,config_object.getInt("ram"));
                        }
                    } catch (JSONException ex) {
                        String err = ex.toString();
                        Logger2.logError(ConfigUpdater.class, "JSON parse playback ram error = " + err);
                    }

                }
                ConfigStore.getInstance().getBoolean(ConfigKey.ABTEST_CONFIG_IS_START);

            }
        }

        // Runs even when there is no network; it logs the FTP user and masks the password.
        String ftpUser = GlobalConfig.ftpUser;
        Logger2.debug(ConfigUpdater.class, "SjkConstants.FTP_USER = " + ftpUser + "      SjkConstants.FTP_PASSWD = ******");
    }

}
