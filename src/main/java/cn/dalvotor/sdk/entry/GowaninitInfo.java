/*
 * Mutable holder for initialization settings: a from id and a game id, three flags and an x/y
 * position. The getters keep the field spelling, as in getxLocation and isUion.
 */
package cn.dalvotor.sdk.entry;

public class GowaninitInfo {
    private String fromId;
    private String gameId;
    /**
     * The three boolean flags are primitives, so landS, testEnvironment and uion read false until
     * their setters are called.
     */
    private boolean landS;
    private boolean testEnvironment;
    private boolean uion;
    /**
     * Both coordinates default to 0, and any int is accepted, negatives included.
     */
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

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setLandS(boolean landS) {
        this.landS = landS;
    }

    public void setTestEnvironment(boolean testEnvironment) {
        this.testEnvironment = testEnvironment;
    }

    public void setUion(boolean uion) {
        this.uion = uion;
    }

    public void setxLocation(int xLocation) {
        this.xLocation = xLocation;
    }

    public void setyLocation(int yLocation) {
        this.yLocation = yLocation;
    }
}
