package es.valrarex.posplus.model;

import es.valrarex.posplus.utils.MoneyFormat;

import java.io.Serializable;

public class Report implements Serializable {

    private String id;
    private String name;
    private String total;
    private String detailed;
    private String summary;
    private String active;
    private String landscape;

    public Report(){
        id = "-1";
        name = "Report Name";
        total = "0";
        detailed = "0";
        summary = "0";
        active = "0";
        landscape = "0";
    }

    public Report(String id, String name, String total, String detailed, String summary, String active, String landscape){
        this.id = id;
        this.name = name;
        this.total = total;
        this.detailed = detailed;
        this.summary = summary;
        this.active = active;
        this.landscape = landscape;
    }

    public Report(String[] vector){
        id = vector[0];
        name = MoneyFormat.unescapeComma(vector[1]);
        total = vector[2];
        detailed = vector[3];
        summary = vector[4];
        active = vector[5];
        landscape = vector[6];
    }

    public String[] toArray(){

        return new String[]{
                this.id,
                MoneyFormat.escapeComma(this.name),
                this.total,
                this.detailed,
                this.summary,
                this.active,
                this.landscape
        };
    }

    public void copyFrom(Report report){
        this.id = report.getId();
        this.name = report.getName();
        this.total = report.getTotal();
        this.detailed = report.getDetailed();
        this.summary = report.getSummary();
        this.active = report.getActive();
        this.landscape = report.getLandscape();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getIdValue(){
        return Long.parseLong(this.id);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public long getTotalValue(){
        return Long.parseLong(this.total);
    }

    public String getDetailed() {
        return detailed;
    }

    public void setDetailed(String detailed) {
        this.detailed = detailed;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getLandscape() {
        return landscape;
    }

    public void setLandscape(String landscape) {
        this.landscape = landscape;
    }

    public boolean isActive(){
        return Integer.parseInt(this.active) == 1;
    }
    public boolean isLandscape(){
        int landscapeValue = this.landscape.isEmpty() ? 0 : Integer.parseInt(this.landscape);
        return landscapeValue == 1;
    }

    public boolean isDetailed(){
        boolean detailed = false;
        if(this.detailed != null && !this.detailed.isEmpty())
            detailed = (Integer.parseInt(this.detailed) == 1 );

        return detailed;
    }

    public boolean isSummary(){
        return Integer.parseInt(this.summary) == 1;
    }
}
