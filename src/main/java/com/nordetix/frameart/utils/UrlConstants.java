/*
 * Server endpoint URLs built on one base address, plus network timeouts in milliseconds: 5 s for
 * the request and 10 s for the socket.
 */
package com.nordetix.frameart.utils;

public class UrlConstants {
    public final static String HTTPTOP = "http://frames.example/multiplatresweb";

    public static final int REQUEST_TIMEOUT = 5 * 1000;
    public static final int SO_TIMEOUT = 10 * 1000;

    public final static String URL_GET_FRAMES = HTTPTOP + "/frame/getFrames.do";
    public final static String URL_GET_MAX_FRAMEID = HTTPTOP + "/frame/getMaxFrameId.do";
}
