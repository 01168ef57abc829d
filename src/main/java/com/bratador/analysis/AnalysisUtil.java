/*
 * Keeps the app's analytics state in the shared ConfigStore and provides the helpers that read and
 * change it: session ids and their timeout, the visit type, page tracking for activities and
 * fragments, user info and custom attributes, the report policy, the persistent device id and the
 * user agent. getCookieInfo draws on most of this state, so the session, visit and start-time
 * helpers all feed one positional string. initSession records the first-start date once and clears
 * page tracking. After that, updateActivityPage and setCurrentFragmentPage each move the current
 * page into REFER_PAGE before replacing it. Other helpers cover file reading and writing, MD5
 * hashing, query strings, server-result parsing and network checks.
 */
package com.bratador.analysis;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.bratador.analysis.ConfigStore.ConfigKey;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalysisUtil {
  static {
    new ReentrantReadWriteLock();
  }

  /**
   * Returns the stored activity class name that updateActivityPage writes, turning an unset or
   * empty value into "".
   */
  public static String getCurrentActivityPage() {
    String currActivityPage = ConfigStore.getInstance().getString(ConfigKey.CURRENT_ACTIVITY_PAGE);
    if (TextUtils.isEmpty(currActivityPage))
      return "";
    return currActivityPage;
  }

  /**
   * 日期按照yyyy-MM-dd格式化
   *
   * @param timestamp
   * @return
   */
  public static String formatDate(long timestamp) {
    // Formats in the device's default time zone with US digits, so 0 gives 1970-01-01 when the
    // zone is UTC. Any failure yields "".
    String dateVal = "";
    try {
      Date d = new Date(timestamp);
      SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
      dateVal = dateformat.format(d);
    } catch (Exception e) {

    }
    return dateVal;
  }

  /**
   * 根据设备ID和当前时间生成SessionId，并更新访问类型
   *
   * @param context
   * @return
   */
  public static String createSessionId(Context context) {
    // A new session starts with its visit count at zero.
    ConfigStore.getInstance().putInt(ConfigKey.SESSION_ID_VISIT_COUNT, 0);

    String visit_type = ConfigStore.getInstance().getString(ConfigKey.VISIT_TYPE);

    Logger2.debug(AnalysisUtil.class, "visitType = " + visit_type);
    // VISIT_TYPE moves from unset to "1" on the first session and from "1" to "0" on the next. A
    // "0" then stays, so only the first session is reported as a new visit.
    if (TextUtils.isEmpty(visit_type)) {
      ConfigStore.getInstance().putString(ConfigKey.VISIT_TYPE, "1");
    } else if (visit_type.equals("1")) {
      ConfigStore.getInstance().putString(ConfigKey.VISIT_TYPE, "0");
    }
    // The input joins the device id with the local time to the second, so two calls in the same
    // second on the same device give the same id.
    String input = DeviceInfo.getDeviceId(context) //
        + AnalysisUtil.currentTimeString();
    // Keeps the first 16 of the 32 hex digits of the MD5.
    String sessionId = AnalysisUtil.md5(input).substring(0, 16); // 本次会话Session_id
    ConfigStore.getInstance().putString(ConfigKey.SESSION_ID, sessionId); // 保存本次会话Session_id
    return sessionId;
  }

  /**
   * 读取文件内容，失败时返回null
   *
   * @param fileRef
   */
  public static String readFileSafely(File fileRef) {
    // Any IOException is logged and turns into null, which getPersistentId uses to fall back to
    // the internal copy.
    String toReturn = null;
    try {
      toReturn = readFileContent(fileRef);
    } catch (IOException e) {
      Logger2.errorWithStack(AnalysisUtil.class, e);
    }
    return toReturn;
  }

  /**
   * 读取文件中的ID，文件不存在时生成新ID并写入
   *
   * @param internalFile
   * @param packageName
   * @return
   */
  public static String loadOrCreateId(File internalFile, String packageName) {
    String toReturn = "";
    try {
      // A missing file gets a new 32-digit id. If the write then fails, the new id is still
      // returned but not kept, so the next call makes another one. A failed read returns "".
      if (!internalFile.exists()) {
        toReturn = AnalysisUtil.generateUuid();
        writeFile(internalFile, toReturn);
      } else {
        toReturn = AnalysisUtil.readFileContent(internalFile);
      }
    } catch (IOException e) {
      Logger2.errorWithStack(AnalysisUtil.class, e);
    }
    return toReturn;
  }

  /**
   * 计算MD5
   *
   * @param val
   * @return
   */
  public static String md5(String val) {
    try {
      MessageDigest md5 = MessageDigest.getInstance("MD5");
      // getBytes encodes with the platform default charset.
      md5.update(val.getBytes());
      byte[] m = md5.digest();
      StringBuilder sb = new StringBuilder();
      for (byte aM : m) {
        // Masking with 0xff turns the signed byte into 0..255. Values below 16 get a leading zero
        // so every byte gives two digits: 10 becomes "0a", and the whole digest becomes 32
        // lowercase hex digits.
        int i = aM & 0xff;
        if (i < 0x10)
          sb.append("0");
        sb.append(Integer.toHexString(i));
      }
      return sb.toString();
    } catch (Exception e) {
      Logger2.errorWithStack(AnalysisUtil.class, e);
    }
    // "" is returned when hashing throws.
    return "";
  }

  /**
   * 拼接请求参数
   *
   * @param map
   * @param encode
   * @return
   */
  public static StringBuilder buildQueryString(HashMap<String, String> map, boolean encode) {
    StringBuilder sb = new StringBuilder();

    // A null or empty map gives an empty builder.
    if (null == map || map.isEmpty()) {
      return sb;
    }

    // Every pair, the first one included, gets a leading "&", so {a=1} gives "&a=1", ready to
    // append after existing parameters. Order follows HashMap iteration, not insertion. Only
    // values are encoded, never keys.
    for (Map.Entry<String, String> entry : map.entrySet()) {
      sb.append("&");
      sb.append(entry.getKey());
      sb.append("=");
      String value = entry.getValue();
      if (encode) {
        value = UrlCodec.encode(value);
      }
      sb.append(value);
    }
    return sb;
  }

  /**
   * 保存UserInfo到ConfigStore中
   *
   * @param userBean
   */
  public static void saveUserInfo(UserBean userBean) {
    JSONObject jsonObject = new JSONObject();
    try {
      // The short keys ap to aw must match the ones getUserInfo reads. A null getter value makes
      // put remove the key, so that field comes back as null.
      jsonObject.put("ap", userBean.getUserId());
      jsonObject.put("aq", userBean.getUserRegisterChannel());
      jsonObject.put("ar", userBean.getUserSex());
      jsonObject.put("as", userBean.getUserAge());
      jsonObject.put("at", userBean.getUserType());
      jsonObject.put("au", userBean.getUserLevel());
      jsonObject.put("av", userBean.getUserProvince());
      jsonObject.put("aw", userBean.getUserCity());
    } catch (JSONException e) {
      e.printStackTrace();
    }

    // The whole JSON replaces the stored one even if some puts failed.
    ConfigStore.getInstance().putString(ConfigKey.USER_INFO_JSON, jsonObject.toString());
  }

  /**
   * 记录get请求结果日志
   *
   * @param name
   * @param response
   */
  public static void logGetResult(String name, HttpResponse response) {
    String msg;
    // A null response means no server reply. Otherwise isSuccess chooses between the failure
    // message with its status and the success message.
    if (null != response) {
      if (!response.isSuccess()) {
        msg = ("get " + name + " 信息失败！status = " + response.getStatus());
      } else {
        msg = ("get " + name + " 信息成功！");
      }
    } else {
      msg = ("get " + name + " 信息失败！服务器连接异常！");
    }
    Logger2.info(SjkAgent.class, msg);
  }

  /**
   * 添加自定义属性到ConfigStore中
   *
   * @param key
   * @param value
   */
  public static void putAttribute(String key, String value) {
    // Reads the stored map, adds or overwrites the key, then writes the whole map back as one JSON
    // object, so earlier attributes are kept.
    HashMap<String, String> map = getAttributeMap();
    // getAttributeMap returns null when nothing is stored yet.
    if (null == map) {
      map = new HashMap<>();
    }
    map.put(key, value);

    JSONObject jsonObject = new JSONObject();
    for (Map.Entry<String, String> entry : map.entrySet()) {
      try {
        jsonObject.put(entry.getKey(), entry.getValue());
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    Logger2.debug(AnalysisUtil.class, jsonObject.toString());
    ConfigStore.getInstance().putString(ConfigKey.ATTRIBUTE_INFO_MAP, jsonObject.toString());
  }

  /**
   * 批量添加自定义属性到ConfigStore中
   *
   * @param maps
   */
  public static void putAttributes(HashMap<String, String> maps) {
    HashMap<String, String> map = getAttributeMap();
    if (null == map) {
      map = new HashMap<>();
    }
    // Keys in maps replace stored keys with the same name; the other stored keys are kept.
    map.putAll(maps);

    JSONObject jsonObject = new JSONObject();
    for (Map.Entry<String, String> entry : map.entrySet()) {
      try {
        jsonObject.put(entry.getKey(), entry.getValue());
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    Logger2.debug(AnalysisUtil.class, jsonObject.toString());
    ConfigStore.getInstance().putString(ConfigKey.ATTRIBUTE_INFO_MAP, jsonObject.toString());
  }

  /**
   * 检测某权限是否被授权
   *
   * @param context
   * @param permission 系统权限
   * @return 检测结果
   */
  public static boolean hasPermission(Context context, String permission) {
    boolean gotPermission = false;
    if (context == null || permission.equals("") || permission.equals("")) {
      Logger2.logError(AnalysisUtil.class, "Incorrect parameters");
      return false;
    }
    PackageManager pm = context.getPackageManager();
    // Checks the grant for this app's own package through PackageManager.
    if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
      gotPermission = true;
    }
    return gotPermission;
  }

  public static long getCurrentActivityPageStartTime() {
    return ConfigStore.getInstance().getLong(ConfigKey.CURRENT_ACTIVITY_PAGE_START_TIME);
  }

  /**
   * 获取Activity名称
   *
   * @param context
   * @return 名称
   */
  public static String getActivityName(Context context) {
    if (context == null) {
      Logger2.logError(AnalysisUtil.class, "getActivityName context is null");
      return "";
    }

    String activityName = "";
    try {
      ComponentName componentName;
      // An Activity context gives its own component directly. Any other context falls back to the
      // top activity of the first running task, which needs GET_TASKS.
      if (context instanceof Activity) {
        componentName = ((Activity) context).getComponentName();
      } else {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (hasPermission(context, "android.permission.GET_TASKS")) {
          // An empty task list or a null top activity throws inside the try, so the result stays
          // "".
          List<RunningTaskInfo> runningTasks = am.getRunningTasks(1);
          RunningTaskInfo runningTaskInfo = runningTasks.get(0);
          componentName = runningTaskInfo.topActivity;
        } else {
          Logger2.logError(AnalysisUtil.class, "android.permission.GET_TASKS");
          return activityName;
        }
      }
      activityName = componentName.getClassName();
    } catch (Exception e) {
      Logger2.errorWithStack(AnalysisUtil.class, e);
    }
    return activityName;
  }

  /**
   * 读文件内容
   *
   * @param fileRef
   * @return content 文件内容
   * @throws IOException IO Exception
   */
  public static String readFileContent(File fileRef) throws IOException {
    // Reads the whole file into one buffer sized from its length, so the file must fit in an int.
    // The bytes are decoded with the platform default charset.
    RandomAccessFile file = new RandomAccessFile(fileRef, "r");
    byte[] b = new byte[(int) file.length()];
    file.readFully(b);
    file.close();
    return new String(b);
  }

  /**
   * MD5-16
   *
   * @param str
   * @return
   */
  public static String md5Short(String str) {
    try {
      // If md5 failed and returned "", substring throws and the catch gives "".
      return md5(str).substring(0, 16);
    } catch (Exception e) {
      Logger2.errorWithStack(AnalysisUtil.class, e);
    }
    return "";
  }

  /**
   * 记录当前会话保存时间
   * 
   * @param session_save_time 时间戳
   */
  public static void saveSessionTime(long session_save_time) {
    Logger2.debug(AnalysisUtil.class, "saveSessionTime = " + session_save_time);
    // This stored time is what needCreateNewSession measures the gap from.
    ConfigStore.getInstance().putLong(ConfigKey.SESSION_SAVE_TIME, session_save_time);
  }

  /**
   * 写文件
   *
   * @param file
   * @param text
   * @throws IOException IO Exception
   */
  public static void writeFile(File file, String text) throws IOException {
    // createNewFile does nothing if the file exists, and the stream then truncates and overwrites
    // it. A missing parent directory makes this throw IOException.
    file.createNewFile();
    FileOutputStream fileOutputStream = new FileOutputStream(file);
    fileOutputStream.write(text.getBytes());
    fileOutputStream.close();
  }


  /**
   * 获取post发送结果日志
   *
   * @param name
   * @param response
   */
  public static void logPostResult(String name, HttpResponse response) {
    String msg = "";
    // Has the same three outcomes as logGetResult, worded for posted events.
    if (null != response) {
      if (!response.isSuccess()) {
        msg = ("post " + name + " 事件失败！status = " + response.getStatus());
      } else {
        msg = ("post " + name + " 事件成功！");
      }
    } else {
      msg = ("post " + name + " 事件失败！服务器连接异常！");
    }
    Logger2.info(SjkAgent.class, msg);
  }

  /**
   * 解析服务端返回结果
   *
   * @param result
   * @return serverResult 解析结果
   */
  public static ServerResult parseResult(String result) {
    JSONObject result_obj;
    ServerResult serverResult = new ServerResult();
    // Empty or null input returns a ServerResult whose fields were never set.
    if (TextUtils.isEmpty(result)) {
      return serverResult;
    }

    // parse status + msg info
    try {
      // Malformed JSON falls back to an empty object, so each of the three reads below fails and
      // logs on its own.
      result_obj = new JSONObject(result);
    } catch (JSONException e) {
      result_obj = new JSONObject();
      Logger2.logError(ConfigUpdater.class, "JSON parse result_obj error = " + e.toString());
    }

    // Each field is read in its own try, so a missing "msg" still lets status and data be set.
    // getString also turns non-string values into text.
    try {
      serverResult.setStatus(result_obj.getString("status"));
    } catch (JSONException e) {
      Logger2.logError(ConfigUpdater.class, "JSON parse result_obj - status error = " + e.toString());
    }

    try {
      serverResult.setMsg(result_obj.getString("msg"));
    } catch (JSONException e) {
      Logger2.logError(ConfigUpdater.class, "JSON parse result_obj - data msg = " + e.toString());
    }

    try {
      serverResult.setData(result_obj.getString("data"));
    } catch (JSONException e) {
      Logger2.logError(ConfigUpdater.class, "JSON parse result_obj - data error = " + e.toString());
    }

    String result_status = serverResult.getStatus();
    String result_msg = serverResult.getMsg();
    String result_data = serverResult.getData();
    Logger2.debug(ConfigUpdater.class,
        "result_status = " + result_status + "   result_msg = " + result_msg + "   result_data = " + result_data);
    return serverResult;
  }

  /**
   * 拼接cookie信息
   *
   * @param context
   * @return
   */
  public static String getCookieInfo(Context context) {

    try {
      // Fields are joined with "|||" in a fixed order that is read by position. The longer runs
      // hold empty fields: nine pipes leave two empty fields before the session id, and six pipes
      // leave one before the visit type, giving eleven fields in all.
      StringBuilder sbCookie = new StringBuilder();
      // unique_id
      sbCookie.append(DeviceInfo.getDeviceInfo(context));
      sbCookie.append("|||");
      // is_user_first_visit
      sbCookie.append(getSystemStartTime());
      sbCookie.append("|||");
      // session_id_visit_count
      sbCookie.append(ConfigStore.getInstance().getInt(ConfigKey.SESSION_ID_VISIT_COUNT));
      sbCookie.append("|||");
      // current_timestamp
      sbCookie.append(System.currentTimeMillis());
      // The session id call refreshes the session save time and may start a new session, which
      // resets the visit count already appended above. The cookie therefore carries the count from
      // before the reset.
      sbCookie.append("|||||||||");
      // session_id
      sbCookie.append(AnalysisUtil.getSessionId(context));
      sbCookie.append("|||");
      // app_channel
      sbCookie.append(UrlCodec.encode(ConfigStore.getInstance().getString(ConfigKey.APP_CHANNEL)));
      sbCookie.append("||||||");
      // is_new_visit
      sbCookie.append(AnalysisUtil.getVisitType());
      sbCookie.append("|||");
      // app_utm
      sbCookie.append(UrlCodec.encode(AnalysisUtil.getAppUtm()));
      return sbCookie.toString();
    } catch (Exception e) {
      // Any failure while building gives "" rather than a partial string.
      Logger2.errorWithThrowable(AnalysisUtil.class, "getCookieInfo error", e);
      return "";
    }

  }

  /**
   * 获取自定义属性参数
   *
   * @return
   */
  public static StringBuilder getAttributeQueryString() {
    return buildQueryString(getAttributeMap(), true);
  }

  /**
   * 根据配置设置上报策略
   *
   * @param context
   * @return 当前上报策略
   */
  public static SjkAgent.ReportPolicy handleReportPolicy(Context context) {
    SjkAgent.ReportPolicy reportPolicy;
    // Only stored values 0, 1 and 2 change the policy. Any other value keeps the current
    // GlobalConfig.postPolicy.
    switch (getReportPolicy()) {
      case 0:
        reportPolicy = SjkAgent.ReportPolicy.POST_ONSTART;
        SjkAgent.setDefaultReportPolicy(context, reportPolicy);
        break;
      case 1:
        reportPolicy = SjkAgent.ReportPolicy.POST_NOW;
        SjkAgent.setDefaultReportPolicy(context, reportPolicy);
        break;
      case 2:
        reportPolicy = SjkAgent.ReportPolicy.POST_INTERVAL;
        SjkAgent.setDefaultReportPolicy(context, reportPolicy);
        break;
      default:
    }
    // Returns the global policy, not the local variable, so a stored value other than 0, 1 or 2
    // still returns whatever GlobalConfig holds.
    return GlobalConfig.postPolicy;
  }

  /**
   * 获取自定义属性列表
   *
   * @return
   */
  public static HashMap<String, String> getAttributeMap() {
    HashMap<String, String> attributeMap = new HashMap<>();

    String str = ConfigStore.getInstance().getString(ConfigKey.ATTRIBUTE_INFO_MAP);
    // No stored JSON gives null rather than an empty map; putAttribute and buildQueryString both
    // allow for that.
    if (TextUtils.isEmpty(str)) {
      return null;
    }
    // A parse error is only printed, so the map returned then holds whatever keys were read before
    // it, possibly none.
    try {
      JSONObject jsonObject = new JSONObject(str);
      JSONArray keys = jsonObject.names();
      if (keys != null) {
        for (int i = 0; i < keys.length(); ++i) {
          String key = keys.getString(i);
          // getString turns a non-string value, such as a number, into text.
          String value = jsonObject.getString(key);
          attributeMap.put(key, value);
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return attributeMap;
  }

  /**
   * 设置当前页面地址
   * 
   * @param page
   */
  public static void setCurrentFragmentPage(String page) {
    // The current fragment moves into REFER_PAGE before it is overwritten, so with current page A,
    // a call with B leaves refer A and current B. updateActivityPage writes the same REFER_PAGE
    // key, so whichever of the two runs last decides it.
    ConfigStore.getInstance().putString(ConfigKey.REFER_PAGE, getCurrentFragmentPage());
    ConfigStore.getInstance().putString(ConfigKey.CURRENT_FRAGMENT_PAGE, page);
    ConfigStore.getInstance().putLong(ConfigKey.CURRENT_FRAGMENT_PAGE_START_TIME, System.currentTimeMillis());
  }

  /**
   * 获取当前时间
   * 
   * @return 时间
   */
  public static String currentTimeString() {
    String date_show = "";
    try {
      Date d = new Date();
      // Local time to the second; createSessionId hashes it, so ids made within one second on one
      // device cannot differ.
      SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
      date_show = dateformat.format(d);
    } catch (Exception e) {
      Logger2.errorWithStack(DeviceInfo.class, e);
    }
    return date_show;
  }

  /**
   * 获取持久化设备ID，如果已存在则读取，不存在则计算并存贮
   * 
   * @param context
   * @return 持久化设备ID
   */
  public static synchronized String getPersistentId(Context context) {
    // The method is synchronized, so two threads cannot both find the files missing and each make
    // a different id. Dots are removed from the package name, so a.b.c becomes abc, and that name
    // is used for both copies.
    String packageName = context.getPackageName().replace(".", "");
    String sdCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    Logger2.debug(AnalysisUtil.class, "sdCardRoot= " + sdCardRoot);
    String filePath = sdCardRoot + File.separator;
    // Build.VERSION.SDK holds the API level as a string.
    int sdk = Integer.parseInt(Build.VERSION.SDK);

    // Below API 19, the external copy is a hidden file with a leading dot at the storage root.
    // From 19 on, it moves into the app's external files directory when one is available.
    File sdCardFile = new File(filePath, "." + packageName);
    File internalFile = new File(context.getFilesDir(), packageName);
    File externalDir = null;
    if (sdk >= 19) {
      externalDir = context.getExternalFilesDir(null);
      if (externalDir != null)
        sdCardFile = new File(externalDir.getAbsolutePath(), packageName);
    }
    // SDCARD是否挂载
    String state = Environment.getExternalStorageState();
    // The external copy is used only when storage is mounted and, from API 19, the app directory
    // exists. Otherwise only the internal copy under getFilesDir is read or created.
    if (state.equals(Environment.MEDIA_MOUNTED) && (sdk < 19 || externalDir != null)) {
      // 读sd中文件
      if (!sdCardFile.exists()) {
        // With no external copy, the internal id, new or old, is copied out. A failed copy is only
        // logged.
        String id = AnalysisUtil.loadOrCreateId(internalFile, packageName);

        try {
          writeFile(sdCardFile, id);
        } catch (Exception e) {
          Logger2.errorWithStack(AnalysisUtil.class, e);
        }
        return id;
      } else {
        // If the external read fails, the internal copy is used instead.
        String id = AnalysisUtil.readFileSafely(sdCardFile);
        if (id == null)
          return AnalysisUtil.loadOrCreateId(internalFile, packageName);

        try {
          // A readable external copy overwrites the internal one, so the external id wins when the
          // two differ.
          writeFile(internalFile, id);
        } catch (IOException e) {
          e.printStackTrace();
        }
        return id;
      }
    } else {
      String id = AnalysisUtil.loadOrCreateId(internalFile, packageName);
      return id;
    }
  }

  /**
   * 获取当前FragmentPage类名
   * 
   * @return 类名
   */
  public static String getCurrentFragmentPage() {
    String currFragmentPage = ConfigStore.getInstance().getString(ConfigKey.CURRENT_FRAGMENT_PAGE);
    if (TextUtils.isEmpty(currFragmentPage))
      return "";
    else
      return currFragmentPage;
  }

  /**
   * 获取本次session_id，会话超时或尚无session_id时生成新的SessionId
   * 
   * @param context
   * @return 本次session_id
   */
  public static String getSessionId(Context context) {
    try {
      // 会话超时则生成新的session_id
      if (AnalysisUtil.needCreateNewSession()) {
        String sessionId = AnalysisUtil.createSessionId(context);
        Logger2.debug(AnalysisUtil.class, "New SessionId is " + sessionId);
      }
    } catch (Exception e) {
      Logger2.errorWithStack(AnalysisUtil.class, e);
    }

    String sessionId = ConfigStore.getInstance().getString(ConfigKey.SESSION_ID); // session_id上次会话session_id
    // An empty stored id, as before the first session, also gets a new one.
    if (sessionId.equals("")) {
      sessionId = createSessionId(context);
    }

    Logger2.debug(AnalysisUtil.class, "session_id = " + sessionId);
    return sessionId;
  }

  /**
   * 获取当前Fragment页面启动时间
   * 
   * @return 时间戳
   */
  public static long getCurrentFragmentPageStartTime() {
    return ConfigStore.getInstance().getLong(ConfigKey.CURRENT_FRAGMENT_PAGE_START_TIME);
  }

  /**
   * 获取当前包的外部缓存目录
   * 
   * @param context
   * @return 路径
   */
  public static String getExternalCachePath(Context context) {
    String filePath = context.getExternalCacheDir().getAbsolutePath();
    Logger2.debug(AnalysisUtil.class, "filePath = " + filePath);
    return filePath;
  }

  /**
   * 获取SystemStartTime值
   * 
   * @return 值
   */
  public static String getSystemStartTime() {
    // Holds the first-start date, set once by initSession; getCookieInfo sends it as its second
    // field.
    return ConfigStore.getInstance().getString(ConfigKey.SYSTEM_START_TIME);
  }

  /**
   * 根据时间戳设置SystemStartTime，并重置页面信息
   * 
   * @param context
   */
  public static void initSession(final Context context) {
    try {
      // The boot date is overwritten on every call with today's date in yyyy-MM-dd.
      ConfigStore.getInstance().putString(ConfigKey.SYSTEM_BOOT_TIME, formatDate(System.currentTimeMillis()));

      String start_time = ConfigStore.getInstance().getString(ConfigKey.SYSTEM_START_TIME);
      Logger2.debug(AnalysisUtil.class, "setSystemStartTime start = " + start_time);
      // Only on the first start, when no start date is stored, does it store the date and user
      // agent, update UTM and post the activateapp event. Each step has its own try, so one
      // failure does not skip the rest.
      if (TextUtils.isEmpty(start_time)) {
        try {
          ConfigStore.getInstance().putString(ConfigKey.SYSTEM_START_TIME, //
              formatDate(System.currentTimeMillis()));
          ConfigStore.getInstance().putString(ConfigKey.APP_USER_AGENT, buildUserAgent(context));
          Logger2.debug(AnalysisUtil.class, "setSystemStartTime start = " + TextUtils.isEmpty(start_time));
        } catch (Exception e) {
          Logger2.errorWithStack(AnalysisUtil.class, e);
        }
        try {
          SjkAgent.updateUTMConfig();
        } catch (Exception e) {
          Logger2.errorWithStack(AnalysisUtil.class, e);
        }
        try {
          // 激活
          SjkAgent.postEventType(context, "activateapp");
        } catch (Exception e) {
          Logger2.errorWithStack(AnalysisUtil.class, e);
        }
      }
    } catch (Exception e) {
      Logger2.errorWithThrowable(AnalysisUtil.class, "setSystemStartTime err = ", e);
    }

    // Page tracking is cleared on every call, so the first page recorded afterwards gets an empty
    // referrer.
    saveAppPackageName(context);

    // 初始化FragmentPage
    ConfigStore.getInstance().putString(ConfigKey.REFER_PAGE, "");
    ConfigStore.getInstance().putString(ConfigKey.CURRENT_FRAGMENT_PAGE, "");
    ConfigStore.getInstance().putLong(ConfigKey.CURRENT_FRAGMENT_PAGE_START_TIME, 0L);
    // 初始化ActivityPage
    ConfigStore.getInstance().putString(ConfigKey.CURRENT_ACTIVITY_PAGE, "");
    ConfigStore.getInstance().putLong(ConfigKey.CURRENT_ACTIVITY_PAGE_START_TIME, 0L);
  }

  public static long getPageLoadingTime() {
    return ConfigStore.getInstance().getLong(ConfigKey.PAGE_LOADING_TIME);
  }

  /**
   * 网络是否可用
   *
   * @param context
   * @return true 是
   */
  public static boolean isNetworkAvailable(Context context) {
    if (context == null) {
      Logger2.logError(AnalysisUtil.class, "isNetworkAvailable  context is null");
      return false;
    }
    // Without INTERNET permission the answer is false, even when a network is up.
    if (hasPermission(context, "android.permission.INTERNET")) {
      ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      if (conn == null)
        return false;

      NetworkInfo networkInfo = conn.getActiveNetworkInfo();
      // Only the active network counts, and it must report isAvailable.
      if (networkInfo != null && networkInfo.isAvailable()) {
        return true;
      } else {
        Logger2.debug(AnalysisUtil.class, "Network is not available");
        return false;
      }
    } else {
      Logger2.logError(AnalysisUtil.class, "android.permission.INTERNET permission should be added into AndroidManifest.xml");
      return false;
    }
  }

  /**
   * 获取报告策略
   *
   * @return 策略
   */
  public static int getReportPolicy() {
    // handleReportPolicy maps this stored int: 0 to post on start, 1 to post now, 2 to post at
    // intervals.
    return ConfigStore.getInstance().getInt(ConfigKey.DEFAULT_REPORT_POLICY);
  }

  /**
   * 判断当前网络类型。
   * 
   * @param context
   * @return true - wifi
   */
  public static boolean isWifi(Context context) {
    String luaStr = "YOUR_APP_KEY";
    // When the app key equals the literal YOUR_APP_KEY, this returns true before any context or
    // network check.
    if (AppInfo.getAppKey().equals(luaStr)) {
      return true;
    }
    if (context == null) {
      Logger2.logError(AnalysisUtil.class, "isNetworkTypeWifi  context is null");
      return false;
    }
    if (hasPermission(context, "android.permission.INTERNET")) {
      ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      if (conn == null)
        return false;

      NetworkInfo networkInfo = conn.getActiveNetworkInfo();
      // True only when the active network is available and of wifi type; mobile or other network
      // types give false.
      if (networkInfo != null && networkInfo.isAvailable() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
        Logger2.debug(AnalysisUtil.class, "Active Network type is wifi");
        return true;
      } else {
        Logger2.debug(AnalysisUtil.class, "Active Network type is not wifi");
        return false;
      }
    } else {
      Logger2.logError(AnalysisUtil.class, "android.permission.INTERNET permission should be added into AndroidManifest.xml");
      return false;
    }
  }

  /**
   * 获取APP包名称
   * 
   * @return 包名称
   */
  public static String getAppPackageName() {
    String value = ConfigStore.getInstance().getString(ConfigKey.APP_PACKAGE_NAME);
    if (TextUtils.isEmpty(value)) {}
    return value;
  }

  /**
   * VOD播放启动开关
   * 
   * @param context
   * @return true 开启开关
   */
  public static boolean isPlaybackVideoEnabled(Context context) {
    boolean value = ConfigStore.getInstance().getBoolean(ConfigKey.PLAYBACK_VIDEO_CONFIG_STATUS);
    try {
      // The config RAM is in MB and is compared in bytes with about 200000 bytes of slack. For
      // example, 1024 gives 1073741824 - 200000 = 1073541824. The multiply is done in long. If the
      // device checks throw, only the status flag is used.
      int ram = ConfigStore.getInstance().getInt(ConfigKey.PLAYBACK_VIDEO_CONFIG_RAM);
      int core = ConfigStore.getInstance().getInt(ConfigKey.PLAYBACK_VIDEO_CONFIG_CORE);
      // With ram and core both 0, the hardware test passes on any device, since the memory
      // threshold becomes -200000.
      return value && DeviceInfo.getCpuCores() >= core
          && DeviceInfo.getTotalMemory(context) >= //
              ((long) ram * 1024 * 1024 - 200000);
    } catch (Exception e) {
      Logger2.errorWithThrowable(AnalysisUtil.class, "isStartPlaybackVideo error", e);
    }
    return value;
  }

  /**
   * 获取前方页面地址
   * 
   * @return 页面地址
   */
  public static String getReferPage() {
    String pageReference = ConfigStore.getInstance().getString(ConfigKey.REFER_PAGE);
    return pageReference;
  }

  /**
   * 设置当前页面
   * 
   * @param context
   */
  public static void updateActivityPage(Context context) {
    // Moves the current activity into REFER_PAGE, replaces it with the name from getActivityName
    // (which may be ""), and stamps its start time.
    ConfigStore.getInstance().putString(ConfigKey.REFER_PAGE, getCurrentActivityPage());
    ConfigStore.getInstance().putString(ConfigKey.CURRENT_ACTIVITY_PAGE, getActivityName(context));
    ConfigStore.getInstance().putLong(ConfigKey.CURRENT_ACTIVITY_PAGE_START_TIME, System.currentTimeMillis());
  }

  /**
   * Session持续时间
   * 
   * @return 持续的毫秒值
   */
  public static long getSessionContinueMillis() {
    // needCreateNewSession compares the gap between calls with this value.
    return ConfigStore.getInstance().getLong(ConfigKey.SESSION_CONTINUE_MILLIS);
  }

  /**
   * 保存APP包名称
   *
   * @param context
   */
  public static void saveAppPackageName(Context context) {
    ConfigStore.getInstance().putString(ConfigKey.APP_PACKAGE_NAME, context.getPackageName());
  }

  /**
   * 获取本次APP utm配置参数
   * 
   * @return utm配置参数
   */
  public static String getAppUtm() {
    return ConfigStore.getInstance().getString(ConfigKey.APP_UTM);
  }

  /***
   * 生成userAgent
   * 
   * @param context
   * @return userAgent
   */
  public static String buildUserAgent(Context context) {
    String userAgent_before = "";
    try {
      // From API 17 the WebView default user agent is used, with the http.agent system property as
      // the fallback if that call throws.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        try {
          userAgent_before = WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
          userAgent_before = System.getProperty("http.agent");
        }

      } else {
        userAgent_before = System.getProperty("http.agent");
      }

      StringBuilder sb = new StringBuilder();
      int length = userAgent_before.length();
      for (int i = 0; i < length; i++) {
        char c = userAgent_before.charAt(i);
        if (c > 0x1f && c < 0x7f) {
          sb.append(c);
        } else {
          sb.append(String.format("\\u%04x", (int) c));
        }
      }

      if (!userAgent_before.isEmpty()) {
        // Only the first parenthesized part is kept. With no parentheses, substring throws, the
        // catch logs it and the raw string stays.
        userAgent_before = sb.substring(sb.indexOf("("), sb.indexOf(")") + 1);
      }

    } catch (Exception e) {
      Logger2.errorWithThrowable(AnalysisUtil.class, "setUserAgent = ", e);
    }

    String userAgent_new = userAgent_before;
    if (!userAgent_new.isEmpty()) {
      // For example, "(Linux; Android 9; X Build/Y; wv)" loses its "; wv" marker and becomes
      // "(Linux; Android 9; X Build/Y)".
      if (userAgent_new.endsWith("; wv)")) {
        userAgent_new = userAgent_new.replace("; wv)", ")");
      }
      // The inline (?i) lets the U and zh-cn tokens match in any case. Each match, with its
      // separators, collapses to one semicolon.
      userAgent_new = userAgent_new.replaceAll("; (?i)U;", ";");
      userAgent_new = userAgent_new.replaceAll("; (?i)zh-cn;", ";");
    }

    return userAgent_new;
  }

  /**
   * 生成唯一id
   *
   * @return uuid
   */
  public static String generateUuid() {
    // Gives 32 lowercase hex digits; loadOrCreateId stores the result as the persistent id.
    return UUID.randomUUID().toString().replace("-", "");
  }

  /**
   * 获取UserAgent
   * 
   * @return UserAgent
   */
  public static String getUserAgent() {
    // Set by initSession on the first start only; later calls read that stored value.
    String userAgent = ConfigStore.getInstance().getString(ConfigKey.APP_USER_AGENT);
    Logger2.debug(AnalysisUtil.class, "getUserAgent = " + userAgent);

    return userAgent;
  }

  /**
   * 获取用户信息
   *
   * @return userBean
   */
  public static UserBean getUserInfo() {
    UserBean userInfo = new UserBean();
    String str = ConfigStore.getInstance().getString(ConfigKey.USER_INFO_JSON);

    // With nothing stored, the UserBean comes back unfilled.
    if (!TextUtils.isEmpty(str)) {
      try {
        JSONObject jsonObject = new JSONObject(str);

        // A missing key restores that field as null. The other fields are still read.
        userInfo.setUserId(jsonObject.optString("ap", null));
        userInfo.setUserRegisterChannel(jsonObject.optString("aq", null));
        userInfo.setUserSex(jsonObject.optString("ar", null));
        userInfo.setUserAge(jsonObject.optString("as", null));
        userInfo.setUserType(jsonObject.optString("at", null));
        userInfo.setUserLevel(jsonObject.optString("au", null));
        userInfo.setUserProvince(jsonObject.optString("av", null));
        userInfo.setUserCity(jsonObject.optString("aw", null));
      } catch (JSONException e) {
        e.printStackTrace();
      }

    }
    return userInfo;
  }

  /**
   * is_new_visit 访问类型
   * 
   * @return 访问类型，未设置时为1
   */
  public static String getVisitType() {
    String visit_type = ConfigStore.getInstance().getString(ConfigKey.VISIT_TYPE);
    Logger2.debug(AnalysisUtil.class, "getVisitType = " + visit_type);
    if (TextUtils.isEmpty(visit_type)) {
      visit_type = "1";
    }
    return visit_type;
  }

  /**
   * 判断距上次会话保存的间隔时间是否超过会话持续时间
   * 
   * @return true 超过，需要生成新的会话Id
   */
  public static boolean needCreateNewSession() {
    try {
      long currentTime = System.currentTimeMillis();
      long session_save_time = ConfigStore.getInstance().getLong(ConfigKey.SESSION_SAVE_TIME);
      Logger2.debug(AnalysisUtil.class, "needCreateNewSession  session_save_time = " + session_save_time);
      // With SESSION_CONTINUE_MILLIS at 1800000, a save 1800001 ms ago gives an l that exceeds it,
      // so a new session is needed; exactly 1800000 does not.
      long l = currentTime - session_save_time;
      Logger2.debug(AnalysisUtil.class, "needCreateNewSession l = " + l);

      // The save time is refreshed before the comparison on both outcomes, so the next gap is
      // measured from this call.
      saveSessionTime(System.currentTimeMillis());

      if (l > getSessionContinueMillis()) {
        return true;
      }

      return false;
    } catch (Exception e) {
      Logger2.errorWithThrowable(AnalysisUtil.class, "needCreateNewSession", e);
    }
    // Any failure counts as expired, so a new session is made.
    return true;
  }

  /**
   * 记录页面加载时间
   */
  public static void recordPageLoadingTime() {
    long startTime = ConfigStore.getInstance().getLong(ConfigKey.PAGE_LOADING_START_TIME);
    // Stores the ms elapsed since startPageLoading, which must run first or the gap is measured
    // from whatever start value is stored.
    ConfigStore.getInstance().putLong(ConfigKey.PAGE_LOADING_TIME, System.currentTimeMillis() - startTime);
  }

  /**
   * 记录页面开始加载时间
   */
  public static void startPageLoading() {
    ConfigStore.getInstance().putLong(ConfigKey.PAGE_LOADING_START_TIME, System.currentTimeMillis());
  }
}
