/*
 * Stand-in for the Baidu auto-update SDK (com.baidu.autoupdatesdk): an update already downloaded
 * (never given here).
 */
package com.baidu.autoupdatesdk;

public class AppUpdateInfoForInstall {
}
