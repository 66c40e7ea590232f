/*
 * Holds only the listener type that MsgCenter keeps for scene changes, which is given the new
 * scene number.
 */
package cn.dallevan.ftimpl.message.modules;

/**
 * Scenes of the game where messages may show.
 */
public class MsgSceneCtrl {
    public interface OnSceneChangeListener {
        void onSceneChanged(int scene);
    }
}
