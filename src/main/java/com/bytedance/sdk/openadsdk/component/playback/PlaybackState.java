package com.bytedance.sdk.openadsdk.component.playback;

public final class PlaybackState {
   
    private long currentPosition;
   
    private long duration;
   
    private long startTime;
   
    private float totalTime;
   
    private boolean completed;

    public long getCurrentPosition() {
        return currentPosition;
    }

    public long getDuration() {
        return duration;
    }

    public void setCurrentPosition(long currentPosition) {
        this.currentPosition = currentPosition;
    }

    public float getTotalTime() {
        return totalTime;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setTotalTime(float totalTime) {
        this.totalTime = totalTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }
}
