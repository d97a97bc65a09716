package com.zero.ta.common.bean;

import java.io.Serializable;

/**
 * What TAdActivity shows: the render type (1 image, 2 h5, 3 adm), its content, the deep link and
 * the prefix of the broadcasts it sends back.
 */
public class InterstitialBean implements Serializable {
    /**
     * The class is Serializable, so any field added must be serializable too or marked transient.
     */
    private int renderType;
    private String renderContent;
    private String dpl;
    private String broadCastPrefix;

    public int getRenderType() { return renderType; }
    public void setRenderType(int renderType) { this.renderType = renderType; }
    public String getRenderContent() { return renderContent; }
    public void setRenderContent(String renderContent) { this.renderContent = renderContent; }
    public String getDpl() { return dpl; }
    public void setDpl(String dpl) { this.dpl = dpl; }
    public String getBroadCastPrefix() { return broadCastPrefix; }
    public void setBroadCastPrefix(String broadCastPrefix) { this.broadCastPrefix = broadCastPrefix; }
}
