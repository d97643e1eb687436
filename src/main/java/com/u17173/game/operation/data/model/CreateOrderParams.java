/*
 * Holds one order's fields as a mutable bean filled through setters. Nothing is validated or
 * defaulted, so any string left unset stays null and any number stays 0, and whoever builds the
 * order must set each field the receiving side expects before handing it over.
 */
package com.u17173.game.operation.data.model;

/** An order as the game's pay call hands it to G17173: goods, amount, player and zone. */
public class CreateOrderParams {
    /**
     * A long, while every other identifier here is a string.
     */
    private long gameId;
    /**
     * Kept as a float, so an amount such as 0.1 is stored only approximately, about 0.100000001;
     * any conversion to whole minor units has to round rather than truncate.
     */
    private float goodsAmount;
    private int goodsCount;
    private String goodsId;
    private String goodsName;
    private String outTradeNo;
    private String passBackParams;
    /**
     * playerId and zoneId are free strings; nothing here ties them to a role object or checks that
     * they match zoneName.
     */
    private String playerId;
    private String zoneId;
    private String zoneName;

    public long getGameId() {
        return gameId;
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public float getGoodsAmount() {
        return goodsAmount;
    }

    public void setGoodsAmount(float goodsAmount) {
        this.goodsAmount = goodsAmount;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getPassBackParams() {
        return passBackParams;
    }

    public void setPassBackParams(String passBackParams) {
        this.passBackParams = passBackParams;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }
}
