/*
 * Empty Google API client connection and failure callbacks, so connecting, suspension and failure
 * are all ignored.
 */
package com.ralrovan.dummy.sdk;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleCallback implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{
    public void onConnected(Bundle connectionHint) { }
    public void onConnectionSuspended(int result) { }
    public void onConnectionFailed(ConnectionResult result) { }
}
