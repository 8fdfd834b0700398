package com.game.sdk.util;

/**
 * HOTLINE is static and not final, so any code can reassign it while the app runs.
 */
public class Constants {
    /**
     * 客服热线，下单后由服务器返回的值覆盖
     */
    public static String HOTLINE = "400-000-0000";
}
