/*
 * Plain data holder describing one dialog. It carries the dialog's size and depth, a logo, a
 * title, body text and up to BTN_MAX_COUNT buttons. Every int starts at 0 and every String at
 * null, except textureID, which starts at -1.
 */
package com.brilerel.vrlib;

public class DialogInfo{
    public static final int BTN_MAX_COUNT = 6;
    public int dialogID             = 0;
    public int dialogState          = 0;
    public int enable               = 0;
    public int dialogW              = 0;
    public int dialogH              = 0;
    public int depthNDC             = 0;
    public int widthNDC             = 0;
    public int logoEnable           = 0;
    public int logoType             = 0;
    public int logoTop              = 0;
    public int logoLeft             = 0;
    public int logoWidth            = 0;
    public int logoHeight           = 0;
    public String logoPath          = null;
    public int bodyMB               = 0;
    public int bodybgc              = 0;
    public int titleTop             = 0;
    public int titleLeft            = 0;
    public int titleWidth           = 0;
    public int titleHeight          = 0;
    public int titleTxtSize         = 0;
    public int titleTxtColor        = 0;
    public String titleTextInfo;
    public int bottomMargin         = 0;
    public int contentTop           = 0;
    public int contentLeft          = 0;
    public int contentWidth         = 0;
    public int contentHeight        = 0;
    public int contentTxtSize       = 0;
    public int contentTxtColor      = 0;
    public String contentTextInfo;
    public int numButton            = 0;
    /**
     * Eight int slots per button, so 6 * 8 = 48 entries in all; numButton says how many of the six
     * buttons are in use.
     */
    public int btSizeInfo[]         = new int[BTN_MAX_COUNT * 8];
    /**
     * One label per button slot, each null until assigned.
     */
    public String btTextInfo[]      = new String[BTN_MAX_COUNT];
    public int textureID            = -1;//用于dialog的纹理队列
}
