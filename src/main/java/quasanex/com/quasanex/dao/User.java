package quasanex.com.quasanex.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the player, also stored in shared preferences by Utils.
 */
public class User {

    /**
     * The id is boxed; saving a user whose id is null throws when it is unboxed.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("sUUID")
    @Expose
    private String sUUID;
    @SerializedName("sName")
    @Expose
    private String sName;
    /**
     * Lose, win and max score are kept as strings, matching both the JSON and the stored
     * preferences.
     */
    @SerializedName("sLose")
    @Expose
    private String sLose;
    @SerializedName("sWin")
    @Expose
    private String sWin;
    /**
     * Spelled "sMaxScoore" so it matches the JSON key.
     */
    @SerializedName("sMaxScoore")
    @Expose
    private String sMaxScoore;

    /**
     * 
     * @return
     *     The id
     */
    public Integer getId() {
        return id;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * 
     * @return
     *     The sUUID
     */
    public String getSUUID() {
        return sUUID;
    }

    /**
     * 
     * @param sUUID
     *     The sUUID
     */
    public void setSUUID(String sUUID) {
        this.sUUID = sUUID;
    }

    /**
     * 
     * @return
     *     The sName
     */
    public String getSName() {
        return sName;
    }

    /**
     * 
     * @param sName
     *     The sName
     */
    public void setSName(String sName) {
        this.sName = sName;
    }

    /**
     * 
     * @return
     *     The sLose
     */
    public String getSLose() {
        return sLose;
    }

    /**
     * 
     * @param sLose
     *     The sLose
     */
    public void setSLose(String sLose) {
        this.sLose = sLose;
    }

    /**
     * 
     * @return
     *     The sWin
     */
    public String getSWin() {
        return sWin;
    }

    /**
     * 
     * @param sWin
     *     The sWin
     */
    public void setSWin(String sWin) {
        this.sWin = sWin;
    }

    /**
     * 
     * @return
     *     The sMaxScoore
     */
    public String getSMaxScoore() {
        return sMaxScoore;
    }

    /**
     * 
     * @param sMaxScoore
     *     The sMaxScoore
     */
    public void setSMaxScoore(String sMaxScoore) {
        this.sMaxScoore = sMaxScoore;
    }

}
