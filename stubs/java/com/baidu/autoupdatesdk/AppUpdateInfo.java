/*
 * Stand-in for the Baidu auto-update SDK (com.baidu.autoupdatesdk): an available update (never
 * given here).
 */
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {
}
