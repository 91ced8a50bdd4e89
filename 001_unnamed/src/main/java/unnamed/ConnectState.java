/*
 * Connection and login states, each with a text label returned by getLabel().
 */
package unnamed;

public enum ConnectState {
    OffLine("OffLine"),
    /**
     * ConnectIng is the only constant whose label differs from its name; getLabel() returns
     * "Connecting".
     */
    ConnectIng("Connecting"),
    ConnectFaild("ConnectFaild"),
    OnLine("OnLine"),
    LoginIng("LoginIng"),
    LoginOK("LoginOK"),
    SoftConnectFaild("SoftConnectFaild"),
    APConnectFaild("APConnectFaild"),
    LoginEvent("LoginEvent");

    private String label;

    private ConnectState(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return this.label;
    }
}
