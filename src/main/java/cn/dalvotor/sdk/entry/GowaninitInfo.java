package cn.dalvotor.sdk.entry;

public class GowaninitInfo {
    private String fromId;
    private String gameId;
    private boolean landS;
    private boolean testEnvironment;
    private boolean uion;
    private int xLocation;
    private int yLocation;

    public String getFromId() {
        return this.fromId;
    }

    public String getGameId() {
        return this.gameId;
    }

    public boolean getTestEnvironment() {
        return this.testEnvironment;
    }

    public int getxLocation() {
        return this.xLocation;
    }

    public int getyLocation() {
        return this.yLocation;
    }

    public boolean isLandS() {
        return this.landS;
    }

    public boolean isUion() {
        return this.uion;
    }

    public void setFromId(String paramString) {
        this.fromId = paramString;
    }

    public void setGameId(String paramString) {
        this.gameId = paramString;
    }

    public void setLandS(boolean paramBoolean) {
        this.landS = paramBoolean;
    }

    public void setTestEnvironment(boolean paramBoolean) {
        this.testEnvironment = paramBoolean;
    }

    public void setUion(boolean paramBoolean) {
        this.uion = paramBoolean;
    }

    public void setxLocation(int paramInt) {
        this.xLocation = paramInt;
    }

    public void setyLocation(int paramInt) {
        this.yLocation = paramInt;
    }
}
