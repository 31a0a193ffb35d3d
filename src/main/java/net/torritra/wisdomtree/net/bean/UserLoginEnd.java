/*
 * Login-end response carrying a logout flag and guide settings. GuideConfig keeps one process-wide
 * instance. build copies a response's guide_config into it, so later getInstance readers see the
 * latest values.
 */
package net.torritra.wisdomtree.net.bean;

import android.text.TextUtils;

public class UserLoginEnd {

    public int user_logout;// 进入应用是否注销账号
    public GuideConfig guide_config;  //引导配置信息

    public static class GuideConfig{
        public String content;
        public Float first_pop;
        public Float second_pop;
        public String title;
        public int version_code;
        private static final GuideConfig guideConfig = new GuideConfig();

        public static GuideConfig getInstance() {
            return guideConfig;
        }

        /**
         * A null end is ignored, but end.guide_config must be non-null or this throws
         * NullPointerException. Empty content or title keeps the previous value. first_pop,
         * second_pop and version_code are always overwritten, even with null pops.
         */
        public static void build(UserLoginEnd end) {
            if (end != null) {
                GuideConfig guideConfig = GuideConfig.getInstance();
                if (!TextUtils.isEmpty((end.guide_config.content))) {
                    guideConfig.content = end.guide_config.content;
                }
                guideConfig.first_pop = end.guide_config.first_pop;
                guideConfig.second_pop = end.guide_config.second_pop;
                if (!TextUtils.isEmpty(end.guide_config.title)) {
                    guideConfig.title = end.guide_config.title;
                }
                guideConfig.version_code = end.guide_config.version_code;
            }
        }
    }
}
