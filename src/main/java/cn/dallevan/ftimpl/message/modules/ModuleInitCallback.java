/*
 * Callback interface with one argument-free method, onInitComplete.
 */
package cn.dallevan.ftimpl.message.modules;

public interface ModuleInitCallback {
    void onInitComplete();
}
