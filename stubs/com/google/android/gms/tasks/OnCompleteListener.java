// Stands in for com.google.android.gms.tasks.OnCompleteListener from Google Play services
// (play-services-tasks, not served by Maven Central).
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
