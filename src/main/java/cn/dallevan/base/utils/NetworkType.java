/*
 * Mutable holder that pairs a network type code with its name; the code is 0 and the name null
 * until they are set.
 */
package cn.dallevan.base.utils;

/**
 * A network's type code and its name ("wifi", "2g", "3g", "4g", "5g", "unknown").
 */
public class NetworkType {
    private int code;
    private String name;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
