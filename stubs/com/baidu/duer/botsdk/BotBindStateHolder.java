// Stand-in for Baidu DuerOS BotSDK (com.baidu.duer.botsdk.*, not served by any registry): only the members this app calls.
package com.baidu.duer.botsdk;

import java.util.ArrayList;
import java.util.List;

/** 与小度 master 服务的绑定状态; 绑定成功之前提交的任务等到绑定成功再执行 */
class BotBindStateHolder {
    enum BotBindState {
        BOT_NONE, BOT_BINDING, BOT_BIND_SUCCESS, BOT_READY, BOT_LOCAL_VERIFY_PASS
    }

    private BotBindState state = BotBindState.BOT_NONE;
    private final List<Runnable> pendingTasks = new ArrayList<>();

    synchronized BotBindState getState() {
        return state;
    }

    void setState(BotBindState newState) {
        List<Runnable> tasks;
        synchronized (this) {
            state = newState;
            if (!isReady(newState)) {
                return;
            }
            tasks = new ArrayList<>(pendingTasks);
            pendingTasks.clear();
        }
        for (Runnable task : tasks) {
            task.run();
        }
    }

    void runWhenStateReady(Runnable task) {
        synchronized (this) {
            if (!isReady(state)) {
                pendingTasks.add(task);
                return;
            }
        }
        task.run();
    }

    private static boolean isReady(BotBindState state) {
        return state == BotBindState.BOT_BIND_SUCCESS || state == BotBindState.BOT_READY
                || state == BotBindState.BOT_LOCAL_VERIFY_PASS;
    }
}
