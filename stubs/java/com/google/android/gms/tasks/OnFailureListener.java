// Stand-in for Play services tasks (com.google.android.gms.tasks): Play services can't run on this host.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
