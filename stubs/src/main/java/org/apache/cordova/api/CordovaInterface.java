// Stand-in for the Cordova 2 API's org.apache.cordova.api.CordovaInterface (removed in Cordova 3; no registry
// serves it): what a plugin sees of its host.
package org.apache.cordova.api;

import android.app.Activity;

public interface CordovaInterface {
    Activity getActivity();
}
