/*
 * Holds one station's readings as text. The id is fixed at construction, and every reading stays
 * null until its setter is called.
 */
package com.calvedor.bean;

/**
 * Readings of one PSI station, stored by PsiParser as Gson JSON under the station id.
 */
public class PsiBean {
    /**
     * There is no setter, so the station id can't change after construction.
     */
    private String id;
    private String timestamp;
    private String psi24hr;
    private String psi3hr;
    private String pm25;

    public PsiBean(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getPsi24hr() {
        return psi24hr;
    }

    public void setPsi24hr(String psi24hr) {
        this.psi24hr = psi24hr;
    }

    public String getPsi3hr() {
        return psi3hr;
    }

    public void setPsi3hr(String psi3hr) {
        this.psi3hr = psi3hr;
    }

    public String getPm25() {
        return pm25;
    }

    public void setPm25(String pm25) {
        this.pm25 = pm25;
    }
}
