package quasanex.com.quasanex.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one hero. The SerializedName keys must match the JSON exactly, and Expose only
 * matters when Gson excludes fields without it.
 */
public class Heroes {

    /**
     * Fields are boxed, so any key missing from the JSON leaves null, and unboxing it throws.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("sName")
    @Expose
    private String sName;
    @SerializedName("sPath")
    @Expose
    private String sPath;
    @SerializedName("iViewers")
    @Expose
    private Integer iViewers;
    @SerializedName("iWin")
    @Expose
    private Integer iWin;
    @SerializedName("iLose")
    @Expose
    private Integer iLose;
    @SerializedName("iTypeId")
    @Expose
    private Integer iTypeId;
    /**
     * The key keeps the spelling "iCoeficientId" because it has to match the JSON.
     */
    @SerializedName("iCoeficientId")
    @Expose
    private Integer iCoeficientId;
    @SerializedName("iRate")
    @Expose
    private Integer iRate;
    @SerializedName("sOwner")
    @Expose
    private String sOwner;
    @SerializedName("iGoodEvil")
    @Expose
    private Integer iGoodEvil;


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
     *     The sPath
     */
    public String getSPath() {
        return sPath;
    }

    /**
     * 
     * @param sPath
     *     The sPath
     */
    public void setSPath(String sPath) {
        this.sPath = sPath;
    }

    /**
     * 
     * @return
     *     The iViewers
     */
    public Integer getIViewers() {
        return iViewers;
    }

    /**
     * 
     * @param iViewers
     *     The iViewers
     */
    public void setIViewers(Integer iViewers) {
        this.iViewers = iViewers;
    }

    /**
     * 
     * @return
     *     The iWin
     */
    public Integer getIWin() {
        return iWin;
    }

    /**
     * 
     * @param iWin
     *     The iWin
     */
    public void setIWin(Integer iWin) {
        this.iWin = iWin;
    }

    /**
     * 
     * @return
     *     The iLose
     */
    public Integer getILose() {
        return iLose;
    }

    /**
     * 
     * @param iLose
     *     The iLose
     */
    public void setILose(Integer iLose) {
        this.iLose = iLose;
    }

    /**
     * 
     * @return
     *     The iTypeId
     */
    public Integer getITypeId() {
        return iTypeId;
    }

    /**
     * 
     * @param iTypeId
     *     The iTypeId
     */
    public void setITypeId(Integer iTypeId) {
        this.iTypeId = iTypeId;
    }

    /**
     * 
     * @return
     *     The iCoeficientId
     */
    public Integer getICoeficientId() {
        return iCoeficientId;
    }

    /**
     * 
     * @param iCoeficientId
     *     The iCoeficientId
     */
    public void setICoeficientId(Integer iCoeficientId) {
        this.iCoeficientId = iCoeficientId;
    }

    /**
     * 
     * @return
     *     The iRate
     */
    public Integer getIRate() {
        return iRate;
    }

    /**
     * 
     * @param iRate
     *     The iRate
     */
    public void setIRate(Integer iRate) {
        this.iRate = iRate;
    }

    /**
     * 
     * @return
     *     The sOwner
     */
    public String getsOwner() {
        return sOwner;
    }

    /**
     * 
     * @param sOwner
     *     The sOwner
     */
    public void setsOwner(String sOwner) {
        this.sOwner = sOwner;
    }

    /**
     *
     * @return
     *     The iGoodEvil
     */
    public Integer getiGoodEvil() {
        return iGoodEvil;
    }

    /**
     *
     * @param iGoodEvil
     *     The iGoodEvil
     */
    public void setiGoodEvil(Integer iGoodEvil) {
        this.iGoodEvil = iGoodEvil;
    }

}
