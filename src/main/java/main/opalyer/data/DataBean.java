/*
 * Mutable holder for one string, read and replaced through a getter and setter.
 */
package main.opalyer.data;

public class DataBean {

    String change;

    public String getChange() {
        return change;
    }

    public void setChange(String change) {
        this.change = change;
    }
}
