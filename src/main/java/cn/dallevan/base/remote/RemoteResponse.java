/*
 * Models the state block every FT server reply carries. Gson fills the exposed fields, and
 * success, stateCode and message read them without failing when state is null.
 */
package cn.dallevan.base.remote;

import com.google.gson.annotations.Expose;

/**
 * A reply of the FT server: {"state":{"code":200,"msg":"..."}, ...}; subclasses add the fields
 * of their API's reply.
 */
public class RemoteResponse {
    public static final int CODE_SUCCESS = 200;

    @Expose
    public State state = new State();

    public static class State {
        @Expose
        public int code = -1;
        @Expose
        public String msg;
    }

    public boolean success() {
        return state != null && state.code == CODE_SUCCESS;
    }

    public int stateCode() {
        return state == null ? -1 : state.code;
    }

    public String message() {
        return state == null ? null : state.msg;
    }
}
