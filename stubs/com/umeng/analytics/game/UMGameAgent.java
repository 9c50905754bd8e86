// Stand-in for Umeng's game analytics agent, which can't be had here. It keeps every call it is
// given in MobclickAgent.calls (the method name, then the arguments), so that a run can read back
// the levels, payments and items that reached it.
package com.umeng.analytics.game;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UMGameAgent extends MobclickAgent {
    public static void init(Context context) {
        keep("UMGameAgent.init", context);
    }

    public static void setPlayerLevel(int level) {
        keep("setPlayerLevel", level);
    }

    public static void startLevel(String level) {
        keep("startLevel", level);
    }

    public static void finishLevel(String level) {
        keep("finishLevel", level);
    }

    public static void failLevel(String level) {
        keep("failLevel", level);
    }

    public static void pay(double money, double coin, int source) {
        keep("pay", money, coin, source);
    }

    public static void pay(double money, String item, int number, double price, int source) {
        keep("pay", money, item, number, price, source);
    }

    public static void buy(String item, int number, double price) {
        keep("buy", item, number, price);
    }

    public static void use(String item, int number, double price) {
        keep("use", item, number, price);
    }

    public static void bonus(double coin, int trigger) {
        keep("bonus", coin, trigger);
    }

    public static void bonus(String item, int number, double price, int trigger) {
        keep("bonus", item, number, price, trigger);
    }
}
