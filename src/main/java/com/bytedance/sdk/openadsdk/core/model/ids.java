/* The load report of one request: its events, result code and stage; us(report) sends it to the log. */
package com.bytedance.sdk.openadsdk.core.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ids {
    private final List<String> events = new ArrayList<>();
    private int code;
    private int stage;

    public List<String> xnz() {
        return events;
    }

    public void us(int code) {
        this.code = code;
    }

    public void ids(int stage) {
        this.stage = stage;
    }

    public static void us(ids report) {
        Log.d("AdLoadReport", "code " + report.code + ", stage " + report.stage + ", events " + report.events);
    }
}
