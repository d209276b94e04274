package com.dassault_systemes.platform.restServices;

/**
 * 替身：PLM 服务器 REST 服务的基类。本项目的服务不调用它的任何成员。
 */
public class RestService {
}
