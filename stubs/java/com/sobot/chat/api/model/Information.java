// Stand-in for the Sobot chat library (com.sobot.chat, not served on Maven Central): chat configuration.
package com.sobot.chat.api.model;

public class Information {
    private String app_key;
    private String partnerid;
    private boolean showLeftBackPop;
    private boolean showSatisfaction;
    private int tranReceptionistFlag;
    private boolean artificialIntelligence;
    private int artificialIntelligenceNum;
    private boolean hideMenuSatisfaction;

    public void setApp_key(String app_key) { this.app_key = app_key; }
    public String getApp_key() { return app_key; }
    public void setPartnerid(String partnerid) { this.partnerid = partnerid; }
    public String getPartnerid() { return partnerid; }
    public void setShowLeftBackPop(boolean v) { showLeftBackPop = v; }
    public void setShowSatisfaction(boolean v) { showSatisfaction = v; }
    public void setTranReceptionistFlag(int v) { tranReceptionistFlag = v; }
    public void setArtificialIntelligence(boolean v) { artificialIntelligence = v; }
    public void setArtificialIntelligenceNum(int v) { artificialIntelligenceNum = v; }
    public void setHideMenuSatisfaction(boolean v) { hideMenuSatisfaction = v; }
}
