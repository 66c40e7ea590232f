/*
 * A channel adapter's init progress; BaseChannelAdapter starts at NO_INIT.
 */
package cn.dallevan.base.adapter;

public enum InitState {
    NO_INIT, INITING, INITED
}
