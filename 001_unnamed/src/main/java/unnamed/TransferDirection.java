/*
 * Two transfer directions with codes "UP" and "DOWN", read through getCode() or the public code
 * field.
 */
package unnamed;

public enum TransferDirection {
    UPLOAD("UP"),
    DOWNLOAD("DOWN");

    public String code;

    private TransferDirection(String code){
        this.code = code;
    }

    public final String getCode(){
        return code;
    }
}
