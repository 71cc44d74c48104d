package com.lanteria.xylogisticsshop.Jpush;

import cn.jpush.android.service.JCommonService;

/**
 * 自定义ACTION的Service
 */
public class PushService extends JCommonService {
}
