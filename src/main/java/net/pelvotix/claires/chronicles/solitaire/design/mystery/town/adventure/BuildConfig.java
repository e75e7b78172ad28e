package net.pelvotix.claires.chronicles.solitaire.design.mystery.town.adventure;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "net.pelvotix.claires.chronicles.solitaire.design.mystery.town.adventure";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "0.15.0";
    public static final int VERSION_CODE = 30035989;
}
