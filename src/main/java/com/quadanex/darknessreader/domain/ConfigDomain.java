/*
 * Plain holder for one configuration record with defaults: search URL, dark filter switch, color
 * channels, type, perform levels and last viewed URL.
 */
package com.quadanex.darknessreader.domain;

public class ConfigDomain {

    public Integer id = 0;
    public String url_engine_search = "https://www.google.com";
    public Boolean darkfilter_actived = false;
    /**
     * Channels default to 255, 0, 255, 255 in alpha, red, green, blue order.
     */
    public Integer darkfilter_color_Alpha = 255;
    public Integer darkfilter_color_Red = 0;
    public Integer darkfilter_color_Green = 255;
    public Integer darkfilter_color_Blue = 255;
    public Integer darkfilter_type = 1;
    public String url_last_view = "";
    public Integer darkfilter_perform_final = 1;
    public Integer darkfilter_perform_download = 2;
    public Integer darkfilter_perform_keyboard = 2;
    public Integer darkfilter_perform_scroll = 4;

}
