package com.gallevex.jiguang;

import cn.jpush.android.service.JCommonService;

/**
 * JCommonService 极光服务
 */
public class PushService extends JCommonService {
}
