/* Stand-in for the tina IPC framework (no served package): marks an application that hosts the SDK for
 * other programs. */
package com.pelnelor.tina.android.ipc.framework.opensdk;

public interface ThirdParty {
}
