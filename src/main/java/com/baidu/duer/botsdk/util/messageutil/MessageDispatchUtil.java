/*
 * Routes incoming android Messages to two receivers: game-box data is converted to a Map and
 * handed to sGameBoxDataDispatcher, and master messages go to an IMessageDispatcher. While a
 * receiver is null, its messages wait in a concurrent queue instead, and setDispatcher drains the
 * master queue as soon as a non-null dispatcher is registered.
 */
package com.baidu.duer.botsdk.util.messageutil;

import android.os.Message;

import com.baidu.duer.botsdk.Log;
import com.baidu.duer.botsdk.gamebox.IGameBoxDataDispatcher;
import com.baidu.duer.botsdk.util.MessageConvertUtil;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Description:消息分发工具类. 将消息分发到developer主程序和游戏
 */

public class MessageDispatchUtil {
    /**
     * Game-box maps received while sGameBoxDataDispatcher was null, kept in arrival order; this
     * class only adds to it.
     */
    public static final Queue<Map> pendingMessages = new ConcurrentLinkedQueue<>();
    public static IGameBoxDataDispatcher sGameBoxDataDispatcher = null;
    /**
     * Master messages held, oldest first, until setDispatcher receives a non-null dispatcher.
     */
    private static final Queue<Message> pendingMasterMessages = new ConcurrentLinkedQueue<>();
    private static IMessageDispatcher dispatcher;

    /**
     * 分发游戏内的message
     *
     * @param msg 服务器传过来的message
     */
    public static void dispatchGameBoxData(Message msg) {
        //转化为通用的message,将message传给游戏进程
        Map messageMap = MessageConvertUtil.packMessageToMap(msg);
        Log.i("dispatch message:" + messageMap + " dispatcher:" + sGameBoxDataDispatcher);
        if (sGameBoxDataDispatcher != null) {
            sGameBoxDataDispatcher.dispatchMessage(messageMap);
        } else {
            pendingMessages.offer(messageMap);
        }
    }

    /**
     * 分发给developer主程序的message
     */
    public static void dispatchMessageToMaster(Message message) {
        Log.i("dispatch message and meg what:" + message.what + " data:" + message.getData());
        if (dispatcher != null) {
            dispatcher.dispatchMessage(message);
        } else {
            pendingMasterMessages.offer(message);
        }

    }

    /**
     * 设置message分发者
     */

    public static void setDispatcher(IMessageDispatcher dispatcher) {
        // The field is assigned before draining, so a message sent from another thread during the
        // loop may reach the dispatcher ahead of older queued ones; passing null makes later
        // messages queue again.
        MessageDispatchUtil.dispatcher = dispatcher;
        if (dispatcher != null) {
            while (!pendingMasterMessages.isEmpty()) {
                MessageDispatchUtil.dispatcher.dispatchMessage(pendingMasterMessages.poll());
            }
        }

    }

}
