/*
 * Maps message category ids to their handlers and owns their lifecycle. initHandlers registers and
 * starts four category handlers plus a fallback, getHandler resolves an id, and destroyHandlers
 * stops them all.
 */
package cn.dallevan.ftimpl.message.modules;

import android.util.SparseArray;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.ftimpl.message.modules.category900000.Category900000MsgHandler;
import cn.dallevan.ftimpl.message.modules.category901000.Category901000MsgHandler;
import cn.dallevan.ftimpl.message.modules.category902000.Category902000MsgHandler;
import cn.dallevan.ftimpl.message.modules.reddot.RedDotMsgHandler;

public class MsgHandlerManager {

    private SparseArray<MsgHandler> handlers=new SparseArray<>();
    //当前消息没有中心配置的处理方法，作为fallback处理
    private MsgHandler defaultHandler=new DefaultMsgHandler();
    /**
     * An unknown id gets the fallback handler and a warning log.
     */
    public synchronized MsgHandler getHandler(int categoryId){
        MsgHandler handler=handlers.get(categoryId);
        if (handler==null){
            LogHelper.w("getHandlerByCategory return mDefaultMsgHandler, categoryId="+categoryId);
            handler=defaultHandler;
        }
        return handler;
    }



    /**
     * Until this runs, every id resolves to the fallback, which is not yet initialized.
     */
    public void initHandlers() {
        handlers.put(101000,new RedDotMsgHandler());
        handlers.put(901000,new Category901000MsgHandler());
        handlers.put(902000,new Category902000MsgHandler());
        handlers.put(900000,new Category900000MsgHandler());
        int size=handlers.size();
        for (int i = 0; i < size; i++) {
            MsgHandler handler=handlers.valueAt(i);
            handler.init();
        }
        defaultHandler.init();
    }

    public void destroyHandlers(){
        int size=handlers.size();
        for (int i = 0; i < size; i++) {
            MsgHandler handler=handlers.valueAt(i);
            handler.destroy();
        }
        handlers.clear();
        // The fallback is destroyed but stays referenced, so getHandler still returns it for every
        // id afterwards.
        defaultHandler.destroy();
    }
}
