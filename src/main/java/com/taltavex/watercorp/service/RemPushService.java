package com.taltavex.watercorp.service;

import com.igexin.sdk.PushService;

/**
 * 个推推送服务, the service PushManager.initialize starts; the SDK's PushService does the work.
 */
public class RemPushService extends PushService {
}
