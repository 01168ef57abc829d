/*
 * Holds process-wide mutable settings in public static fields: server URLs, feature switches, the
 * A/B test being edited and its origin version, FTP credentials filled in by ConfigUpdater, and
 * reporting timings and policy.
 */
package com.bratador.analysis;

import com.bratador.analysis.SjkAgent.LogLevel;
import com.bratador.analysis.SjkAgent.ReportPolicy;
import com.bratador.analysis.abtest.AbTest;
import com.bratador.analysis.abtest.AbTestGroupList;
import com.bratador.analysis.abtest.AbTestVersion;

import java.util.HashMap;

public class GlobalConfig {
    /**
     * The URL fields have no default and stay null until assigned; ABTestSender, ConfigUpdater and
     * StartAppReporter concatenate them into request URLs.
     */
    public static String serverHost;
    public static boolean enabled;
    public static String abtestUrl;
    public static String utmUrl;
    public static String configUrl;
    public static String startAppUrl;


    public static LogLevel logLevel = LogLevel.Info;

    /**
     * These start as empty objects rather than null; ABTestSender reads currentTest and
     * originVersion when it builds requests.
     */
    public static AbTestGroupList abTestGroups = new AbTestGroupList();
    public static AbTest currentTest = new AbTest();
    public static AbTestVersion originVersion = new AbTestVersion();


    public static  String ftpHost = "";
    public static String ftpUser = "";
    public static  String ftpPasswd = "";
    public static boolean isToBMode = false;
    public static int floatType = 1;
    public static boolean markSwitchOn = false;
    public static boolean isStartVideoPlaybackService = false;
    public static boolean encryptEnabled = true;
    public static boolean autoCollectEnabled = true;
    public static int activityCount = 0;
    /**
     * Both timings are 300000 ms; uploadIntervalMs is written as 300 seconds times 1000 and
     * sessionTimeoutMs as 5 minutes times 60 times 1000.
     */
    public static int uploadIntervalMs = 300 * 1000/*五分钟*/;
    public static int sessionTimeoutMs = 5 * 60 * 1000/*五分钟*/;
    public static ReportPolicy postPolicy = ReportPolicy.POST_NOW;


    public static boolean playbackEnabled = false;//回放视频是否允许


    public static HashMap<String, PageRecord> cacheMap = new HashMap<String, PageRecord>();


}
