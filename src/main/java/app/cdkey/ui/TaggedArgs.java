/*
 * Pairs an int code with a varargs array of values; getArgs returns that stored array.
 */
package app.cdkey.ui;

public class TaggedArgs {
    public Object[] args;
    public int code;

    public TaggedArgs(int code, Object... args) {
        this.code = code;
        this.args = args;
    }

    public Object[] getArgs() {
        return args;
    }

    public int getCode() {
        return code;

    }

}
