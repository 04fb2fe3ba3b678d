/* The load report of one request: its events, result code and stage; log(report) sends it to the log. */
package com.bytedance.sdk.openadsdk.core.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LoadReport {
    private final List<String> events = new ArrayList<>();
    private int code;
    private int stage;

    public List<String> getEvents() {
        return events;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public static void log(LoadReport report) {
        Log.d("AdLoadReport", "code " + report.code + ", stage " + report.stage + ", events " + report.events);
    }
}
