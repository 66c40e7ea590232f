/*
 * Outcome holder. The no-argument constructor means success with an empty message. The factory
 * methods build the error codes with the path and exception text in msg. The Value part always
 * exists and can be changed, so callers fill its check flag and key-value map after construction.
 */
package cn.dallevan.gpms.sdk;

import java.util.Map;

/**
 * The outcome of a check or read: code 0 with its value, or an error code and message.
 */
public class Result {
    public static final int CODE_OK = 0;
    /**
     * Negative codes are errors; 0 is success.
     */
    public static final int CODE_NOT_FOUND = -1;
    public static final int CODE_NOT_ACCESS = -2;
    public static final int CODE_UNKNOWN = -3;

    private final int code;
    private final String msg;
    private final Value value = new Value();

    public static class Value {
        private boolean check;
        private Map<String, String> val;

        public void setCheck(boolean check) {
            this.check = check;
        }

        public boolean isCheck() {
            return check;
        }

        public void setVal(Map<String, String> val) {
            this.val = val;
        }

        public Map<String, String> getVal() {
            return val;
        }
    }

    public Result() {
        this(CODE_OK, "");
    }

    public Result(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public static Result notFound(String path, Exception e) {
        return new Result(CODE_NOT_FOUND, path + " not found: " + e.getMessage());
    }

    public static Result notAccess(String path, SecurityException e) {
        return new Result(CODE_NOT_ACCESS, path + " not readable: " + e.getMessage());
    }

    public static Result unknown(String path, Exception e) {
        // Uses the exception's toString, which includes its class name, not only its message.
        return new Result(CODE_UNKNOWN, path + ": " + e);
    }

    public Value getResult() {
        return value;
    }

    public int getCode() {
        return code;
    }
}
