/*
 * An immutable pair of an int code and a message text, set once in the constructor and only read
 * afterwards.
 */
package app.media.player.core.error;

/**
 * Why a video could not play: the player's code and message.
 */
public class ErrorInfo {

    private final int code;
    private final String message;

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
