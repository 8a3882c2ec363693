/*
 * Maps costs to display labels for a shooting game's teams and for three hammer types. Each hammer
 * constant carries a fixed cost and supplies its own reward list.
 */
package com.welnotix.android.config;

import com.welnotix.android.cloudapi.data.EggReward;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Enums {

    private final static String monthTag = "month";
    private final static String totalTag = "total";
    private final static String liveTag = "live";

    /**
     * Static helpers only; nothing here holds state.
     */
    public static class ShootGame {

        public static String resolveName(String id) {
            return null;
        }
    
        /**
         * Only the exact costs 500, 1000 and 2000 have a team label. Any other value, such as 750,
         * falls to default and yields an empty string rather than null.
         */
        public static String teamName(int cost) {
            switch (cost) {
                case 500: {
                    return "中国队";
                }
                case 1000: {
                    return "英国队";
                }
                case 2000: {
                    return "巴西队";
                }
                default: {
                    return "";
                }
            }
        }
    }

    public enum HammerType {
        WOOD(100) {
            @Override
            public List<EggReward> getRewards() {
                return Collections.emptyList();
            }
        }, IRON(250) {
            @Override
            public List<EggReward> getRewards() {
                return Collections.emptyList();
            }
        }, GOLD(500) {
            @Override
            public List<EggReward> getRewards() {
                return Collections.emptyList();
            }
        };
        /**
         * Fixed per constant by the constructor (WOOD 100, IRON 250, GOLD 500) and read back
         * through getCost.
         */
        private final int mCost;

        HammerType(int cost) {
            mCost = cost;
        }

        public int getCost() {
            return mCost;
        }

        /**
         * Abstract, so every constant must give its own body. A new constant cannot compile
         * without one.
         */
        public abstract List<EggReward> getRewards();

        public static Map<String, String> newNameMap() {
            Map<String, String> map = new HashMap<String, String>();
            return map;
        }

        /**
         * The cases mirror the constructor costs, so nameOf(GOLD.getCost()) takes the 500 case.
         * Any other cost, including 0 or a negative value, returns an empty string.
         */
        public static String nameOf(int cost) {
            switch (cost) {
                case 100: {
                    return "木锤子";
                }

                case 250: {
                    return "铁锤子";
                }

                case 500: {
                    return "金锤子";
                }
                
                default: {
                    return "";
                }
            }
        }
    }
}
