/*
 * Wraps a GoogleApiClient configured with the location services API for one Activity, connecting
 * it and reading the last known location once connected. The owning activity drives it through
 * start, pause, resume, stop and destroy, and can register this object for periodic high-accuracy
 * updates with startLocationUpdates once the client is connected. The flags requestingLocUpd and
 * resolvingError, together with lastLocation, are shared by the callbacks and can be carried
 * across activity recreation through a Bundle. A failed connection either launches the resolution
 * flow under REQUEST_RESOLVE_ERROR, whose result returns through onActivityResult, or shows a Play
 * Services error dialog in a fragment. While resolvingError is true, start does not reconnect.
 */
package com.fenreno.ui.main;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class GoogleClient implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener  {
    /**
     * Milliseconds, so updates are requested about every 10 s.
     */
    private static final int LOC_REQUEST_INTERVAL = 10000;
    /**
     * 10000 / 2 = 5000 ms, the shortest gap at which updates are accepted.
     */
    private static final int LOC_REQUEST_FASTEST_INTERVAL = LOC_REQUEST_INTERVAL/2;
    private static final String LOCATION_KEY = "xiehouit_location";
    private static final String REQUESTING_LOCATION_UPDATES_KEY = "xiehouit_reqLocUpdt";
    private static final String RESOLVING_ERROR_KEY = "xiehouit_googleApiResolvingError";
    /**
     * Shared by startResolutionForResult and the error dialog, so results from both come back
     * under one request code.
     */
    public static final int REQUEST_RESOLVE_ERROR = 1001;
    private static final String DIALOG_ERROR = "dialog_error";

    private Activity context = null;
    public GoogleApiClient googleApi = null;
    public Location lastLocation = null;
    private LocationRequest locationRequest = null;
    private boolean requestingLocUpd = false, resolvingError = false;

    public GoogleClient(Activity cont) {
        context = cont;
        googleApi = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    public void start() {
        // Skips connecting while a resolution is pending so repeated calls cannot trigger
        // overlapping resolution flows.
        if(!googleApi.isConnected() && !resolvingError && !googleApi.isConnecting()) {
            googleApi.connect();
        }
    }

    /**
     * Only removes location updates; the client stays connected until destroy.
     */
    public void pause() {
        stopLocationUpdates();
    }

    public void resume() {
        start();
    }

    public void stop() {
        pause();
    }

    public void destroy() {
        googleApi.disconnect();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // A successful connection ends any pending resolution.
        resolvingError = false;
        // Create the LocationRequest object
        createLocationRequest();
        // May yield null when no fix is known; the getters below fall back to 0 in that case.
        lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApi);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Clears requestingLocUpd so a later startLocationUpdates registers again after
        // reconnecting.
        stopLocationUpdates();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        if(!resolvingError) {
            if(result.hasResolution()) {
                try {
                    // Set before launching so further failure callbacks do nothing while the
                    // resolution runs.
                    resolvingError = true;
                    result.startResolutionForResult(context, REQUEST_RESOLVE_ERROR);
                } catch(IntentSender.SendIntentException e) {
                    // If the resolution intent cannot be sent, a plain reconnect is attempted
                    // instead.
                    googleApi.connect();
                }
            } else {
                showErrorDialog(result.getErrorCode(), this);
                // Stays true until the dialog is dismissed, blocking start from reconnecting
                // meanwhile.
                resolvingError = true;
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    public boolean hasLocation() {
        return lastLocation != null;
    }

    public double lastLocationLatitude() {
        // Returns 0 without a location, which a caller cannot tell apart from a real zero
        // coordinate; check hasLocation first.
        return (lastLocation != null) ? lastLocation.getLatitude() : 0;
    }

    public double lastLocationLongitude() {
        return (lastLocation != null) ? lastLocation.getLongitude() : 0;
    }

    public void startLocationUpdates() {
        // Does nothing when not connected, so it must be called again after onConnected; the flag
        // prevents registering this listener twice.
        if(googleApi.isConnected()) {
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApi);
            if(!requestingLocUpd) {
                LocationServices.FusedLocationApi.requestLocationUpdates(googleApi, locationRequest, this);
                requestingLocUpd = true;
            }
        }
    }

    /**
     * Writes under the same keys that updateValuesFromBundle reads.
     */
    public void saveValuesToBundle(Bundle savedInstanceState) {
        savedInstanceState.putBoolean(REQUESTING_LOCATION_UPDATES_KEY, requestingLocUpd);
        savedInstanceState.putParcelable(LOCATION_KEY, lastLocation);
        savedInstanceState.putBoolean(RESOLVING_ERROR_KEY, resolvingError);
    }

    public void updateValuesFromBundle(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            requestingLocUpd = savedInstanceState.getBoolean(REQUESTING_LOCATION_UPDATES_KEY, false);

            // Keeps the current location when the key is absent.
            if(savedInstanceState.keySet().contains(LOCATION_KEY))
                lastLocation = savedInstanceState.getParcelable(LOCATION_KEY);

            resolvingError = savedInstanceState.getBoolean(RESOLVING_ERROR_KEY, false);
        }
    }

    protected void createLocationRequest() {
        // Built once per instance and reused on every later reconnection.
        if(locationRequest == null) {
            locationRequest = LocationRequest.create();
            locationRequest.setInterval(LOC_REQUEST_INTERVAL);
            locationRequest.setFastestInterval(LOC_REQUEST_FASTEST_INTERVAL);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        }
    }

    protected void stopLocationUpdates() {
        if(googleApi.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApi, this);
        }
        requestingLocUpd = false;
    }

    // The rest of this code is all about building the error dialog
    private void showErrorDialog(int errorCode, GoogleClient googleClient) {
        // Create a fragment for the error dialog
        GoogleClient.ErrorDialogFragment dialogFragment = new GoogleClient.ErrorDialogFragment();
        // Pass the error that should be displayed
        Bundle args = new Bundle();
        args.putInt(DIALOG_ERROR, errorCode);
        dialogFragment.setArguments(args);
        // Shown through the activity's fragment manager under the tag "errordialog".
        dialogFragment.show(context.getFragmentManager(), "errordialog");
    }

    /* Called when the error dialog is dismissed. */
    public void onDialogDismissed(DialogInterface dialog) {
        // Clearing the flag lets start connect again.
        resolvingError = false;
    }

    /* A fragment to display an error dialog */
    public static class ErrorDialogFragment extends DialogFragment {
        public ErrorDialogFragment() { }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Get the error code and retrieve the appropriate dialog
            int errorCode = this.getArguments().getInt(DIALOG_ERROR);
            // The dialog's own resolution action also reports back with REQUEST_RESOLVE_ERROR.
            return GooglePlayServicesUtil.getErrorDialog(errorCode, this.getActivity(), REQUEST_RESOLVE_ERROR);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // The fragment is static and holds no GoogleClient reference, so dismissal is reported
            // through a static MainActivity method.
            MainActivity.onGoogleClientDlgDismissed(dialog);
        }
    }

    /**
     * Clears resolvingError whatever the outcome and ignores requestCode; only RESULT_OK triggers
     * a connect, and only when the client is neither connecting nor connected.
     */
    public void onActivityResult(int requestCode, int resultCode) {
        resolvingError = false;
        if(resultCode == Activity.RESULT_OK) {
            if(!googleApi.isConnecting() && !googleApi.isConnected()) {
                googleApi.connect();
            }
        } else resolvingError = false;
    }
}
