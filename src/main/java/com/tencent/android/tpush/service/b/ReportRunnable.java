/*
 * A Runnable that picks an action by reportType when run. Type 1 calls a.access$4100 with the
 * manager, the context and null, and type 2 calls a.access$4900 with them and -1. Any other value
 * only logs an unknown report type under the MessageManager tag.
 */
package com.tencent.android.tpush.service.b;

import android.content.Context;

class ReportRunnable implements Runnable {
    Context context;
    int reportType;
    final a manager;

    public ReportRunnable(a manager, Context context, int reportType) {
        this.manager = manager;
        this.context = context;
        this.reportType = reportType;
    }

    @Override
    public void run() {
        switch (this.reportType) {
            case 1:
                a.access$4100(this.manager, this.context, null);
                break;
            case 2:
                a.access$4900(this.manager, this.context, -1L);
                break;
            default:
                com.tencent.android.tpush.a.a.h("MessageManager", "unknown report type");
                break;
        }
    }
}
