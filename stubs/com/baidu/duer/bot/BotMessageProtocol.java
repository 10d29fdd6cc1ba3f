// Stand-in for Baidu DuerOS BotSDK (com.baidu.duer.bot.*, not served by any registry): only the members this app calls.
package com.baidu.duer.bot;

public class BotMessageProtocol {

    public enum BotStatus {
        BOT_RESUMED
    }

    public static class BotStatusInfo {
        public String botAppId;
        public BotStatus botStatus;
    }

    /** 通过 BotSDK 触发的小度系统能力 */
    public enum DuerOSCapacity {
        AI_DUER_SHOW_UPDATE_BOT_STATUS,
        AI_DUER_SHOW_UPDATE_BOTAPP_PAGE_STATE
    }

    /** 承载其它 bot 的容器应用: 包名 <-> bot 前缀 */
    public static class SpecialAPPs {
        private static final String[][] APPS = {
                {"com.baidu.duershow.h5container", "H5."},
                {"com.baidu.atomkit", "swan."},
                {"com.baidu.duer.cloudapp", "cloudapp."}
        };

        public static String getPrefixFromPackageName(String packageName) {
            for (String[] app : APPS) {
                if (app[0].equals(packageName)) {
                    return app[1];
                }
            }
            return null;
        }

        /** 去掉容器前缀 (如 "cloudapp.com.x.y" -> "com.x.y") */
        public static String getRealPackageName(String packageName) {
            if (packageName != null) {
                for (String[] app : APPS) {
                    if (packageName.startsWith(app[1])) {
                        return packageName.substring(app[1].length());
                    }
                }
            }
            return packageName;
        }
    }
}
