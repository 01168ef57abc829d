package d.l.a.data;

/**
 * Why a wake-up could not be read (the OpenInstall SDK's error model); a non-null one means failure.
 */
public class WakeUpInfo {
    public final int code;
    public final String message;

    public WakeUpInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        // Concatenation prints a null message as "null" and never throws.
        return "WakeUpInfo{" + code + ", " + message + "}";
    }
}
